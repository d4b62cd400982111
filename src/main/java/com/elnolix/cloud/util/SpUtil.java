package com.elnolix.cloud.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.elnolix.cloud.Constant;
import com.google.gson.Gson;

import org.litepal.LitePalApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * SharedPreferences access. The static get/put calls name the store first (Constant.SP_*, a device
 * UUID or a user name) and the key second. Values keep their type: Boolean, Integer, Long and Float
 * are stored as such, anything else as its string; putting null removes the key. The user store is
 * Constant.SP_USER_SETTING. Beans are stored serialized, lists as JSON, both in Constant.SP_DEFAULT.
 */
public class SpUtil {
    private static final String KEY_SELECT_LANGUAGE = "SELECT_LANGUAGE";
    private static SpUtil instance;
    private final SharedPreferences mSp;

    private SpUtil(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(Constant.SP_DEFAULT, Context.MODE_PRIVATE);
    }

    public static synchronized SpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SpUtil(context);
        }
        return instance;
    }

    /**
     * The language chosen in the app, one of the LanguageType codes, or 0 when none was chosen.
     */
    public int getSelectLanguage() {
        return mSp.getInt(KEY_SELECT_LANGUAGE, 0);
    }

    public void saveLanguage(int select) {
        mSp.edit().putInt(KEY_SELECT_LANGUAGE, select).apply();
    }

    private static SharedPreferences sp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp(String name) {
        return sp(LitePalApplication.getContext(), name);
    }

    private static SharedPreferences.Editor putValue(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        return editor;
    }

    public static void put(String name, String key, Object value) {
        putValue(sp(name).edit(), key, value).apply();
    }

    /**
     * Like put, but written before it returns.
     */
    public static void putSync(String name, String key, Object value) {
        putValue(sp(name).edit(), key, value).commit();
    }

    /**
     * The stored string, or "" when the key is missing.
     */
    public static String get(String name, String key) {
        return sp(name).getString(key, "");
    }

    public static boolean getBoolean(String name, String key) {
        return getBoolean(name, key, false);
    }

    public static boolean getBoolean(String name, String key, boolean defValue) {
        return sp(name).getBoolean(key, defValue);
    }

    public static int getInt(String name, String key) {
        return sp(name).getInt(key, 0);
    }

    public static void putUserSp(Context context, String key, Object value) {
        putValue(sp(context, Constant.SP_USER_SETTING).edit(), key, value).apply();
    }

    /**
     * Returns the stored value with the type of defaultObject, or defaultObject when the key is
     * missing.
     */
    public static Object getUserSp(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context, Constant.SP_USER_SETTING);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    /**
     * Stores a Serializable bean as Base64 text; null removes it.
     */
    public static void saveBean2Sp(Context context, Object bean, String key) {
        String value = null;
        if (bean != null) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(bean);
                oos.close();
                value = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        putValue(sp(context, Constant.SP_DEFAULT).edit(), key, value).apply();
    }

    /**
     * The bean saved by saveBean2Sp, or null when none is stored or it cannot be read.
     */
    public static Object getBeanFromSp(Context context, String key) {
        String value = sp(context, Constant.SP_DEFAULT).getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            Object bean = ois.readObject();
            ois.close();
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveList2Sp(Context context, List<?> list, String key) {
        putValue(sp(context, Constant.SP_DEFAULT).edit(), key, new Gson().toJson(list)).apply();
    }

    /**
     * The JSON saved by saveList2Sp, or null when none is stored.
     */
    public static String getListFromSp(Context context, String key) {
        return sp(context, Constant.SP_DEFAULT).getString(key, null);
    }
}
