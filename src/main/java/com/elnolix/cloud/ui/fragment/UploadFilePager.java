/*
 * Shows one page of an upload file picker: an UploadFileDirView limited to the extension given to
 * newInstance, where the user browses folders and ticks files. initData wires the view's
 * callbacks. A directory change opens that folder. Item clicks keep pagerSelectedList in step with
 * each file's selected flag and pass the file on to the ItemSelectedListener. The loading view
 * shows between begin and end. Back first climbs one folder, and selectAll and unSelectAll let a
 * host act on the whole listing.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.UploadFileDirView;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 类描述：文件上传页面
 */
public class UploadFilePager extends SupportFragment {
    /**
     * Argument key under which newInstance stores the extension that initData hands to the
     * directory view.
     */
    public static final String PAGER_SUFFIX = "pager_suffix";
    /**
     * Files ticked on this page, kept to match each file's selected flag; getPagerSelectedList
     * returns this same list object.
     */
    private List<DMFile> pagerSelectedList = new ArrayList<>();
    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.fw_task_bar)
    LinearLayout fwTaskBar;
    @BindView(R.id.dirView)
    UploadFileDirView dirView;
    private ItemSelectedListener mListener;

    public static UploadFilePager newInstance(String suffix) {
        Bundle bundle = new Bundle();
        bundle.putString(PAGER_SUFFIX, suffix);
        UploadFilePager upLoadFilePager = new UploadFilePager();
        upLoadFilePager.setArguments(bundle);
        return upLoadFilePager;
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        this.mListener = listener;
    }

    public interface ItemSelectedListener {
        void onItemSelectedClick(DMFile dmFile);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_upload_file_pager;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Needs the fragment to be built through newInstance; without arguments getArguments() is
        // null and this call throws.
        String suffix = getArguments().getString(PAGER_SUFFIX);
        dirView.setVisibility(View.VISIBLE);
        dirView.setFileExtension(suffix);
        dirView.addDirViewStateChangeListener(new UploadFileDirView.DirViewStateChangeListener() {
            @Override
            public void onDirStateChange(int dirState, DMFile dir, List<DMFile> files) {
                // Every directory state change is answered by opening that directory as a sub
                // page.
                dirView.gotoSubPage(dir);
            }

            @Override
            public void onItemClick(int position, DMFile dmFile, RecyclerView.ViewHolder cellVieHolder) {
                // Adds or removes the file to match its selected flag as it stands when the click
                // is reported; removal matches by equals.
                if (dmFile.selected) {
                    pagerSelectedList.add(dmFile);
                } else {
                    pagerSelectedList.remove(dmFile);
                }
                if (mListener != null) {
                    mListener.onItemSelectedClick(dmFile);
                }
                // Redraws only the clicked row so its selection mark shows the new state.
                dirView.notifyDataSetChanged(position);
            }

            @Override
            public void onItemLongClick(int position, DMFile dmFile, RecyclerView.ViewHolder cellVieHolder) {

            }

            @Override
            public void begin(DMFile dir) {
                // begin and end bracket a directory load, so the loading view is visible only
                // while one is running.
                mLoadingView.setVisibility(View.VISIBLE);

            }

            @Override
            public void end() {
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onDragSelectChange() {

            }
        });
        dirView.reloadItems();
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean onBackPressedSupport() {
        // While a parent folder exists, back moves up one level and consumes the event; only at
        // the top does normal back handling run.
        if (dirView.isCanToUpper()) {
            dirView.toUpperPath();
            return true;
        }
        return super.onBackPressedSupport();
    }

    public void selectAll() {
        dirView.selectAll();
        // Clearing before refilling from getAllFiles keeps any file from appearing twice after
        // select-all.
        pagerSelectedList.clear();
        pagerSelectedList.addAll(dirView.getAllFiles());
    }

    public void unSelectAll() {
        dirView.unselectAll();
        pagerSelectedList.clear();
    }

    public List<DMFile> getPagerSelectedList() {
        return pagerSelectedList;
    }
}
