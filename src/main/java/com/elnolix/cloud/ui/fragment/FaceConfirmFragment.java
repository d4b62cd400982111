/*
 * Shows candidate pictures for one face group in selectable mode and adds the chosen ones to that
 * group through the device's face service. initData reads the group from the arguments, sets up
 * the title bar and picture view, and loads the items. Selection callbacks keep the count in the
 * title current, and tapping a picture opens a preview that can hand back a confirm. Both the
 * confirm tab and a RESULT_OK from the preview end in addGroupPic, which on success reports
 * RESULT_OK to the caller and pops this fragment.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.api.IFaceService;
import com.zenribex.dmcsdk.model.DMFaceGroup;
import com.zenribex.dmcsdk.model.DMFaceImage;
import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.model.PicGroup;
import com.elnolix.cloud.present.GroupPicturePresent;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.FilePictureRecycleView;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;

import java.util.ArrayList;
import java.util.List;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.SupportFragment;

public class FaceConfirmFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.pictureView)
    FilePictureRecycleView pictureView;
    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;

    private CircularProgressDialog loadingDialog;

    private DMFaceGroup mGroup;

    /**
     * The group travels as a Serializable argument under the key DMFaceGroup, and initData reads
     * it back. The fragment must be created through this method, or initData finds no arguments.
     */
    public static FaceConfirmFragment newInstance(DMFaceGroup group) {
        Bundle args = new Bundle();
        args.putSerializable("DMFaceGroup", group);
        FaceConfirmFragment fragment = new FaceConfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_face_confirm;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadingDialog = new CircularProgressDialog(_mActivity);

        mGroup = (DMFaceGroup) getArguments().getSerializable("DMFaceGroup");

        titleBar.setBaseTitle(R.string.DM_People_Confirm);
        titleBar.showBackLayout(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        }).setUploadLayoutVisible(View.GONE).hideEditLayout().hideTaskLayout();

        // The album path is built here rather than taken from a file: its name is CANDIDATE_PIC
        // and its path holds the group id, which ties the view to this group.
        DMFile path = new DMFile();
        path.setName("CANDIDATE_PIC");
        path.setPath(mGroup.getGroupId());
        // Edit mode lets items be checked, and the confirm action needs checked items.
        pictureView.switchMode(EditState.STATE_EDIT);
        pictureView.setAlbumPath(path);
        pictureView.setIsUploadPage(true);
        pictureView.setIsHadTabLayout(false);
        pictureView.setIsHadBottomBar(false);
        pictureView.setPictureViewListener(new FilePictureRecycleView.OnPictureViewListener() {
            @Override
            public void begin() {
                layout_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void end() {
                layout_loading.setVisibility(View.GONE);
            }

            @Override
            public void onItemChecked(DMFile file, int position, int selectSize, List<DMFile> selectedFiles) {
                updateSelect();
            }

            @Override
            public void onDragSelectChange() {
                updateSelect();
            }

            @Override
            public void onGroupChecked(PicGroup group) {
                updateSelect();
            }

            @Override
            public void onItemClick(DMFile file, int position, int selectSize, List<DMFile> selectedFiles) {
                // Request code 1001 routes the preview's result back to onFragmentResult. Both the
                // list passed in this callback and the view's current selection are handed to the
                // preview.
                startForResult(FacePicturePreviewFragment.newInstance(file, selectedFiles, pictureView.getSelectedFiles()), 1001);
            }

            @Override
            public void onItemLongClick(DMFile file, int position, int selectSize, int selectState) {

            }
        });
        pictureView.reloadItems();
    }

    @Override
    public GroupPicturePresent newP() {
        return new GroupPicturePresent();
    }

    @OnClick(R.id.tab_confirm)
    void confirmOtherPic() {
        addGroupPic(pictureView.getSelectedFiles());
    }

    private void addGroupPic(List<DMFile> files) {
        List<DMFaceImage> dmFaceImages = new ArrayList<>();

        // An empty selection shows a hint and returns before the progress dialog appears, so no
        // dialog is left open and no service call is made.
        if (files.size() < 1) {
            Snackbar.make(pictureView, R.string.DM_FileOP_Warn_Select_File, Snackbar.LENGTH_SHORT).show();
            return;
        }

        loadingDialog.show();

        for (DMFile file : files) {
            dmFaceImages.add((DMFaceImage) file);
        }

        App.getInstance().getDeviceUser().getFaceService().addGroupImage(mGroup.getGroupId(), dmFaceImages, new IFaceService.FaceGroupAddImageListener() {
            @Override
            public void onAddSuccess() {
                loadingDialog.dismiss();
                pictureView.reloadItems();
                // Setting RESULT_OK before popping tells the fragment that started this one that
                // pictures were added.
                setFragmentResult(RESULT_OK, null);
                _mActivity.onBackPressedSupport();

                Toast.makeText(_mActivity, R.string.DM_SetUI_Success_Operation, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAddFailed(int i) {
                // A failure only dismisses the dialog and reports it; the selection is left as it
                // was, so the user can confirm again.
                loadingDialog.dismiss();
                Toast.makeText(_mActivity, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                Logger.d("添加分组里面图片失败：" + i);
            }
        });
    }

    private void updateSelect() {
        // The title shows the current selection count; for example, three checked pictures put "3"
        // into the DM_Navigation_Upload_Num format.
        int num = pictureView.getSelectedFiles().size() + 0;
        titleBar.setTitle(String.format(_mActivity.getString(R.string.DM_Navigation_Upload_Num), num + ""));
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // On return from the preview, the count and list are refreshed because the selection may
        // have changed there; a RESULT_OK then submits whatever is selected now.
        if (requestCode == 1001) {
            updateSelect();
            pictureView.notifyDataSetChanged();
            if (resultCode == RESULT_OK) {
                addGroupPic(pictureView.getSelectedFiles());
            }
        } else {
            onBackPressedSupport();
        }
    }

}
