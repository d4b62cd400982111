/*
 * Same album-creation screen as CreatEvenAlbumFragment, but it also carries a list of files handed
 * in through newInstance and includes them in the CreatEvenAlbumEvent. The list is serialized into
 * the arguments under "FILES" and read back in initData. The cover is picked in
 * EvenFileAlbumFragment and returns as an EvenAlbumPoPEvent that fills the shared file and
 * isSelected fields. The create button checks those fields and the trimmed title before posting.
 * An EvenAlbumDismissEvent pops this screen.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.CreatEvenAlbumEvent;
import com.elnolix.cloud.event.EvenAlbumDismissEvent;
import com.elnolix.cloud.event.EvenAlbumPoPEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.util.GlideUtil;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CreatEvenAlbumFragmentTwo extends SupportFragment {

    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;

    @BindView(R.id.img_even_album_cover)
    ImageView coverView;

    @BindView(R.id.tv_even_add_album_cover)
    TextView coverAdd;

    @BindView(R.id.edit_even_album_title)
    EditText evenTitle;

    @BindView(R.id.btn_create_even_album)
    Button creatEven;

    @BindView(R.id.rl_even_album_cover)
    FrameLayout coverFrameLayout;

    /**
     * Files unpacked from the arguments in initData and passed unchanged as the third argument of
     * CreatEvenAlbumEvent.
     */
    private List<DMFile> files;

    /**
     * Becomes true only when a cover photo event arrives and is never cleared.
     */
    private boolean isSelected = false;

    /**
     * Cover photo from the last EvenAlbumPoPEvent; null until one arrives.
     */
    DMFile file;

    /**
     * The only shown way to build this fragment with the "FILES" argument; initData casts that
     * argument to PassingFileList, so an instance made without it fails there.
     */
    public static CreatEvenAlbumFragmentTwo newInstance(PassingFileList files) {
        Bundle args = new Bundle();
        args.putSerializable("FILES",files);
        CreatEvenAlbumFragmentTwo fragment = new CreatEvenAlbumFragmentTwo();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_even;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Throws if the fragment has no arguments or no "FILES" entry, since both getArguments()
        // and the cast result are dereferenced directly.
        files = ((PassingFileList)getArguments().getSerializable("FILES")).getFiles();
        // Leaves only the back button on the title bar; back goes through the activity rather than
        // popping this fragment directly.
        titleBar.setBaseTitle(R.string.DM_Share_Creat_Even_Album)
                .hideEditLayout()
                .setUploadLayoutVisible(View.GONE)
                .hideTaskLayout()
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        _mActivity.onBackPressed();


                    }
                });
        // Opens the picker on top of this screen; its choice comes back only through the
        // EvenAlbumPoPEvent subscription below.
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                start(new EvenFileAlbumFragment());
            }
        });


        // Subscription ends with the fragment lifecycle and runs on the main thread because it
        // updates views.
        BusProvider.getBus().toObservable(EvenAlbumPoPEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EvenAlbumPoPEvent>() {
                    @Override
                    public void call(EvenAlbumPoPEvent event) {

                        // Removes the add-cover prompt and the frame background so the image
                        // stands alone.
                        coverAdd.setVisibility(View.GONE);
                        coverFrameLayout.setBackground(null);
                        file = event.getPhoto();
                        isSelected = true;
                        Object filePath;
                        if (GlideUtil.haveCache(_mActivity, file.getName() + "-" + file.getSize(), false)) {
                            filePath = "file://" + GlideUtil.getCache(_mActivity, file.getName() + "-" + file.getSize(), false);
                        } else {
                            filePath = FileOperationHelper.getInstance().getThumbFullPath(file);
                        }
                        // Placeholder and error use the same drawable; RESULT caches the cropped
                        // output.
                        Glide.with(_mActivity)
                                .load(filePath)
                                .centerCrop()
                                .placeholder(R.drawable.ready_to_loading_image)
                                .error(R.drawable.ready_to_loading_image)
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(coverView);
                    }
                });

        // Any EvenAlbumDismissEvent posted while this fragment lives pops it.
        BusProvider.getBus().toObservable(EvenAlbumDismissEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EvenAlbumDismissEvent>() {
                    @Override
                    public void call(EvenAlbumDismissEvent event) {
                        pop();
                    }
                });

        creatEven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed title must be non-empty and a cover must have arrived, otherwise a
                // toast is shown and nothing is posted.
                if("".equals(evenTitle.getText().toString().trim())||!isSelected){
                    Toast.makeText(_mActivity,R.string.DM_Error_Report_Detail,Toast.LENGTH_SHORT).show();
                }else {
                    // A null photo from the event leaves isSelected true, so this guard silently
                    // skips posting.
                    if(file!=null) {
                        String passingFileCover = file.getPath() + "";
                        String passingTitle = evenTitle.getText().toString().trim();
                        // Unlike the one-list-free variant, the files from the arguments travel
                        // with the path and title; this screen does not close itself here.
                        BusProvider.getBus().post(new CreatEvenAlbumEvent("" + passingFileCover, "" + passingTitle,files));
                    }
                }

            }
        });


    }

    /**
     * Both lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
