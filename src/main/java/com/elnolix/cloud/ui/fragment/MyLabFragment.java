/*
 * Shows the lab page: a title bar with a back action, a notes text, and either the lab content or
 * a framed empty message, depending on the boolean passed to newInstance. Tapping the notes or the
 * share item opens WebActivity with a title and a page address in the "TITLE" and "URL" extras.
 * The click wiring for both handlers is done in the matching binding class.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.activity.WebActivity;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

import me.yokeyword.fragmentation.SupportFragment;

public class MyLabFragment extends SupportFragment
{

    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.tx_empty)
    TextView tx_empty;
    @BindView(R.id.tx_policy)
    TextView tx_policy;
    @BindView(R.id.layout_content)
    LinearLayout layout_content;

    /**
     * Stores the flag under "SHARE", which initData reads back. True shows layout_content, and
     * false shows the empty message instead.
     */
    public static MyLabFragment newInstance(boolean noSharedGroup)
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHARE", noSharedGroup);
        MyLabFragment fragment = new MyLabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object newP()
    {
        return null;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_mylab;
    }

    @Override
    public void initData(Bundle savedInstanceState)
    {
        // Back presses on the title bar are forwarded to the hosting activity. The upload, task
        // and edit areas are hidden.
        titleBar.setBaseTitle(R.string.DM_Me_Lab)
                .setUploadLayoutVisible(View.GONE)
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _mActivity.onBackPressedSupport();
                    }
                }).showBackLayout()
                .hideTaskLayout().hideEditLayout();

        boolean noSharedGroup = getArguments().getBoolean("SHARE");
        if (noSharedGroup)
        {
            layout_content.setVisibility(View.VISIBLE);
        }
        else
        {
            tx_empty.setVisibility(View.VISIBLE);
            // Frames the empty message with dash runs and four spaces on each side, for example
            // "————    text    ————".
            tx_empty.setText("————    " + getString(R.string.DM_Me_Lab_Null) + "    ————");
        }

        // Newlines in the notes string become <br /> tags, because Html.fromHtml treats plain
        // newlines as whitespace and would run the lines together.
        tx_policy.setText(Html.fromHtml(getString(R.string.DM_Me_Lab_Notes).replace("\n", "<br />")));
    }

    @OnClick(R.id.tx_policy)
    void onClickPolicy()
    {
        Intent intent = new Intent(_mActivity, WebActivity.class);

        intent.putExtra("TITLE", getString(R.string.DM_Me_Lab_Notes_Title));
        intent.putExtra("URL", "https://www.help.example/knowledge/15.html?contentOnly");
        startActivity(intent);
    }

    @OnClick(R.id.layout_share)
    void onClickShare()
    {
        Intent intent = new Intent(_mActivity, WebActivity.class);

        intent.putExtra("TITLE", getString(R.string.DM_Me_Lab_Function_Share));
        intent.putExtra("URL", "https://www.help.example/document/71.html?contentOnly");
        startActivity(intent);
    }
}
