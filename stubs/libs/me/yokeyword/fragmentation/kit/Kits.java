// Stands in for me.yokeyword.fragmentation.kit.Kits (in-house XDroid kit, not served): dimension, file-name, network and date helpers.
package me.yokeyword.fragmentation.kit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Kits {

    public static class Dimens {
        public static float dpToPx(Context context, float dp) {
            return dp * context.getResources().getDisplayMetrics().density;
        }

        public static int dpToPxInt(Context context, float dp) {
            return (int) (dpToPx(context, dp) + 0.5f);
        }
    }

    public static class File {
        /** The text after the last dot of the name, without the dot; "" when there is none. */
        public static String getFileExtension(String path) {
            if (path == null) {
                return "";
            }
            String name = getFileName(path);
            int dot = name.lastIndexOf('.');
            return dot < 0 ? "" : name.substring(dot + 1);
        }

        /** The text after the last separator. */
        public static String getFileName(String path) {
            if (path == null) {
                return "";
            }
            int sep = path.lastIndexOf(java.io.File.separatorChar);
            return sep < 0 ? path : path.substring(sep + 1);
        }

        /** A byte count in B, KB, MB, GB or TB with scale decimals, e.g. 1536 and 2 give "1.50KB". */
        public static String convertFileSize(long size, int scale) {
            String[] units = {"B", "KB", "MB", "GB", "TB"};
            BigDecimal value = BigDecimal.valueOf(size);
            BigDecimal kilo = BigDecimal.valueOf(1024);
            int unit = 0;
            while (value.compareTo(kilo) >= 0 && unit < units.length - 1) {
                value = value.divide(kilo);
                unit++;
            }
            return value.setScale(unit == 0 ? 0 : scale, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
        }
    }

    public static class NetWork {
        /** "wifi", "mobile", another type name in lower case, "disconnect" without a network, "unknown" without a manager. */
        public static String getNetworkTypeName(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return "unknown";
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "disconnect";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return info.getTypeName().toLowerCase(Locale.US);
        }

        public static boolean isWifiNetWork(Context context) {
            return "wifi".equals(getNetworkTypeName(context));
        }
    }

    public static class Date {
        private static String format(String pattern, long millis) {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new java.util.Date(millis));
        }

        public static String getYmd(long millis) {
            return format("yyyy-MM-dd", millis);
        }

        public static String getYmdhm(long millis) {
            return format("yyyy-MM-dd HH:mm", millis);
        }

        public static String getYmdhms(long millis) {
            return format("yyyy-MM-dd HH:mm:ss", millis);
        }

        public static boolean isSameDay(long millis1, long millis2) {
            return getYmd(millis1).equals(getYmd(millis2));
        }
    }
}
