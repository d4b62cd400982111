// Stands in for org.videolan.libvlc.MediaPlayer (libVLC for Android).
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.util.VLCVideoLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player that decodes nothing: it keeps a clock for the media and reports the events a real
 * playback would (playing, paused, stopped, end reached) to its listener on the main thread. The
 * length is read from the media's MP4 movie header (file or stream); without one it is 0 and no end
 * is reached.
 * An opened media has one audio track (and the "Disable" entry libVLC lists first).
 */
public class MediaPlayer {

    public static class Event {
        public static final int Opening = 1;
        public static final int Buffering = 2;
        public static final int Playing = 3;
        public static final int Paused = 4;
        public static final int Stopped = 5;
        public static final int EndReached = 6;
        public static final int EncounteredError = 7;
        public static final int SeekableChanged = 8;
        public static final int PausableChanged = 9;

        public final int type;
        private final float value;

        Event(int type, float value) {
            this.type = type;
            this.value = value;
        }

        public float getBuffering() {
            return value;
        }

        public boolean getPausable() {
            return value != 0;
        }

        public boolean getSeekable() {
            return value != 0;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public enum ScaleType {
        SURFACE_BEST_FIT, SURFACE_FIT_SCREEN, SURFACE_FILL, SURFACE_16_9, SURFACE_4_3
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable endReached = this::onEndReached;
    private final Vout vout = new Vout();
    private EventListener listener;
    private Media media;
    private boolean opened;
    private boolean playing;
    private long length;
    private long baseTime;
    private long baseClock;
    private float rate = 1f;
    private int audioTrack = 1;

    /**
     * The ILibVLC argument is ignored in this stub, while libVLC creates the native player on that
     * instance.
     */
    public MediaPlayer(ILibVLC libVLC) {
    }

    public synchronized void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub getLength stays 0 until a background thread has read the MP4 header, and a
     * result for a media replaced in the meantime is dropped by the media == m check.
     */
    public synchronized void setMedia(Media media) {
        main.removeCallbacks(endReached);
        this.media = media;
        opened = false;
        playing = false;
        baseTime = 0;
        length = 0;
        final Media m = media;
        new Thread(() -> {
            long l = lengthOf(m);
            synchronized (MediaPlayer.this) {
                if (media == m) {
                    length = l;
                    scheduleEnd();
                }
            }
        }, "libvlc-length").start();
    }

    public synchronized void play() {
        if (media == null) {
            post(Event.EncounteredError, 0);
            return;
        }
        if (playing) return;
        if (!opened) {
            opened = true;
            audioTrack = 1;
            baseTime = media.startTime();
            post(Event.Opening, 0);
            post(Event.PausableChanged, 1);
            post(Event.SeekableChanged, 1);
        }
        playing = true;
        baseClock = SystemClock.elapsedRealtime();
        post(Event.Playing, 0);
        post(Event.Buffering, 100);
        scheduleEnd();
    }

    public synchronized void pause() {
        if (!playing) return;
        baseTime = getTime();
        playing = false;
        main.removeCallbacks(endReached);
        post(Event.Paused, 0);
    }

    public synchronized void stop() {
        main.removeCallbacks(endReached);
        playing = false;
        opened = false;
        baseTime = 0;
        post(Event.Stopped, 0);
    }

    public synchronized void release() {
        main.removeCallbacks(endReached);
        playing = false;
        listener = null;
        media = null;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized long getLength() {
        return length;
    }

    public synchronized long getTime() {
        if (!playing) return baseTime;
        long t = baseTime + (long) ((SystemClock.elapsedRealtime() - baseClock) * rate);
        return length > 0 ? Math.min(t, length) : t;
    }

    public synchronized float getPosition() {
        return length > 0 ? (float) getTime() / length : 0f;
    }

    public synchronized void setPosition(float position) {
        setTime((long) (position * length));
    }

    public synchronized void setTime(long time) {
        baseTime = Math.max(0, length > 0 ? Math.min(time, length) : time);
        baseClock = SystemClock.elapsedRealtime();
        scheduleEnd();
    }

    public synchronized void setRate(float rate) {
        baseTime = getTime();
        baseClock = SystemClock.elapsedRealtime();
        this.rate = rate;
        scheduleEnd();
    }

    public synchronized int getAudioTracksCount() {
        return opened ? 2 : 0;
    }

    /**
     * This stub gives a fixed list whatever the media holds, where libVLC lists the media's own
     * audio tracks.
     */
    public synchronized TrackDescription[] getAudioTracks() {
        return opened ? new TrackDescription[]{new TrackDescription(-1, "Disable"), new TrackDescription(1, "Track 1")} : null;
    }

    public synchronized int getAudioTrack() {
        return opened ? audioTrack : -1;
    }

    public synchronized boolean setAudioTrack(int index) {
        // This stub accepts only the two ids it lists.
        if (!opened || index != -1 && index != 1) return false;
        audioTrack = index;
        return true;
    }

    /**
     * This stub ignores the layout and flags, shows no video and only fires the surface callbacks,
     * where libVLC renders into the given layout.
     */
    public void attachViews(VLCVideoLayout surfaceFrame, Object displayManager, boolean subtitles, boolean textureView) {
        vout.setAttached(true);
    }

    public void detachViews() {
        vout.setAttached(false);
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    private void scheduleEnd() {
        main.removeCallbacks(endReached);
        if (playing && length > 0 && rate > 0) {
            main.postDelayed(endReached, (long) Math.max(0, (length - getTime()) / rate));
        }
    }

    private synchronized void onEndReached() {
        if (!playing) return;
        baseTime = length;
        playing = false;
        opened = false;
        post(Event.EndReached, 0);
    }

    private void post(int type, float value) {
        final Event event = new Event(type, value);
        main.post(() -> {
            EventListener l;
            synchronized (MediaPlayer.this) {
                l = listener;
            }
            if (l != null) l.onEvent(event);
        });
    }

    /** The duration an MP4 (or QuickTime) file gives in its movie header near its start, from the file or the stream; 0 if none. */
    private static long lengthOf(Media media) {
        if (media == null) return 0;
        try (InputStream in = "file".equals(media.uri.getScheme()) ? new FileInputStream(media.uri.getPath())
                : new URL(media.uri.toString()).openStream()) {
            return lengthOf(in);
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** The duration in milliseconds an MP4 movie header near the stream's start gives; 0 if none (the device stand-in's HDMI output reads it too). */
    public static long lengthOf(InputStream in) throws IOException {
        byte[] head = new byte[1 << 20];
        int n = 0;
        for (int r; n < head.length && (r = in.read(head, n, head.length - n)) > 0; ) n += r;
        for (int i = 4; i + 32 <= n; i++) {
            if (head[i] != 'm' || head[i + 1] != 'v' || head[i + 2] != 'h' || head[i + 3] != 'd') continue;
            ByteBuffer b = ByteBuffer.wrap(head, i + 4, n - i - 4);
            boolean v1 = b.get() == 1;
            b.position(b.position() + 3 + (v1 ? 16 : 8));
            long scale = b.getInt() & 0xffffffffL, duration = v1 ? b.getLong() : b.getInt() & 0xffffffffL;
            return scale == 0 ? 0 : duration * 1000 / scale;
        }
        return 0;
    }

    private static class Vout implements IVLCVout {
        private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();
        private volatile boolean attached;

        void setAttached(boolean attached) {
            if (this.attached == attached) return;
            this.attached = attached;
            for (Callback c : callbacks) {
                if (attached) c.onSurfacesCreated(this);
                else c.onSurfacesDestroyed(this);
            }
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.addIfAbsent(callback);
        }

        @Override
        public boolean areViewsAttached() {
            return attached;
        }
    }
}
