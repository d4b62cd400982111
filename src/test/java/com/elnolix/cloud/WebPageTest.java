package com.elnolix.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.elnolix.cloud.ui.activity.PolicyUpdateActivity;
import com.elnolix.cloud.ui.activity.WebActivity;
import com.elnolix.cloud.ui.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Policies, help and about pages: a link opens WebActivity on its page under its title. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void policyLinkOpensItsPage() {
        Intent update = new Intent().putExtra("privacyUrl", "https://policy.example/privacy.html");
        PolicyUpdateActivity policy = Robolectric.buildActivity(PolicyUpdateActivity.class, update).setup().get();
        policy.findViewById(R.id.tv_license_privacy).performClick();

        Intent page = shadowOf(policy).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals("隐私政策", ((TitleBar) web.findViewById(R.id.titleBar)).getTitleText());
        assertEquals("https://policy.example/privacy.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
