// Stands in for the transfer engine that the DMCSdk library runs inside the app on 127.0.0.1 (ITransfer,
// /middleware/transfer/v1/task, and the backup endpoints): it queues upload, download and backup tasks and
// really copies the files between the phone's storage and the folder that plays the device's disk, reporting
// their state through get_list and get_count, and the finished uploads through the library's taskNotify upcall.
package com.elnolix.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import static com.elnolix.host.HostStandIns.*;

public final class TransferEngine implements HttpHandler {
    static final int RUNNING = 0, WAITING = 1, PAUSED = 2, DONE = 3, FAILED = 4, DOWNLOAD = 0, UPLOAD = 1;

    /** The library's upcalls, set by ShadowDMNativeAPIs: taskNotify(type, path), onBackupTaskCallBack(id, type, switch, offset, length). */
    static volatile BiConsumer<Integer, String> notify;
    static volatile Consumer<int[]> askBackupPage;

    final int port;
    /** The app's task folder this engine keeps its tasks for. */
    String dir;
    private final HttpServer server;
    private final HostStandIns d;
    private final List<Task> tasks = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(1);
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "transfer-engine");
        t.setDaemon(true);
        return t;
    });
    /** Backup runs: backup task id -> the page asked for {id, type, switch, offset, length}. */
    private final Map<Integer, int[]> backupAsked = new java.util.concurrent.ConcurrentHashMap<>();
    JsonObject session = new JsonObject();

    static final class Task {
        int id, type, status = WAITING, backupType, errNo;
        String name, src, des, errMsg = "";
        boolean dir, placed;
        /** A backup run (one per backup_type: 0 album, 1 WeChat, 2 QQ): the phone files it copies into des; null for a transfer. */
        List<String> backup;
        long total, done, speed, completedDate, files, filesDone;

        JsonObject json() {
            // des is the folder the task puts its file into, as the app's task lists read it
            JsonObject o = obj("id", id, "task_name", name, "src", src, "des", des.lastIndexOf('/') > 0 ? des.substring(0, des.lastIndexOf('/')) : "/", "is_dir", dir ? 1 : 0, "status", status,
                    "err_msg", errMsg, "err_no", errNo, "total_size", total, "completed_size", done, "total_files", files,
                    "completed_files", filesDone, "speed", speed, "completed_date", completedDate, "type", type);
            if (backup != null) o.addProperty("backup_type", backupType);
            return o;
        }
    }

    private TransferEngine(HostStandIns device, HttpServer s) {
        d = device;
        server = s;
        port = s.getAddress().getPort();
    }

    /** Starts the engine on 127.0.0.1:port, as nativeInitTransfer does; null when the port is taken. */
    static TransferEngine start(HostStandIns device, int port) {
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            TransferEngine e = new TransferEngine(device, s);
            s.createContext("/", e);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "transfer-http");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            return e;
        } catch (IOException e) {
            return null;
        }
    }

    void stop() {
        server.stop(0);
        worker.shutdownNow();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String op = query(ex).get("opt");
            String p = ex.getRequestURI().getPath();
            if (op == null) op = p.substring(p.lastIndexOf('/') + 1);
            json(ex, p.contains("backup") ? backup(op, body(ex)) : transfer(op, body(ex)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, err(-1, String.valueOf(e)));
        }
    }

    private synchronized JsonObject transfer(String op, JsonObject in) {
        switch (op) {
            case "init":
            case "set_device_info":
                for (Map.Entry<String, JsonElement> e : in.entrySet()) session.add(e.getKey(), e.getValue());
                return ok(null);
            case "deinit":
                session = new JsonObject();
                return ok(null);
            case "add": {
                int type = num(in, "task_type", UPLOAD);
                String des = str(in, "des_path");
                JsonArray ids = new JsonArray();
                if (in.has("task_list")) for (JsonElement e : in.getAsJsonArray("task_list")) {
                    Task t = add(type, str(e.getAsJsonObject(), "path"), des);
                    ids.add(t.id);
                }
                return ok(obj("task_list", ids));
            }
            case "get_count":
            case "get_count_by_type": {
                int n = 0;
                for (Task t : tasks) if (t.backup == null && t.status != DONE) n++;
                return ok(obj("total_count", n));
            }
            case "get_list": {
                int status = num(in, "task_status", 1), type = num(in, "task_type", 2);
                List<JsonObject> l = new ArrayList<>();
                for (Task t : tasks) {
                    if (t.backup != null || (type != 2 && t.type != type)) continue;
                    if (status == 2 ? t.status == DONE : t.status != DONE) l.add(t.json());
                }
                return ok(obj("total_count", l.size(), "task_list", arr(page(l, num(in, "offset", 0), num(in, "len", 0)))));
            }
            case "stop":
            case "start":
            case "del":
                for (Task t : byIds(in)) {
                    if (op.equals("del")) {
                        t.status = PAUSED;
                        tasks.remove(t);
                    }
                    else if (op.equals("stop") && t.status != DONE) t.status = PAUSED;
                    else if (op.equals("start") && t.status != DONE) queue(t);
                }
                return ok(null);
            case "clear":
                tasks.removeIf(t -> t.status == DONE && t.backup == null);
                return ok(null);
            case "retry":
                for (Task t : new ArrayList<>(tasks)) if (t.status == FAILED && t.backup == null) queue(t);
                return ok(null);
            default:
                return err(404, "unknown " + op);
        }
    }

    private synchronized JsonObject backup(String op, JsonObject in) {
        int type = num(in, "backup_type", 0);
        switch (op) {
            case "start": {
                Task t = null;
                for (Task x : tasks) if (x.backup != null && x.backupType == type) t = x;
                if (t == null) {
                    t = new Task();
                    t.id = ids.getAndIncrement();
                    t.type = UPLOAD;
                    t.backupType = type;
                    t.backup = new ArrayList<>();
                    tasks.add(t);
                }
                t.des = String.valueOf(str(in, "des_path")).replaceAll("/+$", "");
                t.name = t.des.substring(t.des.lastIndexOf('/') + 1);
                if (t.status != RUNNING) {
                    // each start scans the phone again
                    t.backup.clear();
                    t.total = t.files = 0;
                    t.status = WAITING;
                }
                ask(new int[]{t.id, type, num(in, "switch_type", 0), 0, 500});
                return ok(null);
            }
            case "query": {
                List<JsonObject> l = new ArrayList<>();
                for (Task t : tasks) if (t.backup != null) l.add(t.json());
                return ok(obj("total_count", l.size(), "task_list", arr(l)));
            }
            case "stop":
            case "pause":
                for (Task t : op.equals("stop") ? tasks : byIds(in)) if (t.backup != null && t.status != DONE && (op.equals("pause") || t.backupType == type)) t.status = PAUSED;
                return ok(null);
            case "restart":
                for (Task t : byIds(in)) if (t.status != DONE) queue(t);
                return ok(null);
            case "clear":
                tasks.removeIf(t -> t.backup != null && t.backupType == type);
                return ok(null);
            default:
                return err(404, "unknown " + op);
        }
    }

    private void ask(int[] page) {
        Consumer<int[]> a = askBackupPage;
        if (a == null) return;
        backupAsked.put(page[0], page);
        a.accept(page);
    }

    /** A page of phone files to back up, handed back by the app through nativeSetBackupList; a full page asks for the next, the last one starts the copy. */
    synchronized void backupPage(int taskId, int taskType, List<String> localPaths) {
        Task t = null;
        for (Task x : tasks) if (x.id == taskId && x.backup != null) t = x;
        int[] asked = backupAsked.remove(taskId);
        if (t == null) return;
        for (String p : localPaths) {
            if (!t.backup.contains(p)) {
                t.backup.add(p);
                t.total += new File(p).length();
            }
        }
        t.files = t.backup.size();
        if (asked != null && localPaths.size() >= asked[4]) ask(new int[]{asked[0], asked[1], asked[2], asked[3] + asked[4], asked[4]});
        else if (t.status == WAITING || t.status == DONE) queue(t);
    }

    private List<Task> byIds(JsonObject in) {
        List<Task> l = new ArrayList<>();
        if (in.has("task_list")) for (JsonElement e : in.getAsJsonArray("task_list")) {
            int id = e.isJsonObject() ? num(e.getAsJsonObject(), "id", -1) : e.getAsInt();
            for (Task t : tasks) if (t.id == id) l.add(t);
        }
        return l;
    }

    private Task add(int type, String src, String desDir) {
        Task t = new Task();
        t.id = ids.getAndIncrement();
        t.type = type;
        t.src = src;
        File from = type == UPLOAD ? new File(src) : d.file(src);
        t.name = from.getName();
        t.dir = from.isDirectory();
        t.des = (desDir == null ? "" : desDir.replaceAll("/+$", "")) + "/" + t.name;
        t.total = size(from);
        tasks.add(t);
        queue(t);
        return t;
    }

    private void queue(Task t) {
        t.status = WAITING;
        t.errNo = 0;
        t.errMsg = "";
        worker.execute(() -> run(t));
    }

    private void run(Task t) {
        synchronized (this) {
            if (t.status != WAITING || !tasks.contains(t)) return;
            t.status = RUNNING;
            t.done = 0;
            t.filesDone = 0;
        }
        long start = System.nanoTime();
        try {
            if (t.backup != null) {
                // a phone file the device already holds (same name and size in the folder) is not copied again
                for (int i = 0; ; i++) {
                    String src;
                    synchronized (this) {
                        if (i >= t.backup.size()) break;
                        src = t.backup.get(i);
                    }
                    File from = new File(src), to = d.file(t.des + "/" + from.getName());
                    if (!from.isFile()) throw new IOException("no such file: " + src);
                    if (to.isFile() && to.length() == from.length()) {
                        t.done += to.length();
                        t.filesDone++;
                    } else copy(t, from, to, start);
                }
                synchronized (this) {
                    if (t.status == RUNNING) t.status = DONE;
                    t.completedDate = System.currentTimeMillis() / 1000;
                }
                return;
            }
            File from = t.type == UPLOAD ? new File(t.src) : d.file(t.src), to = t.type == UPLOAD ? d.file(t.des) : new File(t.des);
            // the init's conflict strategy: 1 keeps the newest (overwrites), otherwise a name taken at the target gets (1), (2)...
            if (!t.placed && to.exists() && num(session, "strategy", 2) != 1) {
                String n = to.getName(), ext = n.lastIndexOf('.') > 0 ? n.substring(n.lastIndexOf('.')) : "";
                for (int i = 1; to.exists(); i++) to = new File(to.getParentFile(), n.substring(0, n.length() - ext.length()) + "(" + i + ")" + ext);
                t.des = t.des.substring(0, t.des.lastIndexOf('/') + 1) + to.getName();
            }
            t.placed = true;
            if (!from.exists()) throw new IOException("no such file: " + t.src);
            t.files = from.isDirectory() ? walk(from).size() : 1;
            copy(t, from, to, start);
            synchronized (this) {
                t.status = DONE;
                t.completedDate = System.currentTimeMillis() / 1000;
            }
            BiConsumer<Integer, String> n = notify;
            if (n != null && t.type == UPLOAD) n.accept(1, t.des);
        } catch (IOException e) {
            synchronized (this) {
                if (t.status == RUNNING) {
                    t.status = FAILED;
                    t.errNo = -1;
                    t.errMsg = String.valueOf(e.getMessage());
                }
            }
        }
    }

    private void copy(Task t, File from, File to, long start) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            File[] c = from.listFiles();
            if (c != null) for (File f : c) copy(t, f, new File(to, f.getName()), start);
            return;
        }
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] b = new byte[65536];
            for (int n; (n = in.read(b)) > 0; ) {
                if (t.status != RUNNING) throw new IOException("stopped");
                out.write(b, 0, n);
                t.done += n;
                long rate = d.transferRate, ahead = rate > 0 ? t.done * 1000 / rate - (System.nanoTime() - start) / 1_000_000 : 0;
                if (ahead > 0) try {
                    Thread.sleep(ahead);
                } catch (InterruptedException e) {
                    throw new IOException("stopped");
                }
                t.speed = t.done * 1_000_000_000L / Math.max(1, System.nanoTime() - start);
            }
        }
        to.setLastModified(System.currentTimeMillis());
        t.filesDone++;
    }
}
