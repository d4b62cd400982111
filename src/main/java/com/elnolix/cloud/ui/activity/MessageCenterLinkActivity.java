package com.elnolix.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.fragment.MessageCenterDetailFragment;
import com.mob.pushsdk.MobPushUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry point for push message links. It logs the intent, passes it to MobPush, and shows the
 * message the link carries on the message detail screen; a link that carries none closes it.
 */
public class MessageCenterLinkActivity extends BaseSupportActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_message_center_link;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.getData();
        if (intent != null) {
            // Logs the whole intent as a URI so the push payload can be checked in the log.
            XLog.d("MobPush linkone intent---" + intent.toUri(Intent.URI_INTENT_SCHEME));
        }
        JSONArray pushes = MobPushUtils.parseSchemePluginPushIntent(intent);
        JSONObject push = pushes == null ? null : pushes.optJSONObject(0);
        if (push == null) {
            // A link that carries no push message has nothing to show.
            finish();
            return;
        }

        loadRootFragment(R.id.fl_message_center_container, MessageCenterDetailFragment.newInstance(push.optString("title"),push.optInt("msgType", 1),push.optString("content"),"",false, push.optString("url"), push.optString("msgId")));
    }
}
