// Stands in for the native DMCSdk library behind com.zenribex.dmcsdk.api.DMNativeAPIs (libDMCSdk.so): a Robolectric
// shadow that replaces the static block loading the library and implements the natives the app reaches over the
// folder that plays the device's disk (HostStandIns), raising the library's upcalls (progress, device list,
// folder attributes, locations, task notifications, backup pages) on the real object as the library would.
package com.elnolix.host;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.CloudBackupFileTask;
import com.zenribex.dmcsdk.model.CloudTransferFileTask;
import com.zenribex.dmcsdk.model.DMBooleanResult;
import com.zenribex.dmcsdk.model.DMBucketInfo;
import com.zenribex.dmcsdk.model.DMClientRecvInfo;
import com.zenribex.dmcsdk.model.DMDeviceInfoResult;
import com.zenribex.dmcsdk.model.DMDeviceNickNameResult;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileAttrInfo;
import com.zenribex.dmcsdk.model.DMFileAttrInfoResult;
import com.zenribex.dmcsdk.model.DMFilePage;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.zenribex.dmcsdk.model.DMFileWithGps;
import com.zenribex.dmcsdk.model.DMFwVersionResult;
import com.zenribex.dmcsdk.model.DMImageInfo;
import com.zenribex.dmcsdk.model.DMOtaInfo;
import com.zenribex.dmcsdk.model.DMOtaInfoResult;
import com.zenribex.dmcsdk.model.DMStorage;
import com.zenribex.dmcsdk.model.DMStorageInfo;
import com.zenribex.dmcsdk.model.DMStringResult;
import com.zenribex.dmcsdk.model.DMTimerSwitchInfo;
import com.zenribex.dmcsdk.model.DMTimerSwitchInfoResult;
import com.zenribex.dmcsdk.model.DMTimezone;
import com.zenribex.dmcsdk.model.DMTimezoneResult;
import com.zenribex.dmcsdk.model.DMUserInfo;
import com.zenribex.dmcsdk.model.DMUserInfoResult;
import com.zenribex.dmcsdk.model.DateInfo;
import com.zenribex.dmcsdk.model.NativeResult;
import com.zenribex.dmcsdk.model.QRNotifyResult;
import com.zenribex.dmcsdk.model.RecycleFileInfo;
import com.zenribex.dmcsdk.model.TimeInfo;
import com.zenribex.dmcsdk.model.UserLoginHistoryInfo;
import com.zenribex.dmcsdk.model.UserLoginHistoryInfoList;
import com.zenribex.dmcsdk.model.UserLoginInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import longsys.commonlibrary.bean.CloudFileTaskInfo;
import longsys.commonlibrary.bean.ConditionInfo;
import longsys.commonlibrary.bean.DMDevice;
import longsys.commonlibrary.bean.DMDeviceInfo;

import static com.elnolix.host.HostStandIns.*;

@Implements(value = DMNativeAPIs.class, isInAndroidSdk = false)
public class ShadowDMNativeAPIs {
    @RealObject
    private DMNativeAPIs real;

    private static final Map<String, String> cache = new ConcurrentHashMap<>();
    private static final List<UserLoginHistoryInfo> history = new ArrayList<>();
    private static volatile Thread beacon;
    private static volatile String deviceIp;
    private static volatile boolean remoteAccess = true;

    private static HostStandIns h() {
        return HostStandIns.start();
    }

