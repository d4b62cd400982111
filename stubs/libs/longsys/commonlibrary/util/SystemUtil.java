// Stands in for longsys.commonlibrary.util.SystemUtil (the vendor's common library, not served).
package longsys.commonlibrary.util;

import android.content.Context;
import android.os.Vibrator;

public class SystemUtil {
    /** A short vibration, as feedback on a long press. */
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(50);
        }
    }
}
