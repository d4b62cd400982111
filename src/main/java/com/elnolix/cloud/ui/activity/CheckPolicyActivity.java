/*
 * Screen that shows the policy prompt and, on its button, opens PolicyDetailActivity.
 */
package com.elnolix.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.elnolix.cloud.R;

public class CheckPolicyActivity extends BaseSupportActivity {
    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_policy;
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @OnClick(R.id.btn_check_policy)
    public void gotoDetail() {
        Intent intent = new Intent(this, PolicyDetailActivity.class);
        startActivity(intent);
        // Finishing here means going back from the detail screen does not return to this prompt.
        finish();
    }
}
