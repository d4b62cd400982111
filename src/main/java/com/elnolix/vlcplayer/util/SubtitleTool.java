package com.elnolix.vlcplayer.util;

import android.net.Uri;
import android.text.TextUtils;

import com.elnolix.vlcplayer.subtitle.Caption;
import com.elnolix.vlcplayer.subtitle.ChooseSrtBean;
import com.elnolix.vlcplayer.subtitle.TimedTextObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists and reads the subtitle files of the player. Paths are "file://" paths, plain paths or
 * http URLs.
 */
public class SubtitleTool {
    /**
     * Groups 1 to 4 are the start's hours, minutes, seconds and a fraction of one to three digits,
     * and groups 5 to 8 are the end's. Either a comma or a dot may separate the fraction, and
     * spaces around the arrow are optional.
     */
    private static final Pattern TIMES = Pattern.compile(
            "(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})");

    public static List<ChooseSrtBean> getChooseSrtBeanList(List<String> paths) {
        List<ChooseSrtBean> list = new ArrayList<>();
        if (paths == null) return list;
        for (String path : paths) {
            if (TextUtils.isEmpty(path)) continue;
            // The last path segment becomes the display name; when Uri finds none, the whole path
            // is shown instead.
            String name = Uri.parse(path).getLastPathSegment();
            list.add(new ChooseSrtBean(name == null ? path : name, path));
        }
        return list;
    }

    /**
     * Reads and parses a SubRip (.srt) file. Returns null when it cannot be read.
     */
    public static TimedTextObject parseCaption(String path) {
        String text;
        try (InputStream in = path.startsWith("http") ? new URL(path).openStream()
                : new FileInputStream(path.startsWith("file://") ? Uri.parse(path).getPath() : path)) {
            text = decode(readAll(in));
        } catch (IOException e) {
            // Any read failure, including a malformed URL, gives null, not an empty object.
            return null;
        }
        TimedTextObject tto = new TimedTextObject();
        // Splits on CRLF, LF or a lone CR, so files from any platform break into the same lines.
        String[] lines = text.split("\\r?\\n|\\r");
        for (int i = 0; i < lines.length; i++) {
            Matcher m = TIMES.matcher(lines[i]);
            // Cue numbers and stray lines are skipped. After a cue the inner loop leaves i on the
            // blank line, and the outer i++ moves past it.
            if (!m.find()) continue;
            Caption caption = new Caption();
            caption.start = new Caption.Time(ms(m, 1));
            caption.end = new Caption.Time(ms(m, 5));
            StringBuilder second = new StringBuilder();
            int n = 0;
            // The cue's text runs up to the next blank line.
            for (i++; i < lines.length && !lines[i].trim().isEmpty(); i++, n++) {
                // Removes HTML-style tags such as <i> and brace tags that start with a backslash
                // such as {\an8}.
                String line = lines[i].replaceAll("<[^>]*>|\\{\\\\[^}]*\\}", "").trim();
                // The first text line becomes content, and any later lines are joined with single
                // spaces into content1.
                if (n == 0) caption.content = line;
                else second.append(second.length() > 0 ? " " : "").append(line);
            }
            caption.content1 = second.toString();
            int key = caption.start.getMseconds();
            while (tto.captions.containsKey(key)) key++;
            tto.captions.put(key, caption);
        }
        return tto;
    }

    private static int ms(Matcher m, int g) {
        // The fraction is padded on the right to three digits, so "5" means 500 ms and "05" means
        // 50 ms. For example, 01:02:03,5 gives ((1*60+2)*60+3)*1000+500 = 3723500.
        String frac = (m.group(g + 3) + "00").substring(0, 3);
        return ((Integer.parseInt(m.group(g)) * 60 + Integer.parseInt(m.group(g + 1))) * 60
                + Integer.parseInt(m.group(g + 2))) * 1000 + Integer.parseInt(frac);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Stops when read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * UTF-8 (with or without BOM) when the bytes are valid UTF-8, otherwise GBK, the usual
     * encoding of Chinese subtitle files.
     */
    private static String decode(byte[] b) {
        // Skips a UTF-8 byte order mark (EF BB BF) so it does not become the first character.
        int off = b.length >= 3 && (b[0] & 0xff) == 0xef && (b[1] & 0xff) == 0xbb && (b[2] & 0xff) == 0xbf ? 3 : 0;
        try {
            // REPORT makes malformed bytes throw rather than be replaced, and that exception is
            // what selects the GBK fallback.
            return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(b, off, b.length - off)).toString();
        } catch (CharacterCodingException e) {
            return new String(b, Charset.forName("GBK"));
        }
    }
}
