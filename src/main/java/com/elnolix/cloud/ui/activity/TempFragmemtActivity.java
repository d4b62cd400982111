/*
 * Hosts a single root fragment chosen by the "Name" intent extra. InviteHelp builds
 * InviteHelpFragment from the "Param" string array, and AddTag passes the serializable "Param" to
 * AddTagFragment. A missing or unrecognised name loads nothing into the container.
 */
package com.elnolix.cloud.ui.activity;

import android.os.Bundle;

import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.ui.fragment.AddTagFragment;
import com.elnolix.cloud.ui.fragment.InviteHelpFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class TempFragmemtActivity extends BaseSupportActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String name = getIntent().getStringExtra("Name");
        XLog.d("TempFragmemtActivity:" + name);
        if (name != null) {
            SupportFragment currFrag = null;
            if (name.equals("InviteHelp")) {
                String[] strParam = getIntent().getStringArrayExtra("Param");
                // Exactly four strings are needed for the arguments; a null array or any other
                // length falls back to the no-argument InviteHelpFragment.
                currFrag = strParam != null && strParam.length == 4 ? InviteHelpFragment.newInstance(strParam[0], strParam[1], strParam[2], strParam[3]) : new InviteHelpFragment();
            } else if (name.equals("AddTag")) {
                currFrag = AddTagFragment.newInstance((PassingFileList) getIntent().getSerializableExtra("Param"));
            }
            if (currFrag != null) {
                loadRootFragment(R.id.fl_container, currFrag);
            }
        }

    }

    @Override
    public Object newP() {
        return null;
    }
}
