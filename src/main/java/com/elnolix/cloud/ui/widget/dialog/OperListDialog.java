/*
 * Shows a full-screen menu of actions: video, picture, music, file, scan, create folder and close.
 * Both constructors inflate dialog_oper_list and register the dialog as the click listener for
 * every entry. Every click dismisses the dialog and then calls the matching method of the listener
 * set through setDialogOnClickListener. The boolean constructor flag decides whether the
 * create-folder entry is visible.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnolix.cloud.R;

/**
 * Builds the dialog's content once in the constructor. Each click closes the dialog before calling
 * the matching DialogOnClickListener method. Without a listener, a click only closes the dialog.
 */
public class OperListDialog extends Dialog implements View.OnClickListener {

    /**
     * 执行回调方法的接口
     */
    private DialogOnClickListener mDialogOnClickListener;
    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * 扫一扫
     */
    private TextView mTvDialogOperScan;
    /**
     * 关闭dialog
     */
    private ImageView mTvDialogOperClose;
    /**
     * DialogView
     */
    private RelativeLayout rootView;


    /**
     * @param context dialog是在哪个Activity中显示
     */
    public OperListDialog(@NonNull Context context) {
        super(context, R.style.fullscreen_dialog);
        mContext = context;
        initViews(false);
    }

    /**
     * isBusiness is passed straight through as hideCreateDir, so true hides the create-folder
     * entry.
     */
    public OperListDialog(@NonNull Context context, boolean isBusiness) {
        super(context, R.style.fullscreen_dialog);
        mContext = context;
        initViews(isBusiness);
    }

    /**
     * Inflating with a null parent means the root's XML layout params are not applied at this
     * point. The views are found once and the dialog itself handles all of their clicks.
     */
    private void initViews(boolean hideCreateDir) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (RelativeLayout) inflater.inflate(R.layout.dialog_oper_list, null);
        mTvDialogOperScan = ((TextView) rootView.findViewById(R.id.tv_dialog_oper_scan));
        mTvDialogOperClose = ((ImageView) rootView.findViewById(R.id.iv_dialog_oper_close));
        mTvDialogOperScan.setOnClickListener(this);
        mTvDialogOperClose.setOnClickListener(this);
        rootView.findViewById(R.id.tv_dialog_oper_video).setOnClickListener(this);
        rootView.findViewById(R.id.tv_dialog_oper_pic).setOnClickListener(this);
        rootView.findViewById(R.id.tv_dialog_oper_music).setOnClickListener(this);
        rootView.findViewById(R.id.tv_dialog_oper_file).setOnClickListener(this);
        rootView.findViewById(R.id.tv_dialog_oper_create_dir).setOnClickListener(this);

        if (hideCreateDir) {
            // INVISIBLE rather than GONE, so the entry keeps its space and the other entries do
            // not shift.
            rootView.findViewById(R.id.tv_dialog_oper_create_dir).setVisibility(View.INVISIBLE);
        } else {
            rootView.findViewById(R.id.tv_dialog_oper_create_dir).setVisibility(View.VISIBLE);
        }
        setContentView(rootView);
    }

    /**
     * 创建一个缩放XY轴及透明度的属性动画。
     */
    private void attachAnimation() {
        PropertyValuesHolder scaleXPropertyHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1);
        PropertyValuesHolder scaleYPropertyHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1);
        PropertyValuesHolder alphaPropertyHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1);
        ObjectAnimator mAnimator = ObjectAnimator.ofPropertyValuesHolder(mTvDialogOperScan, new PropertyValuesHolder[]{scaleXPropertyHolder, scaleYPropertyHolder, alphaPropertyHolder});
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.setDuration(500).start();
    }


    /**
     * 设置回调方法接口
     * 在哪里创建dialog就在哪写回调函数，不必再写回调接口
     *
     * @param mDialogOnClickListener 执行回调方法的接口
     * @return 当前实例 dialog
     */
    public OperListDialog setDialogOnClickListener(DialogOnClickListener mDialogOnClickListener) {
        this.mDialogOnClickListener = mDialogOnClickListener;
        return this;
    }


    @Override
    public void show() {
        super.show();
    }

    /**
     * dismiss() runs first for every view, so the dialog is closed before any callback starts. The
     * close icon's case calls nothing else.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            // The ordinal callback names do not follow the layout order: create folder maps to
            // Sixth and scan to Fifth. Keep this mapping in step with the interface comments.
            case R.id.tv_dialog_oper_create_dir:
                if (mDialogOnClickListener != null) {
                    mDialogOnClickListener.SixthImageViewOnClick();
                }
                break;
            case R.id.tv_dialog_oper_video:
                if (mDialogOnClickListener != null) {
                    mDialogOnClickListener.FirstImageViewOnClick();
                }
                break;
            case R.id.tv_dialog_oper_pic:
                if (mDialogOnClickListener != null) {
                    mDialogOnClickListener.SecondImageViewOnClick();
                }
                break;
            case R.id.tv_dialog_oper_music:
                if (mDialogOnClickListener != null) {
                    mDialogOnClickListener.ThirdImageViewOnClick();
                }
                break;
            case R.id.tv_dialog_oper_file:
                if (mDialogOnClickListener != null) {
                    mDialogOnClickListener.FourthImageViewOnClick();
                }
                break;
            case R.id.tv_dialog_oper_scan:
                if (mDialogOnClickListener != null) {
                    mDialogOnClickListener.FifthImageViewOnClick();
                }
                break;
            case R.id.iv_dialog_oper_close:
                dismiss();
                break;
        }
    }

    /**
     * Each method matches one menu entry, and onClick decides which; the name order is not the
     * on-screen order.
     */
    public interface DialogOnClickListener {
        /**
         * 创建文件夹
         */
        void SixthImageViewOnClick();

        /**
         * 视频
         */
        void FirstImageViewOnClick();

        /**
         * 图片
         */
        void SecondImageViewOnClick();

        /**
         * 音乐
         */
        void ThirdImageViewOnClick();

        /**
         * 文件
         */
        void FourthImageViewOnClick();

        /**
         * 扫一扫
         */
        void FifthImageViewOnClick();
    }
}
