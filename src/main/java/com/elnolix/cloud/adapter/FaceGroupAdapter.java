/*
 * Shows face groups as rows. setData filters the list by visibility unless the adapter is in
 * hide-face-group mode, and onBindViewHolder fills a holder from one group. getFileThumb resolves
 * a cover URI off the main thread and then loads it with Glide. The edit state in mState decides
 * both the filtering and whether the overlay and selection button appear, so setState should come
 * before setData or a refresh. A row click goes to the base adapter's item click handler, and a
 * name click goes to the rename listener.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenribex.dmcsdk.model.DMFaceGroup;
import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.FaceVisibleIsZeroEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.KnifeKit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FaceGroupAdapter extends RecyclerAdapter<DMFaceGroup,RecyclerView.ViewHolder>{
    /**
     * Compared against EditState constants. Only STATE_EDIT and STATE_HIDE_FACE_GROUP change what
     * a row shows; any other value renders as normal.
     */
    private int mState = EditState.STATE_NORMAL;

    public OnClickModifyGroupNameLister lister;

    public int getState() {
        return mState;
    }

    public void setState(int mState) {
        this.mState = mState;
    }

    public FaceGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_face_group, parent, false);
        return new FaceGroupAdapter.GroupHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final GroupHolder groupHolder  = (GroupHolder) holder;

        // A null entry returns early, so the recycled holder keeps its previous contents and its
        // name listener.
        final DMFaceGroup group = data.get(position);
        if(group == null){
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getRecItemClick()!=null) {
                    getRecItemClick().onItemClick(position, group, 0, groupHolder);
                }
            }
        });

        // The tag records which group this image view now belongs to. getFileThumb checks it on
        // completion, so a late result for a recycled row is dropped.
        groupHolder.imageView.setTag(R.id.imageView, group);
        // Clearing the pending Glide request and the drawable first stops a recycled row from
        // showing the previous group's cover. Groups without a cover stay blank.
        Glide.clear(groupHolder.imageView);
        groupHolder.imageView.setImageDrawable(null);
        if(group.isHasCover()){
            getFileThumb(group,groupHolder.imageView);
        }


        // In hide mode, hidden groups get the obscuring layer and the eye icon. Visible groups,
        // and every group in any other mode, hide both.
        if(mState == EditState.STATE_HIDE_FACE_GROUP){
            if(group.isVisible()){
                groupHolder.imageViewObs.setVisibility(View.GONE);
                groupHolder.imageView_eye.setVisibility(View.GONE);
            }
            else{
                groupHolder.imageViewObs.setVisibility(View.VISIBLE);
                groupHolder.imageView_eye.setVisibility(View.VISIBLE);
            }
        }
        else{
            groupHolder.imageViewObs.setVisibility(View.GONE);
            groupHolder.imageView_eye.setVisibility(View.GONE);
        }

        //判断是否含有用户名，如果没有显示可添加
        if("".equals(group.getGroupName())){
            groupHolder.tx_groupName.setText(context.getString(R.string.DM_People_Add_Name_Title));
        }else{
            groupHolder.tx_groupName.setText(group.getGroupName());
        }

        //点击修改用户名
        groupHolder.tx_groupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lister != null){
                    lister.onClick(v,group);
                }
            }
        });

        // Concatenation turns the total into text, because an int passed straight to setText would
        // be read as a string resource ID.
        groupHolder.tx_groupCount.setText(""+group.getTotal());

        // Outside edit mode the button is INVISIBLE rather than GONE, so it keeps its space. Its
        // selected flag is also reset so a recycled row shows no stale check.
        if(mState == EditState.STATE_EDIT) {
            groupHolder.operatinobtn.setVisibility(View.VISIBLE);
            groupHolder.operatinobtn.setSelected(group.selected);
        } else{
            groupHolder.operatinobtn.setVisibility(View.INVISIBLE);
            groupHolder.operatinobtn.setSelected(false);
        }

    }
    @Override
    public void setData(List<DMFaceGroup> list) {
        // Hide mode passes the full list on, so hidden groups appear with their overlay.
        if(mState ==EditState.STATE_HIDE_FACE_GROUP){
            super.setData(list);
            return;
        }
        // Other modes keep only visible groups, in their original order. For example, three groups
        // with one hidden give a two-item list, and an empty input also ends up here with zero
        // items.
        List<DMFaceGroup> listF = new ArrayList<>();
        for(DMFaceGroup m : list){
            if(m.isVisible()){
                listF.add(m);
            }
        }
        //如果所有人脸全部为隐藏状态
        if(listF.size() == 0){
            BusProvider.getBus().post(new FaceVisibleIsZeroEvent());
        }
        super.setData(listF);
    }

    /**
     * On an io thread, resolves the cover's path and bucket ID to a URI through the device user's
     * storage service. Then, on the main thread, it maps that URI to a thumbnail path and loads it
     * into the view. Throwables that reach the error action are only printed.
     */
    private void getFileThumb(final DMFaceGroup group, final ImageView imageView){

        Observable.create(new Observable.OnSubscribe<String>()
        {
            @Override
            public void call(Subscriber<? super String> subscriber)
            {
                subscriber.onNext(App.getInstance().getDeviceUser().getStorageService().getFileUri(new DMFile(group.getCoverInfo().getPath(),group.getCoverInfo().getBucketId())));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // A null URI, or a view since rebound to another group, loads nothing and leaves
                // the image view as it is.
                if(s != null && imageView.getTag(R.id.imageView) == group){
                    DMFile file = new DMFile();
                    file.setUri(s);

                    // The URI is wrapped in a bare DMFile so the helper can derive the thumbnail
                    // location. The result is handed to Glide as an Object.
                    Object path = FileOperationHelper.getInstance().getThumbFullPath(file);
                    System.out.println("thumb path:" + path);
                    // The image is center-cropped and then rounded, and SOURCE caching keeps the
                    // original image on disk. The placeholder shows until the load finishes.
                    Glide.with(FaceGroupAdapter.this.context).load(path).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().transform(new CenterCrop(FaceGroupAdapter.this.context),new GlideRoundTransform(FaceGroupAdapter.this.context))
                            .placeholder(R.drawable.ready_to_loading_image).into(imageView);

                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Holds the views of one face group row. Its fields are package-private so the binding class
     * can assign them.
     */
    public static class GroupHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.imageView_obscuration)
        ImageView imageViewObs;
        @BindView(R.id.tx_groupName)
        TextView tx_groupName;
        @BindView(R.id.tx_groupCount)
        TextView tx_groupCount;
        @BindView(R.id.operatinobtn)
        ImageView operatinobtn;
        @BindView(R.id.imageView_eye)
        ImageView imageView_eye;

        public GroupHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

    public void setOnClickModifyGroupNameLister(OnClickModifyGroupNameLister lister){
        this.lister = lister;
    }
    public interface OnClickModifyGroupNameLister{
        void onClick(View view, DMFaceGroup dmFaceGroup);
    }
}
