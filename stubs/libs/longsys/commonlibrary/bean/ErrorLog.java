// Stands in for longsys.commonlibrary.bean.ErrorLog (the vendor's common library, not served): one failed path of a task.
package longsys.commonlibrary.bean;

import java.io.Serializable;

public class ErrorLog implements Serializable {
    private final int err;
    private final boolean isDir;
    private final String path;

    public ErrorLog(int err, boolean isDir, String path) {
        this.err = err;
        this.isDir = isDir;
        this.path = path;
    }

    public int getErr() {
        return err;
    }

    public boolean getIsDir() {
        return isDir;
    }

    public String getPath() {
        return path;
    }
}
