// Stands in for longsys.commonlibrary.util.NetWorkUtil (the vendor's common library, not served): network state from ConnectivityManager.
package longsys.commonlibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.litepal.LitePalApplication;

import java.util.ArrayList;

public class NetWorkUtil {
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isNetworkConnected(Context context) {
        return activeNetwork(context) != null;
    }

    /** True when the active network is connected and of the given ConnectivityManager type. */
    public static boolean isNetWorkConnected(Context context, int type) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == type;
    }

    /**
     * Whether the outside hosts are reachable. The stand-in sends nothing to them (they are fixed
     * public addresses): it answers from the state of the active network.
     */
    public boolean manyPing(ArrayList<String> hosts) {
        return isNetworkConnected(LitePalApplication.getContext());
    }
}
