// Stands in for longsys.commonlibrary.util.FileUtil (the vendor's common library, not served).
package longsys.commonlibrary.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FileUtil {
    /** The text after the last '/'. */
    public static String getFileNameFromPath(String path) {
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** URL-decodes UTF-8 text; text that does not decode is returned as given. */
    public static String decode(String text) {
        try {
            return text == null ? null : URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
