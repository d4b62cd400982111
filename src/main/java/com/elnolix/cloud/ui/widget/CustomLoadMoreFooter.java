/*
 * A load-more footer that inflates its own layout and exposes the message text and progress bar.
 * The explorer's load-more handler sets these directly to show loading or a folder total.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnolix.cloud.R;

/**
 * 自定义RecyclerView加载更多footer
 */
public class CustomLoadMoreFooter extends RelativeLayout {

    /**
     * Public so callers can change text and visibility directly; both are looked up in setupView
     * and stay null if the layout lacks those ids.
     */
    public TextView tvMsg;
    public ProgressBar progressBar;

    public CustomLoadMoreFooter(Context context) {
        this(context, null);
    }

    public CustomLoadMoreFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLoadMoreFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    private void setupView() {
        // Inflates with this view as parent, so the layout's content becomes this footer's
        // children.
        inflate(getContext(), R.layout.x_view_footer_load_more_simple, this);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * Restyles the footer with left-aligned text, margins in raw pixels and a background on the
     * message's parent. tvMsg must sit inside a LinearLayout, or the casts throw
     * ClassCastException.
     */
    public void setMemFooterView() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tvMsg.getLayoutParams();
        layoutParams.setMargins(29,33,29,10);
        LinearLayout parent = (LinearLayout)(tvMsg.getParent());
        parent.setBackgroundColor(getContext().getResources().getColor(R.color.mainBackground));
        tvMsg.setGravity(Gravity.LEFT);
        tvMsg.setTextColor(getContext().getResources().getColor(R.color.wenxin_tip));
    }

    /**
     * 设置加载更多的提示文字
     */
    public void setLoadMoreMessage(String msg) {
        tvMsg.setText(msg);
    }
}
