/*
 * Shows a policy-update dialog built from intent extras: the latest version and two URLs. Two
 * underlined links open WebActivity with a title and a URL, falling back to fixed default
 * addresses when an extra is empty. Cancel closes the dialog and exits the app's activities. OK
 * records the accepted version under CLOUD/LICENSE_VERSION. Pause and resume events go to the
 * analytics agent, and the base context is wrapped with the chosen language.
 */
package com.elnolix.cloud.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.github.jokar.multilanguages.library.MultiLanguage;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.util.SpUtil;
import com.umeng.analytics.MobclickAgent;

public class PolicyUpdateActivity extends Activity {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_policy);
    Intent intent = getIntent();
    // Any of these extras may be null; TextUtils.isEmpty treats null and "" the same, so both
    // select the fallback.
    final String latestVersion = intent.getStringExtra("latestVersion");
    final String privacyUrl = intent.getStringExtra("privacyUrl");
    final String agreementUrl = intent.getStringExtra("agreementUrl");

    TextView textView = findViewById(R.id.tv_license_agreement);
    // Setting the underline flag replaces any other paint flags, so anti-aliasing is switched back
    // on in the next line.
    textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    textView.getPaint().setAntiAlias(true);
    textView.setOnClickListener(view -> {
      Intent intent1 = new Intent(this, WebActivity.class);
      // The title passed to WebActivity means "license agreement".
      intent1.putExtra("TITLE", "许可协议");
      intent1.putExtra("URL", TextUtils.isEmpty(agreementUrl)?"https://app.vendor.example/Agreement/agreement.html":agreementUrl);
      startActivity(intent1);
    });
    textView = findViewById(R.id.tv_license_privacy);
    textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    textView.getPaint().setAntiAlias(true);
    textView.setOnClickListener(view -> {
      Intent intent1 = new Intent(this, WebActivity.class);
      intent1.putExtra("TITLE", "隐私政策");
      intent1.putExtra("URL", TextUtils.isEmpty(privacyUrl)?"https://app.vendor.example/Privacypolicy/privacypolicy.html":privacyUrl);
      startActivity(intent1);
    });

    findViewById(R.id.btn_cancel).setOnClickListener(view -> {
      finish();
      // exitAppList on App closes the app's activities after this dialog finishes, so declining
      // the policy leaves the app.
      App.getInstance().exitAppList();
    });

    findViewById(R.id.btn_ok).setOnClickListener(view -> {
      finish();
      // When no version was passed, "v1.0.0" is stored, which marks that version as accepted.
      SpUtil.put("CLOUD", "LICENSE_VERSION",TextUtils.isEmpty(latestVersion)?"v1.0.0":latestVersion);
    });

  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }
  @Override
  protected void attachBaseContext(Context newBase) {
    // The language is applied in attachBaseContext so that resources load in the chosen locale
    // before onCreate inflates the layout.
    super.attachBaseContext(MultiLanguage.setLocal(newBase));
  }
}
