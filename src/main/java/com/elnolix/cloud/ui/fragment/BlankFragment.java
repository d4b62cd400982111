/*
 * A bare test screen: it inflates its layout and, once data setup runs, makes its single button
 * show a short toast with fixed text. newInstance attaches an empty argument Bundle, so nothing is
 * passed in.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;

import com.elnolix.cloud.R;

import me.yokeyword.fragmentation.SupportFragment;

public class BlankFragment extends SupportFragment {
    @BindView(R.id.btn_test)
    Button mBtnTest;

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_blank;
    }

    public static BlankFragment newInstance() {
        Bundle args = new Bundle();
        BlankFragment fragment = new BlankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The toast uses _mActivity, the activity the fragment is attached to, as its context.
        mBtnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_mActivity, "1111111111111111111", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
