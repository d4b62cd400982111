// Stands in for com.tutk.IOTC.P2PTunnelAPIs (TUTK P2P tunnel SDK).
package com.tutk.IOTC;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The P2P tunnel agent. Connecting to any device succeeds at once with a new session. A port
 * mapping listens on 127.0.0.1 at the local port and forwards each connection to the device's
 * port, which here is a loopback port too: the one given by the system property
 * "tutk.port.REMOTEPORT" (e.g. -Dtutk.port.80=18080), else the remote port itself.
 */
public class P2PTunnelAPIs {
    /** The local port is already in use. */
    public static final int TUNNEL_ER_BIND_LOCAL_SERVICE = -30003;
    /** The session or mapping index is unknown. */
    public static final int TUNNEL_ER_INVALID_SID = -30008;

    public interface IP2PTunnelCallback {
        void onTunnelStatusChanged(int status, int sessionId);

        int onTunnelSessionInfoChanged(sP2PTunnelSessionInfo info);
    }

    private static final AtomicInteger nextSession = new AtomicInteger();
    private static final AtomicInteger nextMapping = new AtomicInteger();
    private static final Set<Integer> sessions = ConcurrentHashMap.newKeySet();
    private static final Map<Integer, ServerSocket> mappings = new ConcurrentHashMap<>();

    /**
     * The callback is dropped, so no tunnel status or session info is ever reported, unlike the
     * TUTK agent, which reports session changes through it.
     */
    public P2PTunnelAPIs(IP2PTunnelCallback callback) {
    }

    static boolean isLive(int sessionId) {
        return sessions.contains(sessionId);
    }

    public static String P2PTunnel_Version_String() {
        return "stand-in";
    }

    public int P2PTunnelAgentInitialize(int maxSessions) {
        return 0;
    }

    public int P2PTunnelAgentDeInitialize() {
        return 0;
    }

    /**
     * Any uid and any auth data connect at once with a new session id counting up from 0; the TUTK
     * agent has to reach the device by its uid and can fail.
     */
    public int P2PTunnelAgent_Connect(String uid, byte[] authData, int authDataLength, int[] errorId) {
        int session = nextSession.getAndIncrement();
        sessions.add(session);
        errorId[0] = 0;
        return session;
    }

    public int P2PTunnelAgent_Connect_Stop(String uid) {
        return 0;
    }

    public int P2PTunnelAgent_Disconnect(int sessionId) {
        return sessions.remove(sessionId) ? 0 : TUNNEL_ER_INVALID_SID;
    }

    public int P2PTunnelAgent_Abort(int sessionId) {
        return P2PTunnelAgent_Disconnect(sessionId);
    }

    public int P2PTunnel_SetBufSize(int sessionId, int size) {
        return isLive(sessionId) ? 0 : TUNNEL_ER_INVALID_SID;
    }

    public int P2PTunnelAgent_PortMapping(int sessionId, int localPort, int remotePort) {
        if (!isLive(sessionId)) return TUNNEL_ER_INVALID_SID;
        final int target = Integer.getInteger("tutk.port." + remotePort, remotePort);
        final ServerSocket server;
        try {
            server = new ServerSocket();
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), localPort));
        } catch (IOException e) {
            return TUNNEL_ER_BIND_LOCAL_SERVICE;
        }
        int index = nextMapping.getAndIncrement();
        mappings.put(index, server);
        daemon(() -> {
            while (!server.isClosed()) {
                Socket client;
                try {
                    client = server.accept();
                } catch (IOException e) {
                    continue;
                }
                try {
                    Socket device = new Socket(InetAddress.getLoopbackAddress(), target);
                    daemon(() -> pump(client, device));
                    daemon(() -> pump(device, client));
                } catch (IOException e) {
                    close(client);
                }
            }
        });
        return index;
    }

    public void P2PTunnelAgent_StopPortMapping(int mappingIndex) {
        ServerSocket server = mappings.remove(mappingIndex);
        if (server == null) return;
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "tutk-tunnel");
        t.setDaemon(true);
        t.start();
    }

    /** Copies one direction; when it ends, the side that finished both ways is closed. */
    private static void pump(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[16 * 1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
            from.shutdownInput();
        } catch (IOException e) {
            close(from);
            close(to);
            return;
        }
        if (from.isOutputShutdown()) close(from);
        if (to.isInputShutdown()) close(to);
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
