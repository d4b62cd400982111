// Stands in for the NAS device and the vendor's cloud that the app talks to: starts, on loopback, the device's
// LAN HTTP endpoints (DeviceLan) and the cloud account endpoints (CloudAccount), and holds the device's state
// (a folder that plays its disk, its users, favorites, tags, recycle bin, shares, settings) that
// ShadowDMNativeAPIs and TransferEngine share. start() also publishes the settings the app reads.
package com.elnolix.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public final class HostStandIns {
    /** Plain device facts. */
    public static final String NAME = "NAS-Home", MODEL = "M2", FIRMWARE = "2.1.0", UUID = "DEV0000000001",
            MAC = "02:00:00:00:00:01", SN = "SN0000000001";
    static final long BOOT = System.currentTimeMillis();
    public static final String PUBLIC = "/public", HOMES = "/home", EFS = "/.efs", RECYCLE = "/.recycle";

    private static HostStandIns sInstance;

    public final File disk;
    public final int lanPort, cloudPort;
    /** The device's address as the app sees it (its LAN host and port). */
    public final String deviceHost;
    final CloudAccount cloud = new CloudAccount();
    TransferEngine transfer;
    /** Bytes a second the transfer engine moves over the link and a copy/move task on the device (0: as fast as the disk goes,
     *  a copy/move done at once); a test slows it to watch a task run. */
    public volatile long transferRate;

    /** What the device reports about itself: 0 ready, else a DeviceStatus code (10285 updating its firmware, 20002 database damaged...). */
    public volatile int status;
    /** Whether the device is reachable through the cloud (false: switched off or without internet). */
    public volatile boolean online = true;
    /** Whether the phone cannot reach the device's LAN endpoints (a dropped link): they then answer nothing. */
    public volatile boolean lanDown;
    // device state, computed from what the app sends
    String adminPwd;
    final Map<String, String> users = new LinkedHashMap<>();
    /** When each account was made on the device (seconds). */
    final Map<String, Long> created = new HashMap<>();
    String loginUser;
    long kid = 1000L + (System.nanoTime() & 0xffff);
    final Set<String> favorites = new LinkedHashSet<>();
    final Map<String, Set<String>> tags = new LinkedHashMap<>();
    final List<JsonObject> shares = new ArrayList<>();
    /** Files saved from share links onto the device (the share-save task list). */
    final List<JsonObject> shareSaves = new ArrayList<>();
    final Map<String, JsonElement> settings = new HashMap<>();
    final Set<String> hiddenAlbums = new LinkedHashSet<>();
    final Set<Integer> hiddenRecords = new LinkedHashSet<>();
    /** Backup folders made for phones: device path -> the phone's id. */
    final Map<String, String> backupFolders = new java.util.concurrent.ConcurrentHashMap<>();
    String efsPwd;
    boolean efsLogin;
    /**
     * Disks plugged in beside sda1 (device name -> formatted), the system disk (null while none is set),
     * and the disks in use, which the device does not eject or repair.
     */
    public final Map<String, Boolean> disks = new java.util.concurrent.ConcurrentHashMap<>();
    public volatile String systemDisk = "sda1";
    public final Set<String> busyDisks = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** Whether the firmware offers its API through the cloud's gateway (pub_net_api), which the app then takes over the LAN routes. */
    public volatile boolean pubNetApi;
    /** The device's model (its type: a T3 has a fan), and whether its firmware offers LED and fan control. */
    public volatile String model = MODEL;
    public volatile boolean ledFanControl = true;
    /** The plugins installed on the device (their ids). */
    final Set<String> plugins = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** The firmware the device runs, and a newer one the vendor offers for it (null: none). */
    String firmware = FIRMWARE;
    public volatile String newFirmware;
    /** What the device's HDMI output shows: a picture or a video (its path; null for none), turned, playing, muted. */
    volatile String hdmiPath;
    volatile boolean hdmiVideo, hdmiPlaying, hdmiMute;
    volatile int hdmiRotate;
    volatile long hdmiSeek, hdmiClock;

    private HostStandIns() throws IOException {
        String dir = System.getProperty("elnolix.device.disk");
        disk = dir != null ? new File(dir) : Files.createTempDirectory("device-disk").toFile();
        for (String p : new String[]{PUBLIC, HOMES + "/admin", EFS, RECYCLE}) {
            file(p).mkdirs();
        }
        HttpServer lan = server(new DeviceLan(this)), cl = server(cloud);
        lanPort = lan.getAddress().getPort();
        cloudPort = cl.getAddress().getPort();
        deviceHost = "localhost:" + lanPort;
        System.setProperty("elnolix.device.host", deviceHost);
        System.setProperty("elnolix.tunnel.port", String.valueOf(lanPort));
        System.setProperty("tutk.port.80", String.valueOf(lanPort)); // a P2P mapping of the device's port 80 reaches it
        System.setProperty("elnolix.cloud.url", "http://127.0.0.1:" + cloudPort + "/");
        // in case the app's classes that read these settings were loaded before the stand-ins started
        com.elnolix.network.ServerProperty.APPS_BASE_URL = com.elnolix.network.ServerProperty.APP_BASE_URL = System.getProperty("elnolix.cloud.url");
        com.tutk.IOTC.P2PInitTask.LOCAL_HTTP_PORT = lanPort;
    }

    /** Starts the stand-ins once (per class loader) and returns them: ports, disk folder, device address. */
    public static synchronized HostStandIns start() {
        if (sInstance == null) {
            try {
                sInstance = new HostStandIns();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }

    /** The device's factory reset: no admin password or users, bound to no account, no share links, default settings, firmware and disks. */
    public void factoryReset() {
        status = 0;
        online = true;
        adminPwd = null;
        users.clear();
        loginUser = null;
        cloud.reset();
        settings.clear();
        firmware = FIRMWARE;
        newFirmware = null;
        shares.clear();
        disks.clear();
        systemDisk = "sda1";
        busyDisks.clear();
        efsPwd = null;
        efsLogin = false;
        pubNetApi = false;
        plugins.clear();
    }

    /** An account on the device, as its admin made it ("admin": the admin's password). */
    public void addAccount(String user, String password) {
        users.put(user, password);
        created.put(user, System.currentTimeMillis() / 1000);
        if (user.equals("admin")) adminPwd = password;
    }

    /** The account of that phone takes up the admin's invitation: the device is shared with it, as its user of that name. */
    public void share(String phone) {
        users.putIfAbsent(phone, "");
        cloud.sharers.add(phone);
    }

    /** The account the device is bound to (its admin's), or null. */
    public String owner() {
        return cloud.owner();
    }

    /** The state of a PC or web client's QR login: "phone:status", 3 when a phone confirmed it; null if never scanned. */
    public String clientLogin(String clientId) {
        return cloud.clients.get(clientId);
    }

    /** The transfer engine's port, once the app's nativeInitTransfer has started it; 0 before. */
    public int transferPort() {
        return transfer == null ? 0 : transfer.port;
    }

    /** The path of what the device's HDMI output shows, or null. */
    public String hdmiShowing() {
        return hdmiPath;
    }

    /** A message the cloud sends to the account of that phone (type 1xx from the device, 2xx from the system). */
    public void message(String phone, int type, String title, String body) {
        List<JsonObject> l = cloud.messages.computeIfAbsent(phone, x -> new java.util.concurrent.CopyOnWriteArrayList<>());
        l.add(0, obj("msgId", Long.toHexString(System.nanoTime()), "msgType", type, "msgTitle", title, "msgBody", body,
                "createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new java.util.Date()), "ext", "", "isRead", false, "isIgnore", false));
    }

    /** Whether the web store has that phone's account bound (after the app signed it in there). */
    public boolean storeBound(String phone) {
        return cloud.storePhones.contains(phone);
    }

    /** The SMS code the cloud last sent to this phone number (what the user reads on the phone). */
    public String smsCode(String phone) {
        return cloud.codes.get(phone);
    }

    /** The code WeChat's server gives the app when its user (by openId) allows a sign-in; the cloud takes it once. */
    public String wechatCode(String openId) {
        String code = Long.toHexString(System.nanoTime());
        cloud.wxCodes.put(code, openId);
        return code;
    }

    static HttpServer server(com.sun.net.httpserver.HttpHandler handler) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", handler);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "host-standin");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        return s;
    }

    // ---- the disk -------------------------------------------------------------------------------

    /** The file under the disk folder for a device path ("/public/a.jpg"); never outside it. */
    public File file(String path) {
        String p = path == null ? "/" : path.replace('\\', '/');
        List<String> parts = new ArrayList<>();
        for (String s : p.split("/")) {
            if (s.isEmpty() || s.equals(".")) continue;
            if (s.equals("..")) {
                if (!parts.isEmpty()) parts.remove(parts.size() - 1);
            } else parts.add(s);
        }
        return new File(disk, String.join(File.separator, parts));
    }

    /** The device path of a file under the disk folder. */
    public String path(File f) {
        String rel = disk.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
        return "/" + rel;
    }

    String home(String user) {
        return HOMES + "/" + (user == null ? "admin" : user);
    }

    /** Children of a folder, folders first, sorted by sortType (0 name, 1 time, 2 size; odd/even ignored). */
    static List<File> list(File dir, int sortType) {
        File[] fs = dir.listFiles(f -> !f.getName().startsWith("."));
        List<File> l = fs == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(fs));
        Comparator<File> c = sortType == 1 || sortType == 2 ? Comparator.comparingLong(File::lastModified).reversed()
                : sortType == 3 || sortType == 4 ? Comparator.comparingLong(File::length).reversed()
                : Comparator.comparing(f -> f.getName().toLowerCase(Locale.ROOT));
        l.sort(Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(c));
        return l;
    }

    /** Every file (not folder) under a folder, newest first. */
    static List<File> walk(File dir) {
        List<File> out = new ArrayList<>();
        for (File f : list(dir, 0)) {
            if (f.isDirectory()) out.addAll(walk(f));
            else out.add(f);
        }
        out.sort(Comparator.comparingLong(File::lastModified).reversed());
        return out;
    }

    /** The category the device gives a file (DMFileCategoryType ordinal): 1 video, 2 music, 3 picture, 4 book, 6 folder, 8 zip. */
    static int type(File f) {
        if (f.isDirectory()) return 6;
        String n = f.getName().toLowerCase(Locale.ROOT);
        String ext = n.contains(".") ? n.substring(n.lastIndexOf('.') + 1) : "";
        if (Arrays.asList("mp4", "mkv", "avi", "mov", "3gp", "wmv", "flv", "rmvb", "ts", "m4v").contains(ext)) return 1;
        if (Arrays.asList("mp3", "wav", "flac", "aac", "m4a", "ogg", "ape", "wma").contains(ext)) return 2;
        if (Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "tif", "tiff").contains(ext)) return 3;
        if (Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "epub").contains(ext)) return 4;
        if (Arrays.asList("zip", "rar", "7z", "tar", "gz").contains(ext)) return 8;
        if (ext.equals("apk")) return 10;
        return 0;
    }

    /** Moves a file into the recycle bin: /.recycle/<id>/<name>, the id folder remembering the original path. */
    public void recycle(String path) throws IOException {
        File f = file(path);
        if (!f.exists()) return;
        File box = new File(file(RECYCLE), Long.toString(System.nanoTime(), 36) + "-" + java.util.Base64.getUrlEncoder().withoutPadding()
                .encodeToString(path(f).getBytes(StandardCharsets.UTF_8)));
        box.mkdirs();
        if (!f.renameTo(new File(box, f.getName()))) throw new IOException("cannot recycle " + path);
    }

    /** Puts a recycled file (its path in the bin) back where it was. */
    public void restore(String binPath) {
        File f = file(binPath), box = f.getParentFile(), to = file(original(box));
        to.getParentFile().mkdirs();
        if (f.renameTo(to)) deleteTree(box);
    }

    static String original(File box) {
        String n = box.getName();
        return new String(java.util.Base64.getUrlDecoder().decode(n.substring(n.indexOf('-') + 1)), StandardCharsets.UTF_8);
    }

    static boolean deleteTree(File f) {
        File[] c = f.listFiles();
        if (c != null) for (File x : c) deleteTree(x);
        return f.delete();
    }

    static void copyTree(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            File[] c = from.listFiles();
            if (c != null) for (File x : c) copyTree(x, new File(to, x.getName()));
        } else {
            to.getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static long size(File f) {
        if (!f.isDirectory()) return f.length();
        long s = 0;
        File[] c = f.listFiles();
        if (c != null) for (File x : c) s += size(x);
        return s;
    }

    // ---- JSON and HTTP helpers --------------------------------------------------------------------

    static JsonObject ok(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", 0);
        o.addProperty("error_msg", "success");
        o.addProperty("code", 0);
        o.addProperty("msg", "success");
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject err(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_msg", msg);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    static JsonArray arr(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        for (JsonElement e : l) a.add(e);
        return a;
    }

    static <T> List<T> page(List<T> l, int offset, int len) {
        int from = Math.max(0, Math.min(offset, l.size()));
        int to = len <= 0 ? l.size() : Math.min(l.size(), from + len);
        return new ArrayList<>(l.subList(from, to));
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    static int num(JsonObject o, String k, int def) {
        try {
            return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : def;
        } catch (RuntimeException e) {
            return def;
        }
    }

    static List<String> strings(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o.has(k) && o.get(k).isJsonArray()) {
                List<String> l = new ArrayList<>();
                for (JsonElement e : o.getAsJsonArray(k)) {
                    l.add(e.isJsonObject() ? str(e.getAsJsonObject(), "path") : e.getAsString());
                }
                return l;
            }
        }
        return Collections.emptyList();
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            try {
                q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return q;
    }

    static JsonObject body(HttpExchange ex) throws IOException {
        String s = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (s.startsWith("{")) return JsonParser.parseString(s).getAsJsonObject();
        JsonObject o = new JsonObject();
        if (!s.isEmpty() && s.contains("=")) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) o.addProperty(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return o;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
    }

    static void json(HttpExchange ex, JsonElement e) throws IOException {
        send(ex, 200, "application/json;charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void fileBytes(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = Files.probeContentType(f.toPath());
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long len = f.length(), from = 0, to = len - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=") && len > 0) {
            String[] r = range.substring(6).split("-", 2);
            from = r[0].isEmpty() ? 0 : Long.parseLong(r[0]);
            to = r.length > 1 && !r[1].isEmpty() ? Math.min(len - 1, Long.parseLong(r[1])) : len - 1;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
            status = 206;
        }
        ex.sendResponseHeaders(status, to - from + 1 <= 0 ? -1 : to - from + 1);
        try (OutputStream o = ex.getResponseBody(); java.io.RandomAccessFile in = new java.io.RandomAccessFile(f, "r")) {
            in.seek(from);
            byte[] b = new byte[65536];
            for (long left = to - from + 1; left > 0; ) {
                int n = in.read(b, 0, (int) Math.min(b.length, left));
                if (n < 0) break;
                o.write(b, 0, n);
                left -= n;
            }
        }
    }
}
