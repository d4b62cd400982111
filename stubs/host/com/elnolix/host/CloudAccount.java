// Stands in for the vendor's cloud account service (APPS_BASE_URL / APP_BASE_URL): sign-in by an SMS code it
// issues (and accepts only that code) or by the password set with such a code, WeChat sign-in (a WeChat bound to
// an account by such a code), refresh and access tokens, the user's info and avatar, a change of the account's
// phone, the devices bound to the account and the accounts it is shared with, their online state, the device
// access token (the device's kid; a phone the account has not verified gets 260102 until the device's SMS check
// verifies it), its auto-update switch and remote assistance, the account's messages (read, ignored), and the
// error-code table the app shows its errors by. Its gateway paths (/gateway/api/..., /ota/v1/device/...) are relayed
// to the device, as the vendor's gateway does.
package com.elnolix.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import static com.elnolix.host.HostStandIns.*;

final class CloudAccount implements HttpHandler {
    private final SecureRandom random = new SecureRandom();
    /** phone -> the SMS code last sent to it. */
    final Map<String, String> codes = new ConcurrentHashMap<>();
    /** refresh token -> phone, access token -> phone. */
    private final Map<String, String> refresh = new ConcurrentHashMap<>(), access = new ConcurrentHashMap<>();
    /** phone -> devices bound to that account (through accountBind; a device has one owner). */
    private final Map<String, Set<String>> bound = new ConcurrentHashMap<>();
    /** The accounts the device is shared with (invitations taken up): each is the device's user of that name. */
    final Set<String> sharers = ConcurrentHashMap.newKeySet();
    /** phone -> when that account last bound a device (seconds). */
    private final Map<String, Long> bindTimes = new ConcurrentHashMap<>();
    private final Map<String, String> nicks = new ConcurrentHashMap<>();
    /** phone -> the account's password; phone -> its avatar's address; avatar path -> the picture uploaded. */
    private final Map<String, String> passwords = new ConcurrentHashMap<>(), images = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    /** WeChat sign-in: the states the cloud issued, WeChat's codes (code -> its user's openId), openId -> the phone bound. */
    private final Set<String> wxStates = ConcurrentHashMap.newKeySet();
    final Map<String, String> wxCodes = new ConcurrentHashMap<>();
    private final Map<String, String> wechat = new ConcurrentHashMap<>();
    /** phone -> the phone ids (client_unique_key) that account has verified; the first one it uses counts as verified. */
    final Map<String, Set<String>> phones = new ConcurrentHashMap<>();
    /** client id of a scanned login code -> "phone:status" (3 = logged in). */
    final Map<String, String> clients = new ConcurrentHashMap<>();
    String userId = "";
    /** phone -> the messages the cloud keeps for that account, newest first. */
    final Map<String, List<JsonObject>> messages = new ConcurrentHashMap<>();
    /** The web store's sign-in ticket per account, and the accounts whose phone the store has bound. */
    private final Map<String, String> storeTickets = new ConcurrentHashMap<>();
    final Set<String> storePhones = ConcurrentHashMap.newKeySet();
    /** People a device is shared with at most: its users besides the admin and the invitations still open; past it, 41053. */
    static final int MAX_SHARES = 2;
    /** Invitations to the device not yet taken up. */
    private final Set<String> invites = Collections.synchronizedSet(new LinkedHashSet<>());
    /** Device id -> whether it installs new firmware by itself (1 on, 0 off). */
    private final Map<String, Integer> autoUpgrade = new ConcurrentHashMap<>();
    /** Device id -> its remote assistance while open: the code the vendor's helper uses, until when (ms) and as shown. */
    private final Map<String, JsonObject> assist = new ConcurrentHashMap<>();
    /** The app build the update service hands out. */
    static final byte[] APK = "PK\3\4 app build".getBytes(StandardCharsets.UTF_8);

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String p = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex);
            if (p.endsWith("/uploadImage")) { // the avatar, the multipart part "file": kept and served at the address answered
                byte[] b = readAll(ex.getRequestBody());
                String s = new String(b, StandardCharsets.ISO_8859_1), path = "/avatar/" + token() + ".jpg";
                if (access.containsKey(String.valueOf(q.get("ak")))) pictures.put(path, Arrays.copyOfRange(b, s.indexOf("\r\n\r\n") + 4, s.lastIndexOf("\r\n--")));
                json(ex, pictures.containsKey(path) ? ok(obj("avatar", "http://127.0.0.1:" + HostStandIns.start().cloudPort + path)) : err(10007, "not signed in"));
                return;
            }
            JsonObject in = body(ex);
            for (Map.Entry<String, String> e : q.entrySet()) if (!in.has(e.getKey())) in.addProperty(e.getKey(), e.getValue());
            HostStandIns d = HostStandIns.start();
            if (p.equals("/ota/latestVersion")) { // the app-update service: a build one number above the asking app's version
                String v = String.valueOf(q.get("version")), next = v.replaceAll("\\d+$", "") + (Integer.parseInt("0" + v.replaceAll(".*\\D", "")) + 1);
                json(ex, obj("errorCode", 0, "data", obj("status", 1, "force", 0, "versionInfo", obj("version", next, "size", APK.length,
                        "url", "http://127.0.0.1:" + d.cloudPort + "/ota/app-" + next + ".apk", "description", arr(Collections.singletonList(obj("description", "Fixes")))))));
            } else if (p.startsWith("/ota/app-")) {
                send(ex, 200, "application/vnd.android.package-archive", APK);
            } else if (p.startsWith("/avatar/")) {
                byte[] pic = pictures.get(p);
                send(ex, pic == null ? 404 : 200, "image/jpeg", pic == null ? new byte[0] : pic);
            } else if (p.startsWith("/gateway/") || p.startsWith("/ota/") || p.startsWith("/share/api/")) {
                json(ex, new DeviceLan(d).answer(DeviceLan.key(p, q.get("opt")), in));
            } else if (p.endsWith("/devFunc")) {
                json(ex, phone(in) == null ? err(10007, "not signed in") : ok(DeviceLan.capabilities()));
            } else {
                String op = p.substring(p.lastIndexOf('/') + 1);
                json(ex, answer(d, op, in));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, err(-1, String.valueOf(e)));
        }
    }

    /** The phone number the request's access token (ak or accessToken) belongs to. */
    private String phone(JsonObject in) {
        String ak = str(in, "ak");
        if (ak == null) ak = str(in, "accessToken");
        return ak == null ? null : access.get(ak);
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private JsonObject device(HostStandIns d, boolean online) {
        return obj("deviceId", UUID, "uuid", UUID, "deviceName", NAME, "deviceNickName", nicks.getOrDefault(UUID, NAME),
                "deviceType", d.model, "mac", MAC, "bc", UUID, "status", online ? 0 : 2, "online", online, "ip", d.deviceHost);
    }

    /** The error codes this cloud answers, with those its gateway relays from the device and those the device answers on the LAN, and the text the app shows for each (latestErrCodeDetail). */
    private static final Map<Integer, String> ERRORS = new TreeMap<>(Map.ofEntries(
            Map.entry(-1, "服务异常，请稍后再试"), Map.entry(16, "磁盘正在使用中"), Map.entry(56, "用户名或密码错误"), Map.entry(404, "不支持的请求"),
            Map.entry(10001, "设备未绑定"), Map.entry(10002, "请输入手机号码"), Map.entry(10003, "文件或项目不存在"),
            Map.entry(10005, "文件或项目已存在"), Map.entry(10006, "操作失败"), Map.entry(10007, "请先登录"),
            Map.entry(10009, "未绑定账号"), Map.entry(10010, "登录已失效，请重新登录"), Map.entry(10012, "密码错误"),
            Map.entry(10013, "该手机号已注册"), Map.entry(10015, "验证码错误"), Map.entry(28006, "设备未绑定或不在线"),
            Map.entry(28009, "设备已被其他账号绑定"), Map.entry(28011, "设备已绑定到当前账号"), Map.entry(28015, "登录已过期"),
            Map.entry(41053, "分享数量已达上限"), Map.entry(80200, "云账号已经绑定了微信号"), Map.entry(80201, "微信号已经绑定了其他云账号"),
            Map.entry(80202, "微信授权已失效，请重新登录"), Map.entry(230001, "加密空间登录超时，请重新登录"),
            Map.entry(230003, "加密空间密码错误"), Map.entry(260102, "新手机登录，请先验证账号"), Map.entry(260103, "验证码错误")));

    private JsonObject answer(HostStandIns d, String op, JsonObject in) {
        String phone = str(in, "phone");
        switch (op) {
            case "sendVerifyCodeSMS":
            case "sendSMSVerifyCode": {
                if (phone == null || phone.isEmpty()) return err(10002, "no phone number");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[cloud] SMS to " + phone + ": verification code " + code);
                return ok(null);
            }
            case "checkVerifyCodeSMS":
                return code(phone, str(in, "verifyCodeSMS")) ? ok(null) : err(10015, "wrong verification code");
            case "getDeviceInfoByBC": // the device's bind code or an invitation: signed by the app, no account token
            case "getLoginDeviceInfo":
                return UUID.equals(str(in, "bc")) || str(in, "inviteCode") != null ? ok(device(d, true)) : err(28006, "no such device");
            case "loginByPhone": {
                String pwd = str(in, "password");
                if (pwd != null && !pwd.isEmpty()) { // by the password the account set
                    if (!pwd.equals(passwords.get(String.valueOf(phone)))) return err(10012, "wrong password");
                } else if (code(phone, str(in, "verifyCode"))) codes.remove(phone);
                else return err(10015, "wrong verification code");
                bound.computeIfAbsent(phone, x -> new LinkedHashSet<>());
                String rt = token();
                refresh.put(rt, phone);
                return ok(obj("refreshToken", rt));
            }
            case "registeredByPhone":
                return ok(obj("registered", bound.containsKey(String.valueOf(phone))));
            case "resetByPhone": // the account's password, set by the code texted to its phone
                if (!code(phone, str(in, "verifyCode"))) return err(10015, "wrong verification code");
                codes.remove(phone);
                passwords.put(phone, String.valueOf(str(in, "password")));
                return ok(null);
            case "getWechatState": { // the state of a WeChat sign-in, taken back once
                String state = token();
                wxStates.add(state);
                return ok(obj("state", state));
            }
            case "getRefreshToken": { // WeChat's code for its user: the bound account's refresh token, else only the openId
                String openId = wxStates.remove(String.valueOf(str(in, "state"))) ? wxCodes.remove(String.valueOf(str(in, "code"))) : null;
                if (openId == null) return err(80202, "invalid WeChat code or state");
                if (!wechat.containsKey(openId)) return ok(obj("openId", openId));
                String rt = token();
                refresh.put(rt, wechat.get(openId));
                return ok(obj("refreshToken", rt, "openId", openId));
            }
            case "bindWechatBeforeLogin": { // the WeChat is bound to the phone's account (new or not), by the code texted to it
                String openId = str(in, "openId");
                if (!code(phone, str(in, "verifyCode"))) return err(10015, "wrong verification code");
                if (openId == null || wechat.containsKey(openId)) return err(80201, "WeChat bound to another account");
                if (wechat.containsValue(phone)) return err(80200, "account bound to another WeChat");
                codes.remove(phone);
                wechat.put(openId, phone);
                bound.computeIfAbsent(phone, x -> new LinkedHashSet<>());
                String rt = token();
                refresh.put(rt, phone);
                return ok(obj("refreshToken", rt));
            }
            case "getAccessToken":
            case "getSubRefreshToken": {
                String who = refresh.get(String.valueOf(str(in, "refreshToken")));
                if (who == null) return err(10010, "invalid refresh token");
                String at = token();
                access.put(at, who);
                return ok(obj("accessToken", at, "exprect", System.currentTimeMillis() / 1000 + 7200, "refreshToken", str(in, "refreshToken")));
            }
            case "logout": { // the account's tokens are accepted no more
                String who = phone(in);
                if (who != null) {
                    refresh.values().removeIf(who::equals);
                    access.values().removeIf(who::equals);
                }
                return ok(null);
            }
            case "latestErrCodeDetail": { // the error-code table, asked for at the app's start
                List<JsonObject> l = new ArrayList<>();
                for (Map.Entry<Integer, String> e : ERRORS.entrySet()) l.add(obj("code", e.getKey(), "err_msg_cn", e.getValue()));
                return ok(obj("version", "1.0.0", "error_list", arr(l)));
            }
            case "policy":
                return ok(obj("version", "v2.0.0", "privacyUrl", "http://127.0.0.1:" + d.cloudPort + "/policy/privacy.html",
                        "agreementUrl", "http://127.0.0.1:" + d.cloudPort + "/policy/agreement.html"));
        }
        String who = phone(in);
        if (who == null) return err(28015, "access token expired or unknown"); // the app takes a new one by its refresh token
        userId = userId(who);
        Set<String> devs = bound.computeIfAbsent(who, x -> new LinkedHashSet<>());
        boolean mine = devs.contains(String.valueOf(str(in, "deviceId"))) || devs.contains(String.valueOf(str(in, "uuid")));
        boolean shared = sharers.contains(who) && UUID.equals(str(in, "deviceId"));
        switch (op) {
            case "getUserInfo":
            case "getLoggedUserInfo":
                return ok(obj("userId", userId, "nickName", nicks.getOrDefault(who, who), "userImage", images.getOrDefault(who, ""), "phone", who, "area", "86"));
            case "setPushStatus":
                return ok(null);
            case "list": { // the message centre: a page of the account's messages
                List<JsonObject> l = messages.getOrDefault(who, Collections.emptyList());
                int limit = Math.max(1, num(in, "limit", 20)), page = Math.max(1, num(in, "page", 1));
                return ok(obj("paginator", obj("totalPage", (l.size() + limit - 1) / limit), "msgList", arr(page(l, (page - 1) * limit, limit))));
            }
            case "weimobAppTicket":
                return ok(obj("appTicket", storeTickets.computeIfAbsent(who, x -> token())));
            case "bindPhoneForWm":
                storePhones.add(who);
                return ok(null);
            case "unReadCount":
                return ok(obj("unReadCount", messages.getOrDefault(who, Collections.emptyList()).stream().filter(m -> !m.get("isRead").getAsBoolean()).count()));
            case "read":
            case "ignore": // a device-transfer message's request, turned down
            case "delete": {
                List<String> ids = strings(in, "msgId");
                List<JsonObject> l = messages.getOrDefault(who, new ArrayList<>());
                if (op.equals("delete")) l.removeIf(m -> ids.contains(str(m, "msgId")));
                else for (JsonObject m : l) if (ids.contains(str(m, "msgId"))) m.addProperty(op.equals("read") ? "isRead" : "isIgnore", true);
                return ok(null);
            }
            case "checkMsgIngore":
                return ok(obj("isIgnored", messages.getOrDefault(who, Collections.emptyList()).stream()
                        .anyMatch(m -> str(m, "msgId").equals(str(in, "msgId")) && m.get("isIgnore").getAsBoolean())));
            case "updateUserInfo":
                if (str(in, "nickname") != null) nicks.put(who, str(in, "nickname"));
                if (str(in, "uesrImage") != null) images.put(who, str(in, "uesrImage"));
                return ok(null);
            case "updateUserPhone": // the account moves to the new phone, by the code texted to that phone
                if (!code(phone, str(in, "verifyCode"))) return err(10015, "wrong verification code");
                if (bound.containsKey(phone)) return err(10013, "phone already registered");
                codes.remove(phone);
                for (Map<String, ?> m : Arrays.asList(bound, bindTimes, phones, nicks, passwords, images, messages, storeTickets)) move(m, who, phone);
                for (Map<String, String> m : Arrays.asList(refresh, access, wechat)) m.replaceAll((k, v) -> v.equals(who) ? phone : v);
                if (storePhones.remove(who)) storePhones.add(phone);
                return ok(null);
            case "hasBindWechat":
                return ok(obj("status", wechat.containsValue(who)));
            case "unbindWechat":
                wechat.values().remove(who);
                return ok(null);
            case "accountBindList":
            case "getHistoryList": {
                List<JsonElement> l = new ArrayList<>();
                if (devs.contains(UUID) || sharers.contains(who)) l.add(device(d, d.online));
                JsonArray a = new JsonArray();
                for (JsonElement e : l) a.add(e);
                return ok(obj("devices", a, "device_list", a));
            }
            case "devAccessToken": {
                if (!mine && !shared) return err(28006, "device not bound");
                Set<String> ids = phones.computeIfAbsent(who, x -> ConcurrentHashMap.newKeySet());
                String id = String.valueOf(str(in, "client_unique_key"));
                if (ids.isEmpty()) ids.add(id);
                if (!ids.contains(id)) return err(260102, "a new phone: verify the account");
                if (shared) d.loginUser = who; // the device then serves a sharer as his user
                return ok(obj("kid", String.valueOf(d.kid), "deviceId", UUID));
            }
            case "devOnlineStatus":
                return UUID.equals(str(in, "deviceId")) && d.online ? ok(obj("online", true)) : err(28006, "device offline");
            case "deviceOnlineStatus": {
                JsonArray out = new JsonArray();
                if (in.has("device_list")) for (JsonElement e : in.getAsJsonArray("device_list")) {
                    String id = str(e.getAsJsonObject(), "deviceId");
                    out.add(obj("deviceId", id, "deviceName", str(e.getAsJsonObject(), "deviceName"), "online", d.online && UUID.equals(id)));
                }
                return ok(obj("device_list", out));
            }
            case "accountIsBind": {
                // 28011 bound to this account, 28009 to another (its phone), 10001 unbound (status 1 once activated)
                String owner = owner();
                JsonObject r = mine ? err(28011, "bound") : owner != null ? err(28009, "bound to another account") : err(10001, "not bound");
                r.add("data", obj("status", d.adminPwd == null ? 0 : 1, "phone", owner));
                return r;
            }
            case "accountBind":
                if (!UUID.equals(str(in, "deviceId"))) return err(28006, "no such device");
                if (d.adminPwd != null && !ShadowDMNativeAPIs.hash(d.adminPwd).equals(str(in, "admin_pwd"))) return err(10012, "wrong admin password");
                for (Set<String> s : bound.values()) s.remove(UUID);
                devs.add(UUID);
                bindTimes.put(who, System.currentTimeMillis() / 1000);
                return ok(obj("kid", String.valueOf(d.kid), "deviceId", UUID, "uuid", UUID, "deviceName", NAME, "deviceType", d.model, "mac", MAC, "status", 1, "online", true, "username", who));
            case "accountUnBind": { // the account of userId: the owner frees the device of everyone, a sharer (by himself or the owner) leaves it
                String user = null;
                for (String p : bound.keySet()) if (String.valueOf(str(in, "userId")).equals(userId(p))) user = p;
                if (mine && who.equals(user)) {
                    devs.remove(UUID);
                    sharers.clear();
                } else if (sharers.contains(user) && (mine || who.equals(user))) {
                    sharers.remove(user); // and the device drops his account and his space, as the app warns him
                    d.users.remove(user);
                    if (user.equals(d.loginUser)) d.loginUser = null;
                    deleteTree(d.file(d.home(user)));
                } else return err(28006, "device not bound");
                return ok(null);
            }
            case "getDeviceNickName":
                return ok(obj("deviceNickName", nicks.getOrDefault(UUID, NAME), "nickName", nicks.getOrDefault(UUID, NAME)));
            case "updateDeviceNickName":
                nicks.put(UUID, String.valueOf(str(in, "deviceNickName")));
                return ok(null);
            case "submitAccountScan": // a PC or web client's login code: 1 scanned, 2 cancelled, 3 confirmed by this account
                clients.put(String.valueOf(str(in, "ClientID")), who + ":" + str(in, "status"));
                return ok(null);
            case "submitInviteBindMsg": {
                if (!mine) return err(28006, "device not bound");
                boolean member = d.users.containsKey(String.valueOf(str(in, "userName"))); // a user of the device already shares it
                if (!member && d.users.keySet().stream().filter(u -> !u.equals("admin")).count() + invites.size() >= MAX_SHARES) return err(41053, "too many shares");
                String t = token();
                if (!member) invites.add(t);
                return ok(obj("inviteUri", "http://127.0.0.1:" + d.cloudPort + "/invite/" + t));
            }
            case "getAutoUpSetting":
                return mine ? ok(obj("status", autoUpgrade.getOrDefault(UUID, 0))) : err(28006, "device not bound");
            case "updateAutoUp":
                if (!mine) return err(28006, "device not bound");
                autoUpgrade.put(UUID, num(in, "status", 0));
                return ok(null);
            case "deviceAssistStatus": // remote assistance: open with its code until it expires, or closed
                if (!mine) return err(28006, "device not bound");
                assist.values().removeIf(a -> a.get("until").getAsLong() < System.currentTimeMillis());
                return ok(assist.getOrDefault(UUID, obj("isOpen", false)));
            case "deviceAssit": { // opened for a day with a new code, or closed
                if (!mine) return err(28006, "device not bound");
                long until = System.currentTimeMillis() + 24 * 3600_000L;
                if (in.get("open").getAsBoolean()) assist.put(UUID, obj("isOpen", true, "authCode", String.format("%06d", random.nextInt(1000000)),
                        "until", until, "expireTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date(until))));
                else assist.remove(UUID);
                return ok(assist.getOrDefault(UUID, obj("isOpen", false)));
            }
            case "devBindList": { // the accounts bound to the device
                JsonArray users = new JsonArray();
                for (Map.Entry<String, Set<String>> e : bound.entrySet()) if (e.getValue().contains(String.valueOf(str(in, "deviceId")))) {
                    String p = e.getKey();
                    users.add(obj("userId", userId(p), "userName", p, "nickName", nicks.getOrDefault(p, p), "userImage", "",
                            "phone", p, "bindTime", bindTimes.getOrDefault(p, 0L)));
                }
                return ok(obj("users", users, "list", users));
            }
            default:
                return err(404, "unknown " + op);
        }
    }

    static String userId(String phone) {
        return "U" + Math.abs(phone.hashCode());
    }

    /** The account the device is bound to, or null. */
    String owner() {
        for (Map.Entry<String, Set<String>> e : bound.entrySet()) if (e.getValue().contains(UUID)) return e.getKey();
        return null;
    }

    /** The device's factory reset unbinds it. */
    void reset() {
        bound.clear();
        sharers.clear();
        autoUpgrade.clear();
        assist.clear();
        invites.clear();
    }

    private static <V> void move(Map<String, V> m, String from, String to) {
        V v = m.remove(from);
        if (v != null) m.put(to, v);
    }

    private boolean code(String phone, String code) {
        return phone != null && code != null && code.equals(codes.get(phone));
    }
}
