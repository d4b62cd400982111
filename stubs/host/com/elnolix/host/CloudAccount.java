// Stands in for the vendor's cloud account service (APPS_BASE_URL / APP_BASE_URL): sign-in by an SMS code it
// issues (and accepts only that code), refresh and access tokens, the user's info, the devices bound to the
// account, their online state and the device access token (the device's kid; a phone the account has not verified
// gets 260102 until the device's SMS check verifies it). Its gateway paths
// (/gateway/api/..., /ota/v1/device/...) are relayed to the device, as the vendor's gateway does.
package com.elnolix.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
    private final Map<String, String> nicks = new ConcurrentHashMap<>();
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
    /** The app build the update service hands out. */
    static final byte[] APK = "PK\3\4 app build".getBytes(StandardCharsets.UTF_8);

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String p = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex);
            JsonObject in = body(ex);
            for (Map.Entry<String, String> e : q.entrySet()) if (!in.has(e.getKey())) in.addProperty(e.getKey(), e.getValue());
            HostStandIns d = HostStandIns.start();
            if (p.equals("/ota/latestVersion")) { // the app-update service: a build one number above the asking app's version
                String v = String.valueOf(q.get("version")), next = v.replaceAll("\\d+$", "") + (Integer.parseInt("0" + v.replaceAll(".*\\D", "")) + 1);
                json(ex, obj("errorCode", 0, "data", obj("status", 1, "force", 0, "versionInfo", obj("version", next, "size", APK.length,
                        "url", "http://127.0.0.1:" + d.cloudPort + "/ota/app-" + next + ".apk", "description", arr(Collections.singletonList(obj("description", "Fixes")))))));
            } else if (p.startsWith("/ota/app-")) {
                send(ex, 200, "application/vnd.android.package-archive", APK);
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
                "deviceType", MODEL, "mac", MAC, "bc", UUID, "status", online ? 0 : 2, "online", online, "ip", d.deviceHost);
    }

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
                if (!code(phone, str(in, "verifyCode"))) return err(10015, "wrong verification code");
                codes.remove(phone);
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
            case "logout":
                return ok(null);
            case "policy":
                return ok(obj("version", "v2.0.0", "privacyUrl", "http://127.0.0.1:" + d.cloudPort + "/policy/privacy.html",
                        "agreementUrl", "http://127.0.0.1:" + d.cloudPort + "/policy/agreement.html"));
        }
        String who = phone(in);
        if (who == null) return err(10007, "not signed in");
        userId = "U" + Math.abs(who.hashCode());
        Set<String> devs = bound.computeIfAbsent(who, x -> new LinkedHashSet<>());
        boolean mine = devs.contains(String.valueOf(str(in, "deviceId"))) || devs.contains(String.valueOf(str(in, "uuid")));
        switch (op) {
            case "getUserInfo":
            case "getLoggedUserInfo":
                return ok(obj("userId", userId, "nickName", nicks.getOrDefault(who, who), "userImage", "", "phone", who, "area", "86"));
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
            case "delete": {
                List<String> ids = strings(in, "msgId");
                List<JsonObject> l = messages.getOrDefault(who, new ArrayList<>());
                if (op.equals("delete")) l.removeIf(m -> ids.contains(str(m, "msgId")));
                else for (JsonObject m : l) if (ids.contains(str(m, "msgId"))) m.addProperty("isRead", true);
                return ok(null);
            }
            case "updateUserInfo":
                if (str(in, "nickname") != null) nicks.put(who, str(in, "nickname"));
                return ok(null);
            case "accountBindList":
            case "getHistoryList": {
                List<JsonElement> l = new ArrayList<>();
                for (String id : devs) if (id.equals(UUID)) l.add(device(d, d.online));
                JsonArray a = new JsonArray();
                for (JsonElement e : l) a.add(e);
                return ok(obj("devices", a, "device_list", a));
            }
            case "devAccessToken": {
                if (!mine) return err(28006, "device not bound");
                Set<String> ids = phones.computeIfAbsent(who, x -> ConcurrentHashMap.newKeySet());
                String id = String.valueOf(str(in, "client_unique_key"));
                if (ids.isEmpty()) ids.add(id);
                return ids.contains(id) ? ok(obj("kid", String.valueOf(d.kid), "deviceId", UUID)) : err(260102, "a new phone: verify the account");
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
                return ok(obj("kid", String.valueOf(d.kid), "deviceId", UUID, "uuid", UUID, "deviceName", NAME, "deviceType", MODEL, "mac", MAC, "status", 1, "online", true, "username", who));
            case "accountUnBind":
                devs.remove(str(in, "deviceId"));
                return ok(null);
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
            case "devBindList":
                return ok(obj("users", new JsonArray(), "list", new JsonArray()));
            default:
                return err(404, "unknown " + op);
        }
    }

    /** The account the device is bound to, or null. */
    String owner() {
        for (Map.Entry<String, Set<String>> e : bound.entrySet()) if (e.getValue().contains(UUID)) return e.getKey();
        return null;
    }

    /** The device's factory reset unbinds it. */
    void reset() {
        bound.clear();
        invites.clear();
    }

    private boolean code(String phone, String code) {
        return phone != null && code != null && code.equals(codes.get(phone));
    }
}
