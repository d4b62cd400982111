// Stands in for me.yokeyword.fragmentation.kit.Codec (in-house XDroid kit, not served): Base64 over android.util.Base64.
package me.yokeyword.fragmentation.kit;

import android.util.Base64;

public class Codec {
    public static class BASE64 {
        public static byte[] encode(byte[] data) {
            return Base64.encode(data, Base64.NO_WRAP);
        }

        public static byte[] decode(String data) {
            return Base64.decode(data, Base64.DEFAULT);
        }
    }
}
