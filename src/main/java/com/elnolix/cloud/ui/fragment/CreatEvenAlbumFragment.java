/*
 * Screen for creating an album from a typed title and a chosen cover photo; it posts a
 * CreatEvenAlbumEvent when both are present. Tapping the cover opens EvenFileAlbumFragment, and
 * the picked photo comes back only through the bus as an EvenAlbumPoPEvent. That handler stores
 * the photo in shared fields that the create button later reads. An EvenAlbumDismissEvent from
 * anywhere pops this screen, and both subscriptions end with this fragment's lifecycle.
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
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.util.GlideUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CreatEvenAlbumFragment extends SupportFragment {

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
     * Set to true only by the EvenAlbumPoPEvent handler and never reset, so once any cover has
     * arrived the create button's cover check passes for the rest of this fragment's life.
     */
    private boolean isSelected = false;

    /**
     * Last photo delivered by EvenAlbumPoPEvent, null until then; its path becomes the cover
     * string in the posted event.
     */
    DMFile file;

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
        // Hides the title bar's edit, upload and task areas, leaving only the back button, which
        // goes through the activity's back handling rather than popping directly.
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
        // The picked photo is not returned as a fragment result; it reaches this screen only via
        // the EvenAlbumPoPEvent subscription below.
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                start(new EvenFileAlbumFragment());
            }
        });


        // bindToLifecycle drops the subscription with the fragment, and observeOn moves delivery
        // to the main thread because the handler touches views.
        BusProvider.getBus().toObservable(EvenAlbumPoPEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EvenAlbumPoPEvent>() {
                    @Override
                    public void call(EvenAlbumPoPEvent event) {


                        // Hides the add-cover prompt and clears the frame background so only the
                        // loaded image shows.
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
                        // The same drawable serves as placeholder and error image, and the RESULT
                        // strategy caches the center-cropped output rather than the source.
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

        // Any poster of EvenAlbumDismissEvent closes this screen while it is alive.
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
                // The title is trimmed first, so "   " counts as empty; either an empty title or
                // no chosen cover shows the error toast and posts nothing.
                if("".equals(evenTitle.getText().toString().trim())||!isSelected){
                    Toast.makeText(_mActivity,R.string.DM_Error_Report_Detail,Toast.LENGTH_SHORT).show();
                }else {
                    // If the pop event carried a null photo, isSelected is still true but this
                    // guard makes the click do nothing, with no toast.
                    if(file!=null) {
                        String passingFileCover = file.getPath() + "";
                        String passingTitle = evenTitle.getText().toString().trim();
                        // Only posts the event; this fragment does not close itself, so closing
                        // depends on a later EvenAlbumDismissEvent.
                        BusProvider.getBus().post(new CreatEvenAlbumEvent("" + passingFileCover, "" + passingTitle));
                    }
                }

            }
        });


    }

    /**
     * Both lifecycle overrides only call through to the superclass.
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
