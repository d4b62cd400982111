// Stands in for org.litepal.LitePal (LitePal 1.x, not served): opens the SQLite database in use, from litepal.xml or a LitePalDB.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;

public class LitePal {
    private static LitePalDB current;
    private static SQLiteDatabase database;

    public static synchronized void use(LitePalDB litePalDB) {
        close();
        current = litePalDB;
    }

    public static synchronized void useDefault() {
        close();
        current = null;
    }

    private static void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            Context context = LitePalApplication.getContext();
            LitePalDB config = current != null ? current : readConfig(context);
            String fileName = config.dbName.endsWith(".db") ? config.dbName : config.dbName + ".db";
            File file;
            if (config.externalStorage && context.getExternalFilesDir(null) != null) {
                file = new File(context.getExternalFilesDir(null), "databases/" + fileName);
            } else {
                file = context.getDatabasePath(fileName);
            }
            file.getParentFile().mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
            DataSupport.createTables(database, config.classNames);
            database.setVersion(config.version);
        }
        return database;
    }

    /** Reads assets/litepal.xml: dbname, version, storage and the mapped classes. */
    private static LitePalDB readConfig(Context context) {
        String name = "litepal";
        int version = 1;
        boolean external = false;
        java.util.List<String> classes = new java.util.ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String value = parser.getAttributeValue(null, "value");
                switch (parser.getName()) {
                    case "dbname":
                        name = value;
                        break;
                    case "version":
                        version = Integer.parseInt(value);
                        break;
                    case "storage":
                        external = "external".equals(value);
                        break;
                    case "mapping":
                        classes.add(parser.getAttributeValue(null, "class"));
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("litepal.xml could not be read", e);
        }
        LitePalDB config = new LitePalDB(name, version);
        config.classNames.addAll(classes);
        config.setExternalStorage(external);
        return config;
    }
}
