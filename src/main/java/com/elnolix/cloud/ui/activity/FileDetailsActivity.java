/*
 * Shows the name, size, contents count, modification time and display path of the files currently
 * selected in FileOperationHelper. initData reads the selection, fills the labels and chooses one
 * of three show types: single file, single folder or several items. A single file's size is filled
 * at once. Folder and multi-item totals are added into the shared counters fileNum, folderNum and
 * fileSize on an io thread, and update shows them on the main thread. initType must run before
 * doGetDetailInfo, because the background work switches on showType.
 */
package com.elnolix.cloud.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileAttrInfo;
import com.zenribex.dmcsdk.model.DMFileAttrInfoResult;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.FileInfoUtils;

import java.util.List;

import me.yokeyword.fragmentation.log.XLog;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FileDetailsActivity extends BaseSupportActivity{

    @BindView(R.id.titleBar)
    TitleBar titleBar;

    @BindView(R.id.tv_file_details_name_t)
    TextView tvNameT;
    @BindView(R.id.tv_file_details_name)
    TextView tvName;
    @BindView(R.id.ll_file_details_name)
    LinearLayout llName;
    @BindView(R.id.tv_file_details_size_t)
    TextView tvSizeT;
    @BindView(R.id.tv_file_details_size)
    TextView tvSize;
    @BindView(R.id.ll_file_details_size)
    LinearLayout llSize;
    @BindView(R.id.tv_file_details_compose_t)
    TextView tvComposeT;
    @BindView(R.id.tv_file_details_compose)
    TextView tvCompose;
    @BindView(R.id.ll_file_details_compose)
    LinearLayout llCompose;
    @BindView(R.id.tv_file_details_time_t)
    TextView tvTimeT;
    @BindView(R.id.tv_file_details_time)
    TextView tvTime;
    @BindView(R.id.ll_file_details_time)
    LinearLayout llTime;
    @BindView(R.id.tv_file_details_path_t)
    TextView tvPathT;
    @BindView(R.id.tv_file_details_path)
    TextView tvPath;
    @BindView(R.id.ll_file_details_path)
    LinearLayout llPath;
    @BindView(R.id.tv_file_details_tags_t)
    TextView tvTagsT;
    @BindView(R.id.tv_file_details_tags)
    TextView tvTags;
    @BindView(R.id.ll_file_details_tags)
    LinearLayout llTags;

    /**
     * Taken from FileOperationHelper's selection; initData reads element 0, so an empty list
     * throws there.
     */
    private List<DMFile> selectedFiles;
    private static final int SHOW_TYPE_IS_FILE = 0;
    private static final int SHOW_TYPE_IS_DIR = 1;
    private static final int SHOW_TYPE_IS_LIST = 2;
    private int showType;

    private DMFile mFile;

    /**
     * These running totals are added to by getDirInfo and getListInfo on the io thread and read by
     * update on the main thread. They start at zero and are never reset.
     */
    private int fileNum = 0;
    private int folderNum = 0;
    private long fileSize = 0;

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_details;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        selectedFiles = FileOperationHelper.getInstance().getSelectedFiles();
        // Only the first item supplies the name, time and path, even when several items are
        // selected.
        mFile = selectedFiles.get(0);
        initT();
        // initType runs before doGetDetailInfo because the background switch reads showType.
        initType();
        titleBar.setTitle(getString(R.string.DL_File_Detials))
                .setBackListener(view -> {
                    finish();
                })
                .hideEditLayout()//隐藏编辑模式不需要展示的内容
                .hideSearchLayout();

        // A single file's size is already known from the DMFile, so only folders and
        // multi-selections are sent to the storage service.
        if (selectedFiles.size() == 1) {
            tvName.setText(mFile.mName);
            tvTime.setText(mFile.getLastModified("yyyy-MM-dd HH:mm:ss"));
            if (mFile.isDir){
                doGetDetailInfo();
            }else{
                tvSize.setText(FileInfoUtils.getLegibilityFileSize(mFile.mSize));
                llCompose.setVisibility(View.GONE);
            }
        }else{
            //文件夹数量  文件数量  大小是一起的 只是展示不一样
            doGetDetailInfo();
        }

        // For a multi-selection this is the first item's path, and update later hides the path
        // row.
        getDisplayPath(mFile.mPath);
    }

    /**
     * The path is resolved on an io thread and written to tvPath on the main thread. The stream
     * emits one value and never completes.
     */
    private void getDisplayPath(String filePath){
        Observable.create(subscriber -> subscriber.onNext(FileOperationHelper.getInstance().getDisplayPath(FileDetailsActivity.this, filePath)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> tvPath.setText((String) o));

    }
    /**
     * More than one item gives SHOW_TYPE_IS_LIST; exactly one gives DIR or FILE depending on
     * isDir.
     */
    private void initType(){
        if (selectedFiles.size() > 1){
            showType = SHOW_TYPE_IS_LIST;
        }
        if (selectedFiles.size() == 1){
            showType = mFile.isDir ? SHOW_TYPE_IS_DIR : SHOW_TYPE_IS_FILE;
        }
    }

    private void initT(){
        // Each label resource is formatted with an empty string as its argument.
        tvNameT.setText(String.format(getString(R.string.DL_File_Name), ""));
        tvSizeT.setText(String.format(getString(R.string.DL_File_Size), ""));
        tvComposeT.setText(String.format(getString(R.string.DL_File_Conponents), ""));
        tvTimeT.setText(String.format(getString(R.string.DL_File_Modified_Time), ""));
        tvPathT.setText(String.format(getString(R.string.DL_File_Path), ""));
        tvTagsT.setText(String.format(getString(R.string.DL_File_Tags2), ""));
        llTags.setVisibility(View.GONE);
    }

    /**
     * There is no case for SHOW_TYPE_IS_FILE; initData calls this only for a single folder or a
     * multi-selection.
     */
    private void doGetDetailInfo(){
        Observable.create(subscriber ->{
            switch (showType){
                case SHOW_TYPE_IS_DIR:
                    getDirInfo(mFile);
                    break;
                case SHOW_TYPE_IS_LIST:
                    getListInfo(selectedFiles);
                    break;
            }
            // update runs through onCompleted; when an error ends the stream, onError lays out the
            // rows and shows "--" for the totals that could not be gathered.
            subscriber.onCompleted();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                        update();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // update first shows whatever totals were gathered before the error; then
                        // the size and contents rows are overwritten with "--".
                        XLog.p("doGetDetailInfo error:" + throwable);
                        update();
                        tvSize.setText("--");
                        tvCompose.setText("--");
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    /**
     * Turns the totals into text. For example, 2 folders and 5 files pass "2" and "5" into
     * DM_More_Detail_Contain2. For a list, only the size and contents rows stay visible.
     */
    private void update(){
        String fileSizeStr = FileInfoUtils.getLegibilityFileSize(fileSize);
        String fileNumStr= String.format(getString(R.string.DM_More_Detail_Contain2), folderNum + "", fileNum+"");
        tvCompose.setText(fileNumStr);
        tvSize.setText(fileSizeStr);
        if (showType == SHOW_TYPE_IS_LIST){
            llName.setVisibility(View.GONE);
            llTime.setVisibility(View.GONE);
            llTags.setVisibility(View.GONE);
            llPath.setVisibility(View.GONE);
        }
    }

    /**
     * This runs synchronously on the io thread. A null result or null attr info leaves the totals
     * unchanged, so that folder adds nothing.
     */
    private void getDirInfo(DMFile file) {
        DMFileAttrInfoResult infoResult = App.getInstance().getStorageService().getFileAttr(file);
        if (infoResult != null && infoResult.getAttrInfo() != null){
            DMFileAttrInfo attrInfo = infoResult.getAttrInfo();
            folderNum = folderNum + attrInfo.getFoderCount();
            fileSize = fileSize +attrInfo.getSize();
            XLog.p("getDirInfo:" + fileSize);
            fileNum = fileNum + attrInfo.getFileCount();
        }
    }

    /**
     * Example: a 1 MB file plus a folder whose attrs report 2 folders, 4 files and 5 MB gives
     * folderNum 2, fileNum 5 and fileSize 6 MB. The selected folder itself is not counted in
     * folderNum.
     */
    private void getListInfo(List<DMFile> files) {
        for (DMFile f : files) {
            if (f.isDir){
                getDirInfo(f);
            }else{
                fileSize = fileSize + f.getSize();
                fileNum ++;
            }
        }
    }
}
