// Stands in for longsys.commonlibrary.util.CommonUtil (the vendor's common library, not served).
package longsys.commonlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.litepal.LitePalApplication;

import java.util.regex.Pattern;

import longsys.commonlibrary.listener.NetReachableListener;

public class CommonUtil {
    private static final long FAST_CLICK_MS = 500;
    private static long lastClick;

    /** True when the previous call was less than half a second ago. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now >= lastClick && now - lastClick < FAST_CLICK_MS; // a clock started anew (a new process) has no previous click
        lastClick = now;
        return fast;
    }

    public static boolean isContainChinese(String text) {
        return text != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(text).find();
    }

    /** True when the text holds a character other than letters, digits, '_', '-', '.' and spaces. */
    public static boolean isContainSpeChar(String text) {
        return text != null && Pattern.compile("[^\\p{L}\\p{N}_\\-. ]").matcher(text).find();
    }

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** True when the active network is a mobile (cellular) one. */
    public static boolean isMobile(Context context) {
        return NetWorkUtil.isNetWorkConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    /** Answers on the main thread whether a network is connected. */
    public static void checkNetReachable(NetReachableListener listener) {
        boolean reachable = NetWorkUtil.isNetworkConnected(LitePalApplication.getContext());
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetNetReachable(reachable));
    }

    /** "13812345678" becomes "138****5678". */
    public static String getHidePhoneString(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** "abcdef@x.com" becomes "ab****@x.com". */
    public static String getHideEmailString(String email) {
        int at = email == null ? -1 : email.indexOf('@');
        if (at < 0) {
            return email;
        }
        return email.substring(0, Math.min(2, at)) + "****" + email.substring(at);
    }

    public static boolean isScreenLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A bare MAC such as "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF"; one with separators is returned as given. */
    public static String transMac(String mac) {
        if (mac == null || mac.length() != 12) {
            return mac;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            sb.append(i == 0 ? "" : ":").append(mac, i, i + 2);
        }
        return sb.toString();
    }
}