    /** The library is "loaded": the stand-ins start instead of System.loadLibrary. */
    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(DMNativeAPIs.class, "mInitCookie", 1);
        HostStandIns.start();
    }

    private void up(String method, Object... typeAndValue) {
        ClassParameter<?>[] p = new ClassParameter<?>[typeAndValue.length / 2];
        for (int i = 0; i < p.length; i++) p[i] = from((Class<?>) typeAndValue[2 * i], typeAndValue[2 * i + 1]);
        ReflectionHelpers.callInstanceMethod(real, method, p);
    }

    @SuppressWarnings("unchecked")
    private static <T> ClassParameter<T> from(Class<T> c, Object v) {
        return ClassParameter.from(c, (T) v);
    }

    private void later(Runnable r) {
        Thread t = new Thread(r, "dmcsdk-native");
        t.setDaemon(true);
        t.start();
    }

    // ---- service, discovery, connection -----------------------------------------------------------

    @Implementation
    protected int nativeStartService(String clientId, String params) {
        // A start (of this app or a later one in the same process) looks for devices anew: the device
        // answers soon, then announces itself on the LAN every few seconds, as the library's discovery reports it.
        Thread old = beacon;
        if (old != null) old.interrupt();
        beacon = new Thread(() -> {
            try {
                while (beacon == Thread.currentThread()) {
                    Thread.sleep(500);
                    up("onDeviceListChangeCallBack", int.class, 0, DMDevice.class, device());
                    Thread.sleep(2500);
                }
            } catch (InterruptedException ignored) {
            }
        }, "dmcsdk-discovery");
        beacon.setDaemon(true);
        beacon.start();
        return 0;
    }

    @Implementation
    protected int nativeStopService() {
        Thread b = beacon;
        beacon = null;
        if (b != null) b.interrupt();
        return 0;
    }

    private static DMDevice device() {
        HostStandIns d = h();
        DMDevice dev = new DMDevice(NAME, UUID);
        dev.setIp(d.deviceHost);
        dev.setNickName(String.valueOf(d.settings.containsKey("nick_name") ? d.settings.get("nick_name").getAsString() : NAME));
        dev.setDeviceType(d.model);
        dev.setBcCode(UUID);
        dev.setTutkUuid(UUID);
        dev.setMac(MAC);
        dev.setOnline(true);
        dev.setDeviceInfo(deviceInfo());
        return dev;
    }

    private static DMDeviceInfo deviceInfo() {
        HostStandIns d = h();
        return new DMDeviceInfo(d.model, d.model, d.deviceHost, MAC, "255.255.255.0", d.firmware, "", "", "",
                d.disk.getTotalSpace() / 1024, d.disk.getUsableSpace() / 1024); // in KB, as the app reads it
    }

    @Implementation
    protected DMDevice[] nativeGetDevices() {
        return new DMDevice[]{device()};
    }

    @Implementation
    protected boolean nativeIsDevLan(String ip, int port) {
        return ip != null && ip.equals(h().deviceHost);
    }

    @Implementation
    protected int nativeCheckDeviceConnectState(int timeout) {
        return 0;
    }

    /** The state set in HostStandIns.status, else 20011 while no system disk is set, 20004 while a plugged-in disk is not formatted (DeviceStatus values). */
    @Implementation
    protected int nativeGetProDeviceStatusInfo(String ip) {
        HostStandIns d = h();
        return d.status != 0 ? d.status : d.systemDisk == null ? 20011 : d.disks.containsValue(false) ? 20004 : 0;
    }

    @Implementation
    protected int nativeGetDeviceNetworkStatus() {
        return 1; // online
    }

    @Implementation
    protected int nativeGetDeviceNetworkStatusUnLogin(String ip) {
        return ip != null && (ip.equals(h().deviceHost) || ip.equals("127.0.0.1")) ? 1 : 15000;
    }

    @Implementation
    protected int nativeUpdateDeviceIp(String ip) {
        deviceIp = ip;
        return 0;
    }

    @Implementation
    protected int nativeSetGateway(String url) {
        return 0;
    }

    @Implementation
    protected int nativeSetDevelopEnvironment(boolean enabled) {
        return 0;
    }

    @Implementation
    protected int nativeInitDmsl(String deviceID, String path, String separator, String subDirectory, String modelName) {
        return 0;
    }

    @Implementation
    protected void nativeSetSrcToken(long token) {
        if (token != h().kid) System.out.println("[device] unknown device token " + token);
    }

    // ---- accounts ------------------------------------------------------------------------------------

    static String hash(String pwd) {
        try {
            byte[] b = MessageDigest.getInstance("SHA-256").digest(String.valueOf(pwd).getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte x : b) s.append(String.format("%02x", x));
            return s.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected String nativeEncryptUserPwd(String pwd) {
        return hash(pwd);
    }

    @Implementation
    protected String nativeEncryptEfsPwd(String pwd) {
        return hash(pwd);
    }

    /** 0: no admin password yet, 1: set (IDeviceManager.PasswordState ordinals). */
    @Implementation
    protected int nativeGetAdminPasswordState(String adminName) {
        return h().adminPwd == null ? 0 : 1;
    }

    @Implementation
    protected int nativeSetAdminPassword(String oldPassword, String newPassword) {
        HostStandIns d = h();
        if (newPassword == null || newPassword.isEmpty()) return 10002;
        if (d.adminPwd != null && !d.adminPwd.equals(oldPassword)) return 56;
        d.adminPwd = newPassword;
        d.users.put("admin", newPassword);
        return 0;
    }

    /** The admin's password changed: 1 while none is set, 56 when the old one is wrong. */
    @Implementation
    protected int nativeModifyAdminPassword(String oldPassword, String newPassword) {
        HostStandIns d = h();
        if (d.adminPwd == null) return 1;
        if (!d.adminPwd.equals(oldPassword)) return 56;
        if (newPassword == null || newPassword.isEmpty()) return 10002;
        d.adminPwd = newPassword;
        d.users.put("admin", newPassword);
        return 0;
    }

    /** 0 logged in; 56 wrong password; 1 no such account (or no admin password set yet); 30006 the system disk is not mounted. */
    @Implementation
    protected int nativeUserLogin(String username, String password, String phoneName, String phoneId, String androidVersion, int clientType, String phoneIp, String deviceIp) {
        HostStandIns d = h();
        String pwd = d.users.get(username);
        if (pwd == null) return 1;
        if (!pwd.equals(password)) return 56;
        if (d.systemDisk != null && !d.systemDisk.equals("sda1") && !d.disks.containsKey(d.systemDisk)) return 30006; // its system disk is unplugged
        d.loginUser = username;
        synchronized (history) {
            history.add(new UserLoginHistoryInfo(username, username, phoneName, phoneIp, clientType, System.currentTimeMillis() / 1000));
        }
        d.file(d.home(username)).mkdirs();
        return 0;
    }

    /** The logged-in user's password changed: 56 when the old one is wrong, 51 when the new one is the same. */
    @Implementation
    protected int nativeModifyPassword(String oldPassword, String password) {
        HostStandIns d = h();
        if (d.loginUser == null) return 1;
        if (!oldPassword.equals(d.users.get(d.loginUser))) return 56;
        if (oldPassword.equals(password)) return 51;
        d.users.put(d.loginUser, password);
        if (d.loginUser.equals("admin")) d.adminPwd = password;
        return 0;
    }

    @Implementation
    protected int nativeLogout() {
        h().loginUser = null;
        return 0;
    }

    @Implementation
    protected int nativeDeleteUser(String username) {
        HostStandIns d = h();
        if (d.users.remove(username) == null) return 1;
        deleteTree(d.file(d.home(username))); // the user's space and data go with the user
        return 0;
    }

    @Implementation
    protected int nativeSetUserNickname(String nick) {
        HostStandIns d = h();
        if (d.loginUser == null) return 1;
        d.settings.put("nick:" + d.loginUser, new com.google.gson.JsonPrimitive(nick));
        return 0;
    }

    static String nick(String user) {
        com.google.gson.JsonElement n = h().settings.get("nick:" + user);
        return n == null ? user : n.getAsString();
    }

    @Implementation
    protected UserLoginHistoryInfoList nativeGetUserLoginHistoryList() {
        synchronized (history) {
            return new UserLoginHistoryInfoList(0, history.toArray(new UserLoginHistoryInfo[0]));
        }
    }

    @Implementation
    protected DMUserInfoResult nativeGetDeviceUsers() {
        List<DMUserInfo> l = new ArrayList<>();
        int id = 1;
        for (String u : h().users.keySet()) l.add(new DMUserInfo(id++, nick(u), ""));
        return new DMUserInfoResult(0, l.toArray(new DMUserInfo[0]));
    }

    @Implementation
    protected UserLoginInfo nativeGetLoginUserInfo() {
        HostStandIns d = h();
        if (d.loginUser == null) return new UserLoginInfo(1, 0, null, null, null, false, 0, 0, null);
        int id = new ArrayList<>(d.users.keySet()).indexOf(d.loginUser) + 1;
        return new UserLoginInfo(0, id, d.loginUser, nick(d.loginUser), "", d.loginUser.equals("admin"),
                size(d.file(d.home(d.loginUser))), d.cloud.userId.isEmpty() ? 0 : 1, d.cloud.userId);
    }

    @Implementation
    protected long nativeGetLoginUserCapacity() {
        HostStandIns d = h();
        return size(d.file(d.home(d.loginUser == null ? "admin" : d.loginUser)));
    }

    @Implementation
    protected int nativeSetUserProfile(String path) {
        HostStandIns d = h();
        File from = new File(path), to = d.file(d.home(d.loginUser) + "/.profile");
        if (!from.isFile()) return 10003;
        later(() -> {
            try {
                copy(from, to, (total, done) -> up("listenUserProfileCallBack", long.class, total, long.class, done));
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        return 0;
    }

    @Implementation
    protected QRNotifyResult nativeNotifyScanCode(String scanID, String userID, int accountType) {
        return new QRNotifyResult(scanID == null || scanID.isEmpty() ? 10002 : 0);
    }

    @Implementation
    protected int nativeQRDestory() {
        return 0;
    }

    // ---- files ----------------------------------------------------------------------------------------

    static DMFile dmFile(File f) {
        HostStandIns d = h();
        String p = d.path(f);
        DMFile x = new DMFile(f.getName(), p, f.isDirectory(), f.isDirectory() ? 0 : f.length(), f.lastModified());
        x.mUri = uri(p);
        x.mLocation = 1;
        x.mAddedTime = f.lastModified();
        x.isFavorite = d.favorites.contains(p);
        x.mBucketId = p.startsWith(PUBLIC) ? 1 : 2;
        x.setType(type(f));
        return x;
    }

    /** A DMFile's file on the disk: its path is absolute, or relative to its bucket (1 public, 2 the user's home). */
    static File fileOf(DMFile f) {
        HostStandIns d = h();
        String p = f == null || f.mPath == null ? "/" : f.mPath;
        if (p.startsWith(PUBLIC) || p.startsWith(HOMES) || p.startsWith(EFS)) return d.file(p);
        if (f != null && f.mBucketId == 1) return d.file(PUBLIC + "/" + p);
        if (f != null && f.mBucketId == 2) return d.file(d.home(d.loginUser) + "/" + p);
        return d.file(p);
    }

    static String uri(String path) {
        try {
            return "/file?path=" + java.net.URLEncoder.encode(path, "UTF-8") + "&kid=" + h().kid;
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static DMFilePageResult pageResult(List<File> files, int pageIndex, int pageSize) {
        List<DMFile> out = new ArrayList<>();
        for (File f : pageSize <= 0 ? files : page(files, pageIndex * pageSize, pageSize)) out.add(dmFile(f));
        return new DMFilePageResult(0, new DMFilePage(out.size(), files.size(), 0, out));
    }

    @Implementation
    protected DMBucketInfo[] nativeGetBucketList() {
        HostStandIns d = h();
        String u = d.loginUser == null ? "admin" : d.loginUser;
        return new DMBucketInfo[]{new DMBucketInfo(1, 0, "public", true), new DMBucketInfo(2, 1, u, false)};
    }

    @Implementation
    protected DMFile[] nativeGetPublicInfoList() {
        return new DMFile[]{dmFile(h().file(PUBLIC))};
    }

    @Implementation
    protected DMStorageInfo nativeGetStorageInfo() {
        HostStandIns d = h();
        List<DMStorage> l = new ArrayList<>();
        l.add(new DMStorage(d.disk.getTotalSpace(), d.disk.getUsableSpace(), 0, "ext4", "sda1", "disk1", 1, 0, 1, "sda1".equals(d.systemDisk) ? 1 : 0, 0, 1, 1));
        for (Map.Entry<String, Boolean> e : new java.util.TreeMap<>(d.disks).entrySet()) {
            l.add(new DMStorage(d.disk.getTotalSpace(), d.disk.getUsableSpace(), 0, e.getValue() ? "ext4" : "", e.getKey(), e.getKey(),
                    l.size() + 1, 0, 1, e.getKey().equals(d.systemDisk) ? 1 : 0, 1, e.getValue() ? 1 : 0, 1));
        }
        return new DMStorageInfo(l);
    }

    @Implementation
    protected DMFilePageResult nativeGetFileList(DMFile parentDir, int pageIndex, int pageSize, int sortField) {
        File dir = fileOf(parentDir);
        if (!dir.isDirectory()) return new DMFilePageResult(10003, null);
        return pageResult(list(dir, sortField), pageIndex, pageSize);
    }

    @Implementation
    protected DMFilePageResult nativeGetFileListInDirByType(int sceneType, DMFile directory, int pageIndex, int pageSize, int sortField) {
        List<File> l = new ArrayList<>();
        for (File f : list(fileOf(directory), sortField)) if (type(f) == sceneType) l.add(f);
        return pageResult(l, pageIndex, pageSize);
    }

    /** The folders that hold files of these types (the album folders). */
    @Implementation
    protected DMFilePageResult nativeGetFilteredDirListByMultiType(Integer[] sceneTypes, int pageIndex, int pageSize, int sortField) {
        Set<File> dirs = new LinkedHashSet<>();
        List<Integer> types = Arrays.asList(sceneTypes);
        for (File f : walk(h().disk)) if (types.contains(type(f))) dirs.add(f.getParentFile());
        return pageResult(new ArrayList<>(dirs), pageIndex, pageSize);
    }

    @Implementation
    protected DMFilePageResult nativeGetFilelistByCondition(ConditionInfo c) {
        List<File> l = new ArrayList<>();
        List<String> suffixes = c.getSuffix_array() == null ? null : Arrays.asList(c.getSuffix_array());
        for (File f : walk(h().disk)) {
            String n = f.getName().toLowerCase(Locale.ROOT);
            String ext = n.contains(".") ? n.substring(n.lastIndexOf('.') + 1) : "";
            if (c.getType() >= 0 && type(f) != c.getType()) continue;
            if (suffixes != null && !suffixes.isEmpty() && !suffixes.contains(ext)) continue;
            l.add(f);
        }
        List<DMFile> out = new ArrayList<>();
        for (File f : page(l, c.getOffset(), c.getCount())) out.add(dmFile(f));
        return new DMFilePageResult(0, new DMFilePage(out.size(), l.size(), 0, out));
    }

    @Implementation
    protected DMFileAttrInfoResult nativeGetFileAttr(DMFile file) {
        HostStandIns d = h();
        File f = fileOf(file);
        if (!f.exists()) return new DMFileAttrInfoResult(10003, null);
        int files = 0, dirs = 0;
        for (File x : DeviceLan.all(f)) {
            if (x.isDirectory()) dirs++;
            else files++;
        }
        List<String> tags = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : d.tags.entrySet()) if (e.getValue().contains(file.mPath)) tags.add(e.getKey());
        DMFileAttrInfo info = new DMFileAttrInfo(files, dirs, type(f), size(f), f.lastModified(), file.mPath, tags);
        if (type(f) == 3) {
            // a photo's size and position, from its EXIF data
            double[] ll = DeviceLan.gps(f);
            try {
                android.media.ExifInterface e = new android.media.ExifInterface(f.getPath());
                info.setImageInfo(new DMImageInfo(e.getAttributeInt(android.media.ExifInterface.TAG_IMAGE_WIDTH, 0),
                        e.getAttributeInt(android.media.ExifInterface.TAG_IMAGE_LENGTH, 0), 0, null, null, null, null, null, null, null, null,
                        null, null, null, ll == null ? 0 : ll[0], ll == null ? 0 : ll[1], null));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new DMFileAttrInfoResult(0, info);
    }

    /** Size, folder count and file count of the files, reported through listenFolderCallBack. */
    @Implementation
    protected int nativeGetFileListAttr(int taskID, String[] files) {
        HostStandIns d = h();
        later(() -> {
            long size = 0;
            int dirs = 0, count = 0;
            for (String p : files) {
                File f = d.file(p);
                List<File> all = new ArrayList<>(DeviceLan.all(f));
                all.add(f);
                for (File x : all) {
                    if (!x.exists()) continue;
                    if (x.isDirectory()) dirs++;
                    else {
                        count++;
                        size += x.length();
                    }
                }
            }
            up("listenFolderCallBack", long.class, size, int.class, dirs, int.class, count);
        });
        return 0;
    }

    @Implementation
    protected int nativeCancelFileListAttrTask(int taskID) {
        return 0;
    }

    @Implementation
    protected int nativeIsExisted(DMFile file) {
        return fileOf(file).exists() ? 0 : 10003;
    }

    @Implementation
    protected String nativeGetUriByToken(String path) {
        return uri(path);
    }

    @Implementation
    protected String nativeGetFileUri(String path, long bucketId) {
        return uri(h().path(fileOf(new DMFile(path, bucketId))));
    }

    /** A picture's cover: the image file's own bytes, none where the file cannot be read. */
    @Implementation
    protected byte[] nativeGetImageCover(String path, int bucketId) {
        try {
            return java.nio.file.Files.readAllBytes(fileOf(new DMFile(path, bucketId)).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    @Implementation
    protected String nativeGetLocalPathByRemotePath(String remotePath) {
        return h().file(remotePath).getAbsolutePath();
    }

    @Implementation
    protected int nativeCacheInit(String path) {
        return 0;
    }

    @Implementation
    protected int nativeCacheInsert(String path, String info) {
        cache.put(path, info);
        return 0;
    }

    @Implementation
    protected String nativeCacheQuery(String path) {
        return cache.get(path);
    }

    private static DateInfo[] dates(boolean monthly) {
        Set<String> seen = new LinkedHashSet<>();
        List<DateInfo> l = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        for (File f : walk(h().disk)) {
            if (type(f) != 3 && type(f) != 1) continue;
            c.setTimeInMillis(f.lastModified());
            int y = c.get(Calendar.YEAR), m = monthly ? c.get(Calendar.MONTH) + 1 : 0;
            if (seen.add(y + "-" + m)) l.add(new DateInfo(m, y));
        }
        return l.toArray(new DateInfo[0]);
    }

    @Implementation
    protected DateInfo[] nativeGetFileDateList() {
        return dates(true);
    }

    @Implementation
    protected DateInfo[] nativeGetFileYearList() {
        return dates(false);
    }

    /** The files of a recent record (RecentService passes offset, count, record id). */
    @Implementation
    protected DMFilePage nativeGetAggregationPage(int offset, int count, int recordId) {
        String dir = new DeviceLan(h()).recordDirs().get(recordId);
        List<File> l = new ArrayList<>();
        if (dir != null) for (File f : list(h().file(dir), 1)) if (!f.isDirectory()) l.add(f);
        List<DMFile> out = new ArrayList<>();
        for (File f : page(l, offset, count)) out.add(dmFile(f));
        return new DMFilePage(out.size(), l.size(), 0, out);
    }

    @Implementation
    protected int nativeHideFileRecord(int recordId, int userId, int bucketId) {
        h().hiddenRecords.add(recordId);
        return 0;
    }

    /**
     * The pictures whose EXIF position lies in the box between two corners (the app passes latitude, longitude,
     * latitude, longitude), in one report; the query returns once the app's main thread has taken the report in.
     */
    @Implementation
    protected int nativeGetFileListByGPS(int taskID, double lat1, double lng1, double lat2, double lng2) {
        List<DMFileWithGps> l = new ArrayList<>();
        for (File f : walk(h().disk)) {
            double[] ll = DeviceLan.gps(f);
            if (ll == null || ll[0] < Math.min(lat1, lat2) || ll[0] > Math.max(lat1, lat2)
                    || ll[1] < Math.min(lng1, lng2) || ll[1] > Math.max(lng1, lng2)) continue;
            DMFile m = dmFile(f);
            l.add(new DMFileWithGps(m.mName, m.mPath, m.mUri, 0, m.isFavorite ? 1 : 0, m.mSize, m.mLastModify, m.mBucketId, ll[1], ll[0]));
        }
        up("onLocationCallBack", int.class, taskID, int.class, 2, DMFileWithGps[].class, l.toArray(new DMFileWithGps[0]));
        java.util.concurrent.CountDownLatch taken = new java.util.concurrent.CountDownLatch(1);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(taken::countDown);
        try {
            taken.await(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return 0;
    }

    // ---- file operations, transfers ---------------------------------------------------------------------

    @Implementation
    protected int nativeMultiDeleteWithCB(DMFile[] files, int taskID) {
        HostStandIns d = h();
        later(() -> {
            int done = 0;
            for (DMFile f : files) {
                try {
                    d.recycle(d.path(fileOf(f)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                up("onNewProgressCallBack", int.class, 0, long.class, (long) taskID, long.class, (long) files.length, long.class, (long) ++done);
            }
        });
        return 0;
    }

    @Implementation
    protected int nativeDeleteRecycleFileList(RecycleFileInfo[] files, int count, int taskID) {
        HostStandIns d = h();
        later(() -> {
            int done = 0;
            for (RecycleFileInfo f : files) {
                deleteTree(d.file(f.getPath()).getParentFile());
                up("onNewProgressCallBack", int.class, 0, long.class, (long) taskID, long.class, (long) files.length, long.class, (long) ++done);
            }
        });
        return 0;
    }

    @Implementation
    protected int nativeRestoreRecycleFileList(RecycleFileInfo[] files, int count, int taskID) {
        HostStandIns d = h();
        later(() -> {
            int done = 0;
            for (RecycleFileInfo f : files) {
                d.restore(f.getPath());
                up("onNewProgressCallBack", int.class, 0, long.class, (long) taskID, long.class, (long) files.length, long.class, (long) ++done);
            }
        });
        return 0;
    }

    @Implementation
    protected int nativeSetRecycleEmpty(int taskID) {
        HostStandIns d = h();
        File[] boxes = d.file(RECYCLE).listFiles();
        later(() -> {
            int done = 0, n = boxes == null ? 0 : boxes.length;
            if (boxes != null) for (File b : boxes) {
                deleteTree(b);
                up("onNewProgressCallBack", int.class, 0, long.class, (long) taskID, long.class, (long) n, long.class, (long) ++done);
            }
        });
        return 0;
    }

    @Implementation
    protected int nativeCancelShare(long shareID, String shareCode) {
        h().shares.removeIf(s -> String.valueOf(shareCode).equals(HostStandIns.str(s, "url")));
        return 0;
    }

    @Implementation
    protected int nativeCopyMoveTaskInit(String path) {
        return 0;
    }

    private static int copyMoveTasks;
    /** The copy and move tasks the device has run, as its task list reports them. */
    private static final List<CloudFileTaskInfo> COPY_MOVE = new ArrayList<>();

    /** Copies (type 3) or moves (type 4) the files into remoteDir, at once or, with a transfer rate set, as a running task;
     *  strategy 1 overwrites, else a taken name gets (1), (2)... */
    @Implementation
    protected NativeResult nativeCopyMoveTaskAdd(String name, int type, int strategy, CloudTransferFileTask[] tasks, String remoteDir) {
        HostStandIns d = h();
        long started = System.currentTimeMillis(), bytes = 0;
        int files = 0, dirs = 0;
        List<File[]> running = d.transferRate > 0 ? new ArrayList<>() : null;
        try {
            for (CloudTransferFileTask t : tasks) {
                File from = d.file(t.srcPath), to = new File(d.file(remoteDir), from.getName());
                if (!from.exists()) return new NativeResult(-1, 10003);
                bytes += size(from);
                files += from.isDirectory() ? walk(from).size() : 1;
                dirs += from.isDirectory() ? 1 : 0;
                String n = from.getName(), ext = !from.isDirectory() && n.lastIndexOf('.') > 0 ? n.substring(n.lastIndexOf('.')) : "";
                if (strategy == 1) deleteTree(to);
                for (int i = 1; to.exists(); i++) to = new File(to.getParentFile(), n.substring(0, n.length() - ext.length()) + "(" + i + ")" + ext);
                if (running != null) {
                    running.add(new File[]{from, to});
                    continue;
                }
                copyTree(from, to);
                if (type == 4) deleteTree(from);
            }
        } catch (IOException e) {
            return new NativeResult(-1, 10006);
        }
        CloudFileTaskInfo info = new CloudFileTaskInfo(++copyMoveTasks);
        info.setType(type);
        info.setStatus(running == null ? CloudFileTaskInfo.STATUS_COMPLETED : CloudFileTaskInfo.STATUS_RUNNING);
        info.setTitle(name);
        info.setSrc_path(tasks.length > 0 ? tasks[0].srcPath : "");
        info.setDesPath(remoteDir);
        info.setTotalFiles(files + dirs);
        info.setTotal_bytes(bytes);
        if (running == null) {
            info.setCompletedFiles(files);
            info.setCompletedDirs(dirs);
            info.setCompletedBytes(bytes);
            info.setCompletedTime(System.currentTimeMillis() / 1000);
            info.setConsume_time((System.currentTimeMillis() - started) / 1000);
        }
        synchronized (COPY_MOVE) {
            COPY_MOVE.add(0, info);
        }
        if (running != null) later(() -> {
            try {
                for (File[] p : running) {
                    if (!run(info, p[0], p[1])) return;
                    if (type == 4) deleteTree(p[0]);
                }
                info.setCompletedTime(System.currentTimeMillis() / 1000);
                info.setConsume_time((System.currentTimeMillis() - started) / 1000);
                info.setStatus(CloudFileTaskInfo.STATUS_COMPLETED);
            } catch (IOException | InterruptedException e) {
                info.setErr(10006);
                info.setStatus(CloudFileTaskInfo.STATUS_ERROR);
            }
        });
        return new NativeResult(info.getTaskId(), 0);
    }

    /** Copies a running task's file or folder at the transfer rate: a stopped task waits where it is, a deleted one
     *  ends and leaves no partial file (false). */
    private static boolean run(CloudFileTaskInfo info, File from, File to) throws IOException, InterruptedException {
        if (from.isDirectory()) {
            to.mkdirs();
            File[] c = from.listFiles();
            if (c != null) for (File x : c) if (!run(info, x, new File(to, x.getName()))) return false;
            info.setCompletedDirs(info.getCompletedDirs() + 1);
            return true;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                while (true) {
                    synchronized (COPY_MOVE) {
                        if (!COPY_MOVE.contains(info)) {
                            out.close();
                            to.delete();
                            return false;
                        }
                        if (info.getStatus() == CloudFileTaskInfo.STATUS_WAIT) info.setStatus(CloudFileTaskInfo.STATUS_RUNNING);
                        if (info.getStatus() == CloudFileTaskInfo.STATUS_RUNNING) break;
                    }
                    Thread.sleep(20);
                }
                out.write(b, 0, n);
                info.setCompletedBytes(info.getCompletedBytes() + n);
                long rate = h().transferRate;
                if (rate > 0) Thread.sleep(n * 1000L / rate);
            }
        }
        info.setCompletedFiles(info.getCompletedFiles() + 1);
        return true;
    }

    /** A running or waiting copy/move task stops (and keeps what it has written). */
    @Implementation
    protected int nativeStopCloudTask(String uid, String deviceID, int taskID, int taskType) {
        return setStatus(taskID, CloudFileTaskInfo.STATUS_STOP, CloudFileTaskInfo.STATUS_RUNNING, CloudFileTaskInfo.STATUS_WAIT);
    }

    /** A stopped or failed copy/move task (the app passes its id and type) waits to go on. */
    @Implementation
    protected int nativeSetCloudTaskWait(int taskID, int taskType) {
        return setStatus(taskID, CloudFileTaskInfo.STATUS_WAIT, CloudFileTaskInfo.STATUS_STOP, CloudFileTaskInfo.STATUS_ERROR);
    }

    private static int setStatus(int taskID, int status, int... from) {
        synchronized (COPY_MOVE) {
            for (CloudFileTaskInfo t : COPY_MOVE) {
                if (t.getTaskId() != taskID) continue;
                for (int f : from) if (t.getStatus() == f) t.setStatus(status);
                return t.getStatus() == status ? 0 : -1;
            }
        }
        return -1;
    }

    interface Progress {
        void at(long total, long done);
    }

    static void copy(File from, File to, Progress p) throws IOException {
        to.getParentFile().mkdirs();
        long total = from.length(), done = 0;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] b = new byte[65536];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
                done += n;
                p.at(total, done);
            }
        }
        if (total == 0) p.at(1, 1);
    }

    /** Copies a device file to the phone, with type-0 progress upcalls. */
    @Implementation
    protected int nativeDownload(DMFile src, String dstPath, int taskID) {
        File from = fileOf(src), to = new File(dstPath);
        if (to.isDirectory()) to = new File(to, from.getName());
        try {
            copy(from, to, (total, done) -> up("onProgressCallBack", int.class, 0, long.class, (long) taskID, long.class, total, long.class, done));
            return 0;
        } catch (IOException e) {
            return 10003;
        }
    }

    @Implementation
    protected int nativeCancelFileTask(int uid, int taskType) {
        return 0;
    }

    /** Copy and move tasks run by the device: those a transfer rate slows are listed while they run. */
    @Implementation
    protected CloudFileTaskInfo[] nativeGetCloudTaskList(String uid, String deviceID, int taskType, int start, int end) {
        synchronized (COPY_MOVE) {
            // the library hands out copies: what the app does to its rows stays in the app
            com.google.gson.Gson g = new com.google.gson.Gson();
            return COPY_MOVE.stream().map(t -> g.fromJson(g.toJson(t), CloudFileTaskInfo.class)).toArray(CloudFileTaskInfo[]::new);
        }
    }

    @Implementation
    protected int nativeDeleteCloudTask(String uid, String deviceID, int taskID, int taskType) {
        synchronized (COPY_MOVE) {
            COPY_MOVE.removeIf(t -> t.getTaskId() == taskID);
        }
        return 0;
    }

    /** Starts the transfer engine on 127.0.0.1:port over the app's task folder (an app with other data finds it empty); non-zero when that port is taken. */
    @Implementation
    protected int nativeInitTransfer(int port, String path) {
        HostStandIns d = h();
        synchronized (HostStandIns.class) {
            if (d.transfer != null) {
                // an earlier start's engine keeps its port: the app's statics (its transfer address) outlive a test;
                // an app with other data finds it empty
                if (d.transfer.port != port) return -1;
                if (!String.valueOf(path).equals(d.transfer.dir)) d.transfer.reset(String.valueOf(path));
                return 0;
            }
            TransferEngine e = TransferEngine.start(d, port);
            if (e == null) return -1;
            if (d.transfer != null) d.transfer.stop();
            e.dir = String.valueOf(path);
            d.transfer = e;
            return 0;
        }
    }

    @Implementation
    protected void nativeInitTaskNotifyCallBack() {
        TransferEngine.notify = (type, path) -> real.taskNotify(type, path);
    }

    @Implementation
    protected void nativeSetReadBackupChildListCallback() {
        TransferEngine.askBackupPage = a -> up("onBackupTaskCallBack", int.class, a[0], int.class, a[1], int.class, a[2], int.class, a[3], int.class, a[4]);
    }

    @Implementation
    protected void nativeSetBackupList(int taskId, int taskType, CloudBackupFileTask[] tasks) {
        List<String> paths = new ArrayList<>();
        for (CloudBackupFileTask t : tasks) paths.add(t.getPath());
        TransferEngine e = h().transfer;
        if (e != null) e.backupPage(taskId, taskType, paths);
    }

    /** Makes the backup folder and binds it to this phone (the app passes the folder, then the phone's id); 0 when done. */
    @Implementation
    protected int nativeSetBackupByPhoneID(String path, String phoneID) {
        HostStandIns d = h();
        if (!d.file(path).isDirectory() && !d.file(path).mkdirs()) return 1;
        d.backupFolders.put(d.path(d.file(path)), phoneID);
        return 0;
    }

    /** Whether this phone may back up into the folder (the folder, then the phone's id): 1 (NOT_EXIST) when a folder bound for backups is gone, else 0. */
    @Implementation
    protected int nativeVerifyBackup(String path, String phoneID) {
        HostStandIns d = h();
        return d.backupFolders.containsKey(d.path(d.file(path))) && !d.file(path).isDirectory() ? 1 : 0;
    }

    // ---- the device ------------------------------------------------------------------------------------

    @Implementation
    protected DMDeviceInfoResult nativeGetDeviceInfo() {
        return new DMDeviceInfoResult(0, deviceInfo());
    }

    @Implementation
    protected DMClientRecvInfo nativeProDeviceExec(String cmd, int b, int length) {
        // returns when the device's own work ends (a firmware or database update, a disk init or sync), at most a minute
        for (int i = 0; i < 600 && java.util.Arrays.asList(10285, 20001, 20005, 20007).contains(h().status); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        return new DMClientRecvInfo(0, new DMClientRecvInfo.DiskHealthInfo(0));
    }

    /** A disk command (DeviceStatus value) on disk p2: set it as system disk, format new disks, eject or repair it. */
    @Implementation
    protected int nativeDeviceExecCloud(int type, int taskID, String host, String p2, String p3, String p4) {
        HostStandIns d = h();
        if ((type == 20013 || type == 20015) && d.busyDisks.contains(p2)) return 16; // EBUSY: the disk is in use
        if (type == 20011) d.systemDisk = p2;
        if (type == 20004) d.disks.replaceAll((dev, formatted) -> true);
        if (type == 20013) d.disks.remove(p2);
        later(() -> up("onProgressCallBack", int.class, 5, long.class, (long) taskID, long.class, 100L, long.class, 100L));
        return 0;
    }

    @Implementation
    protected int nativeGetRemoteAccessStatus() {
        return remoteAccess ? 1 : 0;
    }

    @Implementation
    protected int nativeEnableRemoteAccess() {
        remoteAccess = true;
        return 0;
    }

    @Implementation
    protected int nativeDisableRemoteAccess() {
        remoteAccess = false;
        return 0;
    }

    private static void set(String k, Object v) {
        h().settings.put(k, new com.google.gson.Gson().toJsonTree(v));
    }

    private static long setting(String k, long def) {
        com.google.gson.JsonElement e = h().settings.get(k);
        return e == null ? def : e.getAsLong();
    }

    @Implementation
    protected DMDeviceNickNameResult nativeGetDeviceNickName() {
        com.google.gson.JsonElement n = h().settings.get("nick_name");
        return new DMDeviceNickNameResult(0, n == null ? NAME : n.getAsString());
    }

    @Implementation
    protected int nativeSetDeviceNickName(String name) {
        set("nick_name", name);
        return 0;
    }

    @Implementation
    protected long nativeGetDeviceSleepTime() {
        return setting("sleep_time", 0);
    }

    @Implementation
    protected int nativeSetDeviceSleepTime(long sleepTime) {
        set("sleep_time", sleepTime);
        return 0;
    }

    @Implementation
    protected DMBooleanResult nativeGetTimerSwitchState() {
        return new DMBooleanResult(0, setting("timer_switch", 0) == 1);
    }

    @Implementation
    protected int nativeSetTimerSwitchState(int state) {
        set("timer_switch", state);
        return 0;
    }

    @Implementation
    protected DMTimerSwitchInfoResult nativeGetTimerSwitchInfo(int seq) {
        return new DMTimerSwitchInfoResult(0, new DMTimerSwitchInfo((int) setting("timer_time_" + seq, -1), (int) setting("timer_once_" + seq, 0)));
    }

    @Implementation
    protected int nativeSetTimerSwitchInfo(int seq, DMTimerSwitchInfo info) {
        set("timer_time_" + seq, info.getTime());
        set("timer_once_" + seq, info.getOnce());
        return 0;
    }

    @Implementation
    protected DMTimezoneResult nativeGetTimeZoneDataList() {
        List<DMTimezone> l = new ArrayList<>();
        for (String id : TimeZone.getAvailableIDs()) if (id.contains("/")) l.add(new DMTimezone(id));
        return new DMTimezoneResult(0, l.toArray(new DMTimezone[0]));
    }

    @Implementation
    protected int nativeSetTimeZone(String tz) {
        set("time_zone", tz);
        return 0;
    }

    @Implementation
    protected int nativeLoginAdmin(String password) {
        String pwd = h().adminPwd;
        return pwd == null ? 1 : pwd.equals(password) ? 0 : 56;
    }

    /** The device's clock: the host's, moved by what the app set, in the device's time zone. */
    @Implementation
    protected TimeInfo nativeGetTime() {
        return new TimeInfo(0, clock("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + setting("clock_offset", 0))));
    }

    private static SimpleDateFormat clock(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(timeZone()));
        return f;
    }

    private static String timeZone() {
        com.google.gson.JsonElement tz = h().settings.get("time_zone");
        return tz == null ? TimeZone.getDefault().getID() : tz.getAsString();
    }

    @Implementation
    protected DMStringResult nativeGetTimeZone() {
        return new DMStringResult(0, timeZone());
    }

    /** Sets the device's clock: the app sends "date time" (its date picker's 2031/03/14 or the clock's 2031-03-14) and then the
     *  time zone it shows, the device's own; the device keeps how far that is from the host's clock. */
    @Implementation
    protected int nativeSetSyncTime(String date, String time) {
        try {
            set("clock_offset", clock("yyyy/MM/dd HH:mm:ss").parse(String.valueOf(date).replace('-', '/')).getTime() - System.currentTimeMillis());
            return 0;
        } catch (java.text.ParseException e) {
            return 10002;
        }
    }

    @Implementation
    protected DMFwVersionResult nativeGetFWVersion() {
        return new DMFwVersionResult(0, h().firmware);
    }

    /** The vendor's offer for this device: the firmware set in HostStandIns.newFirmware when it is not the one running. */
    @Implementation
    protected DMOtaInfoResult nativeCheckNewFw(String fileLocation, String deviceID) {
        HostStandIns d = h();
        DMOtaInfo info = new DMOtaInfo();
        boolean offer = d.newFirmware != null && !d.newFirmware.equals(d.firmware);
        info.status = offer ? 1 : 0;
        info.version = offer ? d.newFirmware : d.firmware;
        info.name = MODEL;
        info.description = offer ? "Firmware " + d.newFirmware : "";
        info.size = offer ? 1 << 20 : 0;
        return new DMOtaInfoResult(0, info);
    }

    /** Has the device at that address install the offered firmware, reporting progress; returns when it runs it. */
    @Implementation
    protected int nativeUpgradeFw(String deviceHost) {
        HostStandIns d = h();
        if (d.newFirmware == null || d.newFirmware.equals(d.firmware)) return 10003;
        for (long done = 0, total = 1 << 20; done <= total; done += total / 4) {
            up("onProgressCallBack", int.class, 4, long.class, 0L, long.class, total, long.class, done);
        }
        d.firmware = d.newFirmware;
        return 0;
    }

    /** Files the report (the app passes the contact as path) with the device's logs in /.logs, reporting progress through onUploadLogProgressCallBack. */
    @Implementation
    protected int nativeUploadLog(int taskID, int type, String path, String description) {
        later(() -> {
            try {
                h().file("/.logs").mkdirs();
                java.nio.file.Files.write(h().file("/.logs/report.txt").toPath(), (path + "\n" + description).getBytes("UTF-8"));
                up("onUploadLogProgressCallBack", int.class, 2, long.class, (long) taskID, double.class, 100.0);
            } catch (IOException e) {
                up("onUploadLogProgressCallBack", int.class, 3, long.class, (long) taskID, double.class, 0.0);
            }
        });
        return 0;
    }

    @Implementation
    protected int nativeUploadLogUnLogin(String deviceID, int taskID, int type, String path, String description) {
        return nativeUploadLog(taskID, type, path, description);
    }
}
