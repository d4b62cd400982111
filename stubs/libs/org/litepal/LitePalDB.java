// Stands in for org.litepal.LitePalDB (LitePal 1.x, not served): name, version, storage and model classes of one database.
package org.litepal;

import java.util.ArrayList;
import java.util.List;

public class LitePalDB {
    final String dbName;
    final int version;
    final List<String> classNames = new ArrayList<>();
    boolean externalStorage;

    public LitePalDB(String dbName, int version) {
        this.dbName = dbName;
        this.version = version;
    }

    public void addClassName(String className) {
        classNames.add(className);
    }

    public void setExternalStorage(boolean externalStorage) {
        this.externalStorage = externalStorage;
    }
}
