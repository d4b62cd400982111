/*
 * Bus event with tag 0 that carries the DMFile for the current path. It turns an empty or root
 * path into the app's my-space root path.
 */
package com.elnolix.cloud.event;

import android.text.TextUtils;

import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.App;

import me.yokeyword.fragmentation.event.IBus;

/**
 * RxBus EventBean 打开所有文件列表事件
 * <p>
 */

public class OpenListDialogEvent implements IBus.IEvent {

    private DMFile curPath;

    public OpenListDialogEvent(DMFile curPath) {
        this.curPath = curPath;
        // This writes into the passed DMFile itself, so the caller's object changes too. A null
        // curPath throws here. For example, an mPath of "/" becomes getMySpaceRootPath().
        if (TextUtils.isEmpty(this.curPath.mPath) || "/".equals(this.curPath.mPath)) {
            this.curPath.mPath = App.getInstance().getMySpaceRootPath();
        }
    }

    public DMFile getCurPath() {
        return curPath;
    }

    /**
     * The setter skips the path normalisation the constructor does.
     */
    public void setCurPath(DMFile curPath) {
        this.curPath = curPath;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
