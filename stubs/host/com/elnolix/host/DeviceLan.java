// Stands in for the NAS device's own HTTP API on the LAN (the lanUrl Retrofit interfaces, list_interface.json,
// the favorite and tag URLs, and the file and thumbnail URLs), working on the folder that plays the device's disk
// and on HostStandIns' in-memory state. Requests are routed by "<last path segment>:<opt>" (or the last two
// segments), which the cloud's gateway paths relayed by CloudAccount share.
package com.elnolix.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.elnolix.host.HostStandIns.*;

final class DeviceLan implements HttpHandler {
    /** Share links a device keeps at most; past it a new one is refused (41053, too many shares). */
    static final int MAX_LINKS = 3;
    /** The plugins the device offers: Xunlei's downloader and Baidu's net disk. */
    static final List<String> PLUGINS = java.util.Arrays.asList("7DB228551936F49A61C6B965886AD840", "b58a10e8c3414d79ba77cdca4ad3a6a2");
    /** The markers a search answer puts around the match in a name: start and end of text, which no name holds. */
    static final String MARKS = "\u0002\u0003";
    private final HostStandIns d;

    DeviceLan(HostStandIns device) {
        d = device;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (d.lanDown) {
            ex.close(); // the connection ends without an answer
            return;
        }
        try {
            String p = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex);
            if (p.equals("/list_interface.json")) {
                json(ex, capabilities());
            } else if (p.equals("/file") || "consume".equals(q.get("opt"))) {
                fileBytes(ex, d.file(q.get("path")));
            } else if (p.startsWith("/check/")) {
                send(ex, 200, "text/html;charset=utf-8", ("<html><body>" + NAME + " self check: ok</body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject in = body(ex);
                for (Map.Entry<String, String> e : q.entrySet()) if (!in.has(e.getKey())) in.addProperty(e.getKey(), e.getValue());
                json(ex, answer(key(p, q.get("opt")), in));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, err(-1, String.valueOf(e)));
        }
    }

    static String key(String path, String opt) {
        if (path.endsWith("/api/v1/device/users/user/tags/get")) return "tags:get_v2";
        String[] s = path.replaceAll("/+$", "").split("/");
        String k = opt != null ? s[s.length - 1] + ":" + opt : (s.length > 1 ? s[s.length - 2] : "") + ":" + s[s.length - 1];
        return path.contains("/efs/") ? "efs:" + k.substring(k.indexOf(':') + 1) : k;
    }

    /** The device's capabilities: a cloud-2.0 device, without pub_net_api (so the app keeps to the LAN routes) unless its firmware offers it. */
    static JsonObject capabilities() {
        JsonObject rest = HostStandIns.start().ledFanControl ? obj("opt=get_led_control", obj("plat_support", 3), "opt=get_fan_start_temperature", new JsonObject()) : new JsonObject();
        JsonObject c = obj("favorites", new JsonObject(), "tags", new JsonObject(), "tag2.0", new JsonObject(),
                "efs", obj("opt=upload_file", new JsonObject()), "file", obj("opt=search_by_dir", new JsonObject()),
                "recycle", new JsonObject(), "hdmi", new JsonObject(), "keep-alive", new JsonObject(), "rest_api", rest, "hide_album", new JsonObject(), "share_album2.0", new JsonObject(),
                "share_file_download", new JsonObject(), "recent", new JsonObject(), "album_contains_video", new JsonObject(),
                "search2.0", new JsonObject(), "cloud2.0", new JsonObject(), "auto_upgrade", new JsonObject(), "ppclib", obj("opt=ppc_get_device_network_status_unlogin", new JsonObject()));
        if (HostStandIns.start().pubNetApi) c.add("pub_net_api", new JsonObject());
        return c;
    }

    JsonObject answer(String k, JsonObject in) throws IOException {
        String path = str(in, "path");
        int offset = num(in, "offset", 0), len = num(in, "len", 0), sort = num(in, "sort_type", 0);
        switch (k) {
            // ---- files
            case "file:get_space_list":
                return ok(obj("space_list", arr(spaces())));
            case "efs:search": {
                String word = String.valueOf(str(in, "search_key")).toLowerCase(Locale.ROOT);
                List<File> l = new ArrayList<>();
                for (File f : all(d.file(path == null ? EFS : path))) if (f.getName().toLowerCase(Locale.ROOT).contains(word)) l.add(f);
                return files(l, offset, len);
            }
            case "file:get_list":
            case "efs:querydir": {
                if (k.startsWith("efs") && !d.efsLogin) return err(230001, "not logged in to the encrypted space");
                File dir = d.file(path);
                if (!dir.isDirectory()) return err(10003, "no such folder");
                return files(HostStandIns.list(dir, sort), offset, len);
            }
            case "file:is_exist":
                return ok(obj("exist", d.file(path).exists()));
            case "file:mkdir":
            case "efs:mkdir": {
                File f = d.file(path);
                return f.exists() ? err(10005, "exists") : f.mkdirs() ? ok(null) : err(10006, "mkdir failed");
            }
            case "file:rename":
            case "efs:rename": {
                File from = d.file(str(in, "src_path")), to = d.file(str(in, "des_path"));
                if (!from.exists()) return err(10003, "no such file");
                if (to.exists()) return err(10005, "exists");
                to.getParentFile().mkdirs();
                return from.renameTo(to) ? ok(null) : err(10006, "rename failed");
            }
            case "file:delete":
            case "device:deleteFileList": {
                for (String s : strings(in, "path_list", "paths")) d.recycle(s);
                return ok(obj("taskId", String.valueOf(System.nanoTime())));
            }
            case "device:queryRecycleProgress":
                return ok(obj("cur_progress", 100, "total_progress", 100, "status", 2));
            case "file:get_condition_list": {
                // the condition's type is a set of bits: 1 video, 2 picture, 4 music, 8 document
                int type = num(in, "type", -1), bit[] = {0, 1, 4, 2, 8};
                List<File> l = new ArrayList<>();
                String date = str(in, "date");
                List<String> sfx = strings(in, "suffix_list"); // ".doc" takes .doc and .docx
                for (File f : walk(d.disk)) if ((type < 0 || type(f) < bit.length && (type & bit[type(f)]) != 0) && inMonth(f, date)
                        && (sfx.isEmpty() || sfx.stream().anyMatch(x -> f.getName().toLowerCase(Locale.ROOT).endsWith(x) || f.getName().toLowerCase(Locale.ROOT).endsWith(x + "x"))))
                    l.add(f);
                return files(l, offset, len);
            }
            case "file:get_type_list":
            case "file:get_type_list_pro": {
                int type = num(in, "type", 3);
                List<File> l = new ArrayList<>();
                for (File f : HostStandIns.list(d.file(path), sort)) if (type(f) == type || type == 3 && type(f) == 1) l.add(f);
                return files(l, offset, len);
            }
            case "file:get_file_attr":
            case "file:get_attr": {
                File f = d.file(path);
                if (!f.exists()) return err(10003, "no such file");
                List<JsonObject> tl = new ArrayList<>();
                for (Map.Entry<String, java.util.Set<String>> e : d.tags.entrySet()) if (e.getValue().contains(path)) tl.add(obj("t", e.getKey()));
                JsonArray names = new JsonArray();
                for (JsonObject t : tl) names.add(t.get("t"));
                return ok(obj("mtime", f.lastModified() / 1000, "file_type", type(f), "is_dir", f.isDirectory() ? 1 : 0, "size", size(f),
                        "is_favorites", d.favorites.contains(path) ? 1 : 0, "lp_value", 0, "tag_list", names, "advanced", 0));
            }
            case "file:get_date_list": {
                List<JsonObject> l = new ArrayList<>();
                java.util.Set<String> seen = new LinkedHashSet<>();
                java.util.Calendar c = java.util.Calendar.getInstance();
                for (File f : walk(d.disk)) {
                    if (type(f) != 3 && type(f) != 1) continue;
                    c.setTimeInMillis(f.lastModified());
                    int y = c.get(java.util.Calendar.YEAR), m = c.get(java.util.Calendar.MONTH) + 1;
                    if (seen.add(y + "-" + m)) l.add(obj("year", y, "month", m));
                }
                return ok(obj("dataList", arr(page(l, offset, len))));
            }
            case "file:get_gps_list": {
                List<JsonObject> l = new ArrayList<>();
                for (File f : walk(d.disk)) {
                    double[] ll = gps(f);
                    if (ll == null || ll[0] < dbl(in, "start_latitude", -90) || ll[0] > dbl(in, "end_latitude", 90)
                            || ll[1] < dbl(in, "start_longtitude", -180) || ll[1] > dbl(in, "end_longtitude", 180)) continue;
                    JsonObject o = fileJson(f, false);
                    o.addProperty("latitude", ll[0]);
                    o.addProperty("longtitude", ll[1]);
                    o.addProperty("location", "");
                    l.add(o);
                }
                l = page(l, offset, len);
                return ok(obj("count", l.size(), "file_list", arr(l)));
            }
            case "file:search": {
                String word = String.valueOf(str(in, "search_key")).toLowerCase(Locale.ROOT);
                List<File> l = new ArrayList<>();
                for (File f : all(d.file(path == null ? "/" : path))) if (f.getName().toLowerCase(Locale.ROOT).contains(word)) l.add(f);
                List<JsonObject> out = new ArrayList<>();
                for (File f : page(l, offset, len)) {
                    JsonObject o = fileJson(f, true);
                    o.addProperty("is_favorites", d.favorites.contains(d.path(f)) ? 1 : 0);
                    o.add("tag_name_list", new JsonArray());
                    // the name with the match between the two markers that high_light_character names
                    int at = f.getName().toLowerCase(Locale.ROOT).indexOf(word);
                    o.addProperty("highlight_name", f.getName().substring(0, at) + MARKS.charAt(0) + f.getName().substring(at, at + word.length())
                            + MARKS.charAt(1) + f.getName().substring(at + word.length()));
                    o.addProperty("text_type", 0);
                    o.addProperty("location", "");
                    out.add(o);
                }
                return ok(obj("total_count", l.size(), "total_file_amount", l.size(), "high_light_character", MARKS, "file_list", arr(out)));
            }
            case "file:get_album_list":
            case "file:get_album_list_pro":
                return albums(num(in, "album_flag", -1), num(in, "child_count", 4), offset, len);
            case "file:hide_album_list":
                JsonElement hide = in.get("is_hide");
                for (String s : strings(in, "path_list")) {
                    if (hide == null || (hide.getAsJsonPrimitive().isBoolean() ? hide.getAsBoolean() : hide.getAsInt() == 1)) d.hiddenAlbums.add(s);
                    else d.hiddenAlbums.remove(s);
                }
                return ok(null);
            // ---- recent records: files added in the last days, one record per folder
            case "file:get_recent_list": {
                List<JsonObject> recs = records(num(in, "aggregation_count", 4));
                return ok(obj("count", recs.size(), "total_count", recs.size(), "record_list", arr(page(recs, offset, len))));
            }
            case "file:get_aggregation_list": {
                String dir = recordDirs().get(num(in, "record_id", 0));
                List<File> l = new ArrayList<>();
                if (dir != null) for (File f : HostStandIns.list(d.file(dir), 1)) if (!f.isDirectory()) l.add(f);
                return files(l, offset, len);
            }
            case "file:hide_recent_record":
            case "file:clear_recent_record":
                if (in.has("record_id")) d.hiddenRecords.add(num(in, "record_id", -1));
                else d.hiddenRecords.addAll(recordDirs().keySet());
                return ok(null);
            // ---- recycle bin
            case "file:get_recycle_file_list": {
                List<JsonObject> l = new ArrayList<>();
                for (File f : HostStandIns.list(d.file(RECYCLE), 1)) {
                    File[] in1 = f.listFiles();
                    if (in1 == null || in1.length == 0) continue;
                    JsonObject o = fileJson(in1[0], false);
                    o.addProperty("path", d.path(in1[0]));
                    o.addProperty("original_path", HostStandIns.original(f));
                    o.addProperty("dtime", f.lastModified() / 1000);
                    l.add(o);
                }
                return ok(obj("total_count", l.size(), "survive_time", surviveTime(), "file_list", arr(page(l, offset, len))));
            }
            case "file:restore_recycle":
            case "device:restoreRecycle":
                for (String s : strings(in, "paths")) d.restore(s);
                return ok(obj("taskId", String.valueOf(System.nanoTime())));
            case "file:delete_recycle":
            case "device:deleteRecycleFileList":
                for (String s : strings(in, "paths")) deleteTree(d.file(s).getParentFile());
                return ok(obj("taskId", String.valueOf(System.nanoTime())));
            case "file:set_recycle_empty":
            case "device:clearRecycle":
                for (File f : HostStandIns.list(d.file(RECYCLE), 0)) deleteTree(f);
                return ok(obj("taskId", String.valueOf(System.nanoTime())));
            case "file:get_recycle_survive_time":
                return ok(obj("survive_time", surviveTime()));
            case "file:set_recycle_survive_time":
                d.settings.put("survive_time", in.get("survive_time"));
                return ok(null);
            // ---- favorites
            case "favorite_files:get":
            case "favorite_files:search": {
                String word = str(in, "search_key");
                List<File> l = new ArrayList<>();
                for (String s : d.favorites) {
                    File f = d.file(s);
                    if (f.exists() && (word == null || f.getName().contains(word))) l.add(f);
                }
                return files(l, offset, len);
            }
            case "favorite_files:add":
            case "favorite_files:delete":
                for (String s : strings(in, "file_list", "path_list", "paths")) {
                    if (k.endsWith("add")) d.favorites.add(s);
                    else d.favorites.remove(s);
                }
                return ok(null);
            // ---- tags
            case "tags:add":
                d.tags.putIfAbsent(str(in, "tag_name"), new LinkedHashSet<>());
                return ok(null);
            case "tags:delete":
                d.tags.remove(str(in, "tag_name"));
                return ok(null);
            case "tags:edit":
                if (!d.tags.containsKey(str(in, "old_tag_name"))) return err(10003, "no such tag");
                d.tags.put(str(in, "tag_name"), d.tags.remove(str(in, "old_tag_name")));
                return ok(null);
            case "tags:get": {
                List<JsonObject> l = new ArrayList<>();
                for (Map.Entry<String, java.util.Set<String>> e : d.tags.entrySet())
                    l.add(obj("tag_name", e.getKey(), "tag_file_amount", e.getValue().size(), "use_time", 0, "letter", e.getKey().substring(0, 1).toUpperCase(Locale.ROOT)));
                return ok(obj("total_count", l.size(), "tag_list", arr(page(l, offset, len))));
            }
            case "tags:get_v2": {
                Map<String, List<JsonObject>> byLetter = new java.util.TreeMap<>();
                for (Map.Entry<String, java.util.Set<String>> e : d.tags.entrySet())
                    byLetter.computeIfAbsent(e.getKey().substring(0, 1).toUpperCase(Locale.ROOT), x -> new ArrayList<>())
                            .add(obj("tag_name", e.getKey(), "tag_file_amount", e.getValue().size(), "use_time", 0));
                List<JsonObject> l = new ArrayList<>();
                for (Map.Entry<String, List<JsonObject>> e : byLetter.entrySet()) l.add(obj("letter", e.getKey(), "tags", arr(e.getValue())));
                return ok(obj("total_count", d.tags.size(), "tag_list", arr(l)));
            }
            case "tag:get": {
                List<File> l = new ArrayList<>();
                for (String s : d.tags.getOrDefault(str(in, "tag_name"), new LinkedHashSet<>())) if (d.file(s).exists()) l.add(d.file(s));
                JsonObject r = files(l, offset, len);
                int dirs = 0;
                for (File f : l) if (f.isDirectory()) dirs++;
                r.getAsJsonObject("data").addProperty("dir_amount", dirs);
                return r;
            }
            case "file:add_tags":
            case "files:add_tags":
            case "file:delete_tags": {
                List<String> paths = path != null ? java.util.Collections.singletonList(path) : strings(in, "file_list", "path_list");
                for (String t : strings(in, "tag_list", "tags")) {
                    d.tags.putIfAbsent(t, new LinkedHashSet<>());
                    if (k.startsWith("file:delete")) d.tags.get(t).removeAll(paths);
                    else d.tags.get(t).addAll(paths);
                }
                return ok(null);
            }
            case "file:get_tags":
            case "file:get_untags": {
                List<JsonObject> l = new ArrayList<>();
                for (Map.Entry<String, java.util.Set<String>> e : d.tags.entrySet())
                    if (e.getValue().contains(path) == k.endsWith("get_tags")) l.add(obj("tag_name", e.getKey(), "tag_file_amount", e.getValue().size()));
                return ok(obj("total_count", l.size(), "tag_list", arr(l)));
            }
            // ---- share links
            case "file:create_share":
            case "v2:createShare": {
                if (d.shares.size() >= MAX_LINKS) return err(41053, "too many shares");
                String key = Long.toHexString(System.nanoTime());
                JsonArray fl = in.has("file_list") && in.get("file_list").isJsonArray() ? in.getAsJsonArray("file_list") : new JsonArray();
                String name = str(in, "share_name") != null ? str(in, "share_name") : str(in, "shareName");
                JsonObject s = obj("share_key", key, "shareKey", key, "name", name, "share_name", name, "password", num(in, "have_pwd", 0) == 1 ? key.substring(0, 4) : "",
                        "have_pwd", num(in, "have_pwd", 0), "status", 1, "type", 0, "file_count", fl.size(), "expire", num(in, "expire", 0),
                        "create_time", System.currentTimeMillis() / 1000, "url", "http://" + d.deviceHost + "/s/" + key, "file_list", fl);
                d.shares.add(s);
                return ok(s);
            }
            case "file:get_share":
                return ok(obj("total_count", d.shares.size(), "share_list", arr(page(d.shares, offset, len))));
            case "file:cancel_share":
            case "v2:deleteShare": {
                List<String> keys = strings(in, "shareKeys");
                d.shares.removeIf(s -> keys.contains(str(s, "share_key")) || String.valueOf(str(s, "url")).equals(str(in, "url")));
                return ok(null);
            }
            // ---- files saved from share links: the device fetches each file's url into the user's space at once
            case "task_list:save_files": {
                if (in.has("fileList")) for (JsonElement e : in.getAsJsonArray("fileList")) {
                    String name = str(e.getAsJsonObject(), "name"), url = str(e.getAsJsonObject(), "url");
                    File to = d.file(d.home(d.loginUser) + "/" + name);
                    try (java.io.InputStream from = new java.net.URL(url).openStream()) {
                        java.nio.file.Files.copy(from, to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    }
                    d.shareSaves.add(0, obj("task_id", Long.toString(System.nanoTime(), 36), "name", name, "path", d.path(to),
                            "share_key", str(in, "shareKey"), "share_name", name, "share_path", url, "is_dir", false, "status", 3,
                            "total_size", to.length(), "completed_size", to.length(), "speed", 0));
                }
                return ok(null);
            }
            case "task_list:get_uncompleted_tasks":
                return ok(obj("totalCount", 0, "task_list", new JsonArray()));
            case "task_list:get_completed_tasks":
                return ok(obj("totalCount", d.shareSaves.size(), "task_list", arr(page(d.shareSaves, offset, len))));
            case "task_list:del_tasks": {
                List<String> ids = strings(in, "taskIdList");
                for (JsonObject t : d.shareSaves) if (ids.contains(str(t, "task_id")) && num(in, "delFile", 0) == 1) d.file(str(t, "path")).delete();
                d.shareSaves.removeIf(t -> ids.contains(str(t, "task_id")));
                return ok(null);
            }
            case "task_list:stop_tasks":
            case "task_list:start_tasks":
                return ok(null);
            // ---- users (the logged-in local account and the device's accounts)
            case "user:get_info":
                return ok(obj("username", user(), "nick_username", user(), "is_admin", "admin".equals(user()), "image", "",
                        "server_userid", d.cloud.userId, "bind_status", 1));
            case "user:refresh_token":
                return ok(obj("kid", String.valueOf(d.kid)));
            case "user:get_smb_info": {
                JsonElement smb = d.settings.get("smb");
                return ok(smb != null ? smb.getAsJsonObject() : obj("username", user(), "pwd", "", "status", 0));
            }
            case "user:set_smb":
                d.settings.put("smb", obj("username", str(in, "username"), "pwd", str(in, "pwd"), "status", num(in, "status", 0)));
                return ok(null);
            case "user:admin_get_no_bind_user_list": {
                List<JsonObject> l = new ArrayList<>();
                for (String u : d.users.keySet()) if (!u.equals("admin")) l.add(obj("username", u, "nickname", ShadowDMNativeAPIs.nick(u),
                        "used_capacity", size(d.file(d.home(u))), "create_time", d.created.getOrDefault(u, 0L)));
                return ok(obj("user_list", arr(l), "total_count", l.size()));
            }
            case "user:cloud_get_user_capacity":
                return ok(obj("used_capacity", size(d.file(d.home(user())))));
            case "user:admin_get_login_history":
                return ok(obj("history_list", new JsonArray()));
            case "user:send_verify": { // the device has the cloud text the code to the account's phone ("user" when a phone verifies itself)
                String to = str(in, "phone") != null ? str(in, "phone") : str(in, "user");
                if (to != null) d.cloud.codes.put(to, String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
                return ok(null);
            }
            case "user:sync_client_info":
            case "user:cloud_logout":
            case "user:unbind":
            case "user:invite":
                return ok(null);
            case "user:verify_login": // a phone proves the account by the code the device sent; the cloud then knows that phone
                String who = String.valueOf(str(in, "user"));
                if (!String.valueOf(str(in, "verify")).equals(d.cloud.codes.get(who))) return err(260103, "wrong verification code");
                d.cloud.codes.remove(who);
                d.cloud.phones.computeIfAbsent(who, x -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(String.valueOf(str(in, "unique_identity")));
                // fall through
            case "user:cloud_login":
            case "user:bind_key":
            case "user:admin_bind": {
                // the device's user the login is for: the local user it names, else the cloud account, which is the admin when the device is bound to it
                String name = str(in, "local_user") != null ? str(in, "local_user") : String.valueOf(str(in, "user")).equals(d.cloud.owner()) ? "admin" : str(in, "user");
                JsonObject r = ok(obj("kid", String.valueOf(d.kid), "username", name, "is_admin", "admin".equals(name)));
                r.addProperty("kid", String.valueOf(d.kid));
                return r;
            }
            case "user:is_admin_bind":
                return ok(obj("is_bind", d.adminPwd != null ? 1 : 0));
            // ---- the device itself
            case "dev:get_info":
                return ok(obj("mac", MAC, "wan_wired_ip", d.deviceHost, "wan_wired_mask", "255.255.255.0", "gateway", "", "dns1", "", "dns2", "",
                        "model_name", d.model, "device_model", d.model, "version_code", d.firmware, "version_flag", 0, "fw_version", d.firmware,
                        "mcu_version", d.firmware, "total_capacity", d.disk.getTotalSpace() / 1024, "free_capacity", d.disk.getUsableSpace() / 1024, // KB
                        "custom_code", "", "device_name", nick(), "device_id", UUID));
            case "dev:get_version":
                return ok(obj("version", d.firmware, "fw_version", d.firmware));
            case "dev:get_latest_fw_version":
                return ok(obj("version", d.firmware, "fw_version", d.firmware, "is_latest", 1));
            case "dev:get_led_control":
            case "dev:get_fan_start_temperature":
                return ok(obj("led_control_status", setting("led_control_status", 1), "fan_start_temperature", setting("fan_start_temperature", 50)));
            case "dev:set_led_control":
            case "dev:set_fan_start_temperature":
            case "dev:set_nick_name":
            case "dev:set_sleep_time":
            case "dev:set_smb_status":
                for (Map.Entry<String, JsonElement> e : in.entrySet()) if (!e.getKey().equals("kid") && !e.getKey().equals("ssig")) d.settings.put(e.getKey(), e.getValue());
                return ok(null);
            case "dev:get_nick_name":
                return ok(obj("nick_name", nick()));
            case "dev:get_sleep_time":
                return ok(obj("sleep_time", setting("sleep_time", 0)));
            case "dev:get_smb_status":
                return ok(obj("is_enable", setting("is_enable", 0), "can_access_public", setting("can_access_public", 0), "can_nobody_access", setting("can_nobody_access", 0)));
            case "dev:get_performance_parameter":
                return ok(obj("cpu_usage", 1, "memory_usage", 10, "cpu_temperature_status", 0, "upload_rate", 0, "download_rate", 0));
            case "dev:get_monitor_sys_disk_capacity":
                return ok(obj("total", d.disk.getTotalSpace(), "available", d.disk.getUsableSpace()));
            case "dev:get_monitor_disk_info":
                return ok(obj("list", arr(disks())));
            case "dev:get_monitor_danger_list":
                return ok(obj("danger_list", new JsonArray()));
            case "dev:get_monitor_temperature":
                return ok(obj("status", 0, "temperature", 35));
            case "dev:get_network_status":
            case "network:get_status":
                return ok(obj("status", 1, "ip", d.deviceHost, "mac", MAC));
            case "dev:get_monitor_net_speed":
                return ok(obj("upload_rate", 0, "download_rate", 0));
            case "dev:get_system_info":
                return ok(obj("device_name", nick(), "file_system", "ext4", "boot_time", BOOT / 1000, "cpu_rate", 1.0, "ram_rate", 10.0));
            case "dev:admin_shutdown": // off until it is started again (online set anew)
                d.online = false;
                return ok(null);
            case "dev:admin_reboot":
            case "dev:heart_beat":
                return ok(null);
            case "disk:get_list":
                return ok(obj("disk_list", arr(disks())));
            case "disk:get_smart_info":
                return ok(obj("smart_list", arr(disks())));
            // ---- encrypted space (its home is a folder of the same disk)
            case "efs:get":
                return ok(obj("status", d.efsPwd == null ? 0 : 1));
            case "efs:open":
            case "efs:reset":
                d.efsPwd = str(in, "pwd");
                d.efsLogin = false;
                return ok(null);
            case "efs:modify":
                if (!String.valueOf(str(in, "pwd")).equals(d.efsPwd)) return err(230003, "wrong password");
                d.efsPwd = str(in, "new_pwd");
                d.efsLogin = false;
                return ok(null);
            case "efs:login":
                if (d.efsPwd == null || !d.efsPwd.equals(str(in, "pwd"))) return err(230003, "wrong password");
                d.efsLogin = true;
                return ok(obj("efs_home", EFS, "status", 1));
            case "efs:logout":
                d.efsLogin = false;
                return ok(null);
            case "efs:close_by_verifycode":
                String phone = String.valueOf(str(in, "phone"));
                if (!String.valueOf(str(in, "verify")).equals(d.cloud.codes.get(phone))) return err(260103, "wrong verification code");
                d.cloud.codes.remove(phone);
                // fall through: closing clears the password and the space's files
            case "efs:close":
                d.efsPwd = null;
                d.efsLogin = false;
                for (File f : HostStandIns.list(d.file(EFS), 0)) deleteTree(f);
                return ok(null);
            case "efs:bind":
                return ok(null);
            case "efs:getspaceinfo":
                return obj("error_code", 0, "efs_home", EFS, "total_size", size(d.file(EFS)));
            // ---- the HDMI output (a clock for a video; seek and length in milliseconds)
            case "hdmi:image":
            case "hdmi:video":
                if (!d.file(path).isFile()) return err(10003, "no such file");
                d.hdmiPath = path;
                d.hdmiVideo = k.equals("hdmi:video");
                d.hdmiPlaying = d.hdmiVideo;
                d.hdmiRotate = 0;
                d.hdmiSeek = num(in, "seek", 0);
                d.hdmiClock = System.currentTimeMillis();
                return ok(null);
            case "hdmi:rotate":
                if (d.hdmiPath == null || d.hdmiVideo) return err(10003, "no picture shown");
                d.hdmiRotate = num(in, "rotate", 0);
                return ok(null);
            case "hdmi:stop_video":
            case "hdmi:resume_video":
                if (d.hdmiPath == null || !d.hdmiVideo) return err(10003, "no video shown");
                d.hdmiSeek = hdmiTime();
                d.hdmiClock = System.currentTimeMillis();
                d.hdmiPlaying = k.equals("hdmi:resume_video");
                return ok(null);
            case "hdmi:video_info":
                if (d.hdmiPath == null || !d.hdmiVideo) return err(10003, "no video shown");
                try (java.io.InputStream video = new java.io.FileInputStream(d.file(d.hdmiPath))) {
                    return ok(obj("status", d.hdmiPlaying, "seek", hdmiTime(), "total", org.videolan.libvlc.MediaPlayer.lengthOf(video)));
                }
            case "hdmi:status":
                return ok(obj("status", d.hdmiMute));
            case "hdmi:switch":
                d.hdmiMute = in.has("status") && in.get("status").getAsBoolean();
                return ok(null);
            case "hdmi:quit":
                d.hdmiPath = null;
                d.hdmiPlaying = false;
                return ok(null);
            case "xunlei:switch":
                return ok(obj("path", str(in, "url")));
            // ---- plugins: the device offers the Xunlei and Baidu ones; their accounts are bound on the vendors' own pages
            case "plugin:get_plugin_list": {
                List<JsonObject> l = new ArrayList<>();
                for (String id : PLUGINS) l.add(obj("plugin_id", id, "install_flag", d.plugins.contains(id) ? 1 : 0));
                return ok(obj("plugin_list", arr(l)));
            }
            case "plugin:install":
                return PLUGINS.contains(str(in, "plugin_id")) && d.plugins.add(str(in, "plugin_id")) ? ok(null) : err(10005, "not offered or installed");
            case "plugin:open":
                return d.plugins.contains(str(in, "plugin_id")) ? ok(null) : err(10003, "not installed");
            case "xunlei:get_status": // no Xunlei account is bound: runner and auth both empty
                return ok(obj("runner_status", obj("status", ""), "auth_status", obj("status", "")));
            case "xunlei:bind":
                return ok(obj("url", "http://" + d.deviceHost + "/xunlei/bind?kid=" + str(in, "kid")));
            case "v1:checkBind": // no Baidu account is bound
                return err(10009, "not bound");
            default:
                return err(404, "unknown " + k);
        }
    }

    // ---- helpers -------------------------------------------------------------------------------

    String user() {
        return d.loginUser == null ? "admin" : d.loginUser;
    }

    long hdmiTime() {
        return d.hdmiSeek + (d.hdmiPlaying ? System.currentTimeMillis() - d.hdmiClock : 0);
    }

    String nick() {
        JsonElement n = d.settings.get("nick_name");
        return n == null ? NAME : n.getAsString();
    }

    int setting(String k, int def) {
        JsonElement e = d.settings.get(k);
        return e == null ? def : e.getAsInt();
    }

    /** Seconds a recycled file is kept: 30 days unless the app set another. */
    int surviveTime() {
        return setting("survive_time", 30 * 86400);
    }

    JsonObject fileJson(File f, boolean intDir) {
        JsonObject o = obj("name", f.getName(), "path", d.path(f), "size", f.isDirectory() ? 0 : f.length(),
                "mtime", f.lastModified() / 1000, "add_time", f.lastModified() / 1000, "file_type", type(f), "duration", 0,
                "lp_value", 0, "is_favorites", d.favorites.contains(d.path(f)), "uri", uri(d.path(f)));
        if (intDir) o.addProperty("is_dir", f.isDirectory() ? 1 : 0);
        else o.addProperty("is_dir", f.isDirectory());
        return o;
    }

    String uri(String path) {
        try {
            return "/file?path=" + java.net.URLEncoder.encode(path, "UTF-8") + "&kid=" + d.kid;
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject files(List<File> l, int offset, int len) {
        List<JsonObject> out = new ArrayList<>();
        for (File f : page(l, offset, len)) out.add(fileJson(f, false));
        return ok(obj("total_count", l.size(), "total_file_amount", l.size(), "file_list", arr(out)));
    }

    List<JsonObject> spaces() {
        long total = d.disk.getTotalSpace(), free = d.disk.getUsableSpace();
        List<JsonObject> l = new ArrayList<>();
        l.add(obj("id", 1, "name", "public", "path", PUBLIC, "is_public", 1, "total_size", total, "available_size", free));
        l.add(obj("id", 2, "name", user(), "path", d.home(user()), "is_public", 0, "total_size", total, "available_size", free));
        d.file(d.home(user())).mkdirs();
        return l;
    }

    List<JsonObject> disks() {
        return java.util.Collections.singletonList(obj("id", 1, "dev", "sda1", "name", "disk1", "model", MODEL + "-disk", "nick_name", "disk1", "path", "/", "disk_type", 0, "fs_type", "ext4",
                "is_mount", 1, "is_format", 1, "is_system_disk", 1, "is_external_disk", 0, "rw_status", 0, "status", 0,
                "total_capacity", d.disk.getTotalSpace(), "free_capacity", d.disk.getUsableSpace(), "temperature", 35, "health", 0));
    }

    /** A photo's position (latitude, longitude) from its EXIF GPS tags, or null. */
    static double[] gps(File f) {
        if (type(f) != 3) return null;
        try {
            float[] ll = new float[2];
            return new android.media.ExifInterface(f.getPath()).getLatLong(ll) ? new double[]{ll[0], ll[1]} : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    static double dbl(JsonObject o, String k, double def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : def;
    }

    /** Whether a file was modified in the month "year-month" (any file when none is given). */
    static boolean inMonth(File f, String date) {
        if (date == null || date.isEmpty()) return true;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(f.lastModified());
        String[] ym = date.split("-");
        return c.get(java.util.Calendar.YEAR) == Integer.parseInt(ym[0].trim()) && c.get(java.util.Calendar.MONTH) + 1 == Integer.parseInt(ym[1].trim());
    }

    /** Every visible file and folder under a folder. */
    static List<File> all(File dir) {
        List<File> out = new ArrayList<>();
        for (File f : HostStandIns.list(dir, 0)) {
            out.add(f);
            if (f.isDirectory()) out.addAll(all(f));
        }
        return out;
    }

    JsonObject albums(int flag, int childCount, int offset, int len) {
        Map<File, List<File>> byDir = new LinkedHashMap<>();
        for (File f : walk(d.disk)) {
            if (type(f) == 3 || type(f) == 1) byDir.computeIfAbsent(f.getParentFile(), x -> new ArrayList<>()).add(f);
        }
        List<JsonObject> l = new ArrayList<>();
        for (Map.Entry<File, List<File>> e : byDir.entrySet()) {
            String p = d.path(e.getKey());
            boolean hide = d.hiddenAlbums.contains(p);
            if (flag != 0 && hide) continue; // album_flag 0 (the hiding settings) lists the hidden albums too
            List<JsonObject> cover = new ArrayList<>();
            for (File f : page(e.getValue(), 0, childCount)) cover.add(fileJson(f, false));
            l.add(obj("name", e.getKey().equals(d.disk) ? "/" : e.getKey().getName(), "path", p, "total", e.getValue().size(),
                    "is_hide", hide ? 1 : 0, "mtime", e.getKey().lastModified() / 1000, "size", 0, "cover_file_list", arr(cover)));
        }
        return ok(obj("total", l.size(), "album_list", arr(page(l, offset, len))));
    }

    /** Folders holding files added in the last 30 days, keyed by a record id. */
    Map<Integer, String> recordDirs() {
        Map<Integer, String> m = new LinkedHashMap<>();
        long since = System.currentTimeMillis() - 30L * 86400000L;
        for (File f : walk(d.disk)) {
            if (f.lastModified() < since || f.getPath().contains(File.separator + ".")) continue;
            String dir = d.path(f.getParentFile());
            int id = Math.abs(dir.hashCode() % 1000000);
            if (!d.hiddenRecords.contains(id)) m.putIfAbsent(id, dir);
        }
        return m;
    }

    List<JsonObject> records(int aggregation) {
        List<JsonObject> l = new ArrayList<>();
        for (Map.Entry<Integer, String> e : recordDirs().entrySet()) {
            List<File> fs = new ArrayList<>();
            for (File f : HostStandIns.list(d.file(e.getValue()), 1)) if (!f.isDirectory()) fs.add(f);
            if (fs.isEmpty()) continue;
            int pics = 0, videos = 0;
            List<JsonObject> agg = new ArrayList<>();
            for (File f : fs) {
                if (type(f) == 3) pics++;
                if (type(f) == 1) videos++;
                if (agg.size() < Math.max(aggregation, 1)) agg.add(fileJson(f, false));
            }
            // an upload record (cmd 0): a batch names its folder, a single file itself
            File dir = fs.size() > 1 ? d.file(e.getValue()) : fs.get(0);
            l.add(obj("record_id", e.getKey(), "record_time", fs.get(0).lastModified() / 1000, "cmd", 0, "nick_name", user(),
                    "path", d.path(dir), "name", dir.getName(), "is_dir", dir.isDirectory() ? 1 : 0, "size", size(dir), "mtime", dir.lastModified() / 1000, "lp_value", 0,
                    "is_aggregation", fs.size() > 1 ? 1 : 0,
                    "file_count", fs.size(), "picture_count", pics, "video_count", videos, "aggregation_list", arr(agg)));
        }
        return l;
    }

}
