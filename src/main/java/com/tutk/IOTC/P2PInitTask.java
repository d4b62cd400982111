/*
 * Opens a peer-to-peer tunnel to a device by its UUID, maps local ports through it, and later
 * tears it down, all through one lazily created shared instance. init connects on an RxJava io
 * thread and reports on the Android main thread. Meanwhile a 30-second CountDownTimer polls the
 * SDK's LAN device list and, unless P2P is forced, ends the attempt early with a LAN connection
 * once the device id appears. initWait performs the same connect while blocking the caller, with
 * its own stop after about ten seconds. The fields nStart, m_nInit and the two map indices hold
 * tunnel state read by isP2PInited, getConnectInfo, unInit and abortP2P, while mRunning and mRunId
 * allow one attempt at a time and let results from an older attempt be ignored.
 */
package com.tutk.IOTC;

import android.os.CountDownTimer;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMTutkInfo;
import com.zenribex.dmcsdk.model.DMTutkInfoResult;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.elvishew.xlog.XLog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import longsys.commonlibrary.bean.DMDevice;
import longsys.commonlibrary.logger.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Description:  P2P 初始化及连接异步任务类
 */
public class P2PInitTask {
    /**
     * Created on the first getInstance call with no locking.
     */
    private static P2PInitTask mInstance;

    private CountDownTimer cdt;//主动连接设备30秒计数器
    private boolean cdtFinished;//是否计数器已完成
    private boolean jumpOut;//是否中断连接退出
    /**
     * Replaced with a new instance at the start of every init and initWait attempt; null until the
     * first attempt.
     */
    private P2PTunnelAPIs m_commApis;
    private int m_nInit = -1;//P2PTunnel初始化返回值
    /**
     * Also the session handle passed to port mapping, session check, disconnect and abort;
     * isP2PInited treats any value of 0 or more as connected.
     */
    private int nStart = -1;//P2PTunnel连接返回值
    private String gUid;//设备uuid
    /**
     * Index of the LOCAL_REMOTE_PORT-to-13111 mapping, -1 when none exists, so unInit and abortP2P
     * stop only mappings that were created.
     */
    private int m_nMapIndex = -1;
    private int m_nMapIndex2 = -1;
    /**
     * Read from the system property elnolix.tunnel.port with a default of 8082; not final because
     * portHttpMap raises it when a mapping is refused.
     */
    public static int LOCAL_HTTP_PORT = Integer.getInteger("elnolix.tunnel.port", 8082);
    public static final int LOCAL_REMOTE_PORT = 30000;
    private boolean mRunning;//是否正在运行
    /**
     * Incremented for each init attempt; callbacks compare the runId they captured with it so
     * results from an older attempt are ignored.
     */
    private volatile int mRunId;
    /**
     * The one-second interval subscription that initWait uses to stop a slow connect.
     */
    private Subscription checkConnectSp;
    private StatusListenter listenter;

    /**
     * The first call also prints the tunnel library version.
     */
    public static P2PInitTask getInstance() {
        if (null == mInstance) {
            mInstance = new P2PInitTask();
            System.out.println("xxx p2p version:" + P2PTunnelAPIs.P2PTunnel_Version_String());
        }
        return mInstance;
    }

    private P2PInitTask() {

    }

    /**
     * A call made while an attempt is already running reports -99 to connectListener and returns.
     * Otherwise the raw connect result reaches listener.onInitFinish, unless a LAN match set
     * jumpOut first or a newer attempt has started.
     */
    public void init(final boolean isForceP2P, final String uuid, final String deviceId, final DeviceConnect.ConnectListener connectListener, final OnP2PInitListener listener) {
        if (mRunning) {
            XLog.d("xxx P2PInitTask already running");
            if (null != connectListener) {
                connectListener.onConnectFail(-99, "P2PInitTask already running");
            }
            return;
        }
        mRunning = true;
        XLog.d("xxx P2P start:" + uuid);
        final int runId = ++mRunId;
        jumpOut = false;
        cdtFinished = false;
        // 30,000 ms in total with a 100 ms tick, so the LAN list is checked up to about 300 times.
        cdt = new CountDownTimer(30 * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                //启动的同时开始计时, 同时搜索局域网的设备，如果能找到，就返回局域网连接。
                if (!isForceP2P && !cdtFinished) {
                    if (DMCSDK.getInstance().getLanDeviceList() != null && DMCSDK.getInstance().getLanDeviceList().size() > 0) {
                        // Matching uses deviceId, not the tunnel uuid.
                        DMDevice device = isLanContainDevice(DMCSDK.getInstance().getLanDeviceList(), deviceId);
                        if (null != device) {
                            XLog.d("xxx P2P还未连接成功，已搜到局域网设备");
                            jumpOut = true;
                            if (null != connectListener) {
                                connectListener.onConnectSuccess(DeviceConnect.ConnectType.CONNECT_LAN, device);
                            }
                            // Stops the pending connect for this uuid; jumpOut then keeps the
                            // io-thread result from calling onInitFinish.
                            m_commApis.P2PTunnelAgent_Connect_Stop(uuid);
                            mRunning = false;
                            cdtFinished = true;
                            cancel();
                            cdt = null;
                            XLog.d("xxx P2P 已搜到局域网设备-》connect finish");
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // Marks the timer as done so the io thread does not cancel it again, then stops
                // the connect attempt and clears mRunning.
                cdtFinished = true;
                XLog.d("xxx 15秒后还未连接成功，则手动停止P2P连接");
                m_commApis.P2PTunnelAgent_Connect_Stop(uuid);
                mRunning = false;
                XLog.d("xxx P2P 定时器-》connect finish");
            }
        };
        // Captured so the io thread cancels this attempt's timer even if a later attempt has
        // already replaced cdt.
        final CountDownTimer timer = cdt;
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // A tunnel left over from an earlier attempt is aborted and deinitialized before a
                // new API instance replaces m_commApis.
                if (isP2PInited()) {
                    abortP2P();
                }
                nStart = -1;
                m_commApis = new P2PTunnelAPIs(new P2PTunnelAPIs.IP2PTunnelCallback() {
                    @Override
                    public void onTunnelStatusChanged(int Status, int nHandleSession) {
                        // Status events are forwarded only when no LAN fallback happened, a
                        // listener is set, and the event belongs to the current session nStart;
                        // only status -30006 triggers disConnect.
                        if (!jumpOut) {
                            if (null != listenter) {
                                if (nStart == nHandleSession) {
                                    if (Status == -30006) {
                                        listenter.disConnect();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public int onTunnelSessionInfoChanged(sP2PTunnelSessionInfo sP2PTunnelsession) {
                        return 0;
                    }
                });

                m_nInit = TUTKGlobalAPIs.TUTK_SDK_Set_License_Key("YOUR_TUTK_LICENSE_KEY");
                XLog.d("xxx P2PTunnel licence=" + m_nInit);
                m_nInit = m_commApis.P2PTunnelAgentInitialize(30);
                XLog.d("xxx P2PTunnel m_nInit=" + m_nInit);

                // Each field is padded with NUL characters to 64 chars; "Tutk.com" has 8 chars and
                // so gets 56 NULs. Joined together they form a 128-byte buffer.
                String szTurnName = "Tutk.com";
                String szTurnPwd = "P2P Platform";
                if ("Tutk.com".length() < 64) {
                    for (int i = szTurnName.length(); i < 64; i++) {
                        szTurnName += "\0";
                    }
                }
                if ("P2P Platform".length() < 64) {
                    for (int i = szTurnPwd.length(); i < 64; i++) {
                        szTurnPwd += "\0";
                    }
                }
                byte[] szJsonStringTurn = (szTurnName + szTurnPwd).getBytes();

                int[] pnErrorID = new int[1];

                String szUUID = uuid;

                gUid = uuid;
                // The timer starts just before the blocking connect, so its 30-second window
                // covers the connect call.
                if (null != cdt) {
                    cdt.start();
                    XLog.d("xxx P2P 开始计数器");
                }
                // Blocks until the connect returns; pnErrorID receives an error code.
                nStart =
                        m_commApis.P2PTunnelAgent_Connect(szUUID, szJsonStringTurn, szJsonStringTurn.length, pnErrorID);

                XLog.d("xxx P2PTunnelAgent_Connect(.)=" + nStart);

                // If the timer already finished or the LAN match fired, it was already stopped.
                // cdt is cleared only while it still holds this run's timer, so a later run keeps its own.
                if (runId == mRunId && !cdtFinished) {
                    if (null != timer) {
                        XLog.d("xxx 已经连接完，取消计数器");
                        timer.cancel();
                        cdtFinished = true;
                    }
                }
                if (cdt == timer) {
                    cdt = null;
                }

                // On success the buffer is set to 51,200 bytes, local port 30000 is mapped to
                // device port 13111, and then the HTTP port is mapped to device port 80.
                if (nStart >= 0) {
                    m_commApis.P2PTunnel_SetBufSize(nStart, 50 * 1024);

                    m_nMapIndex = m_commApis.P2PTunnelAgent_PortMapping(nStart, LOCAL_REMOTE_PORT, 13111);
                    XLog.d("xxx m_nMapIndex:" + m_nMapIndex);
                    m_nMapIndex2 = portHttpMap();

                    XLog.d("xxx m_nMapIndex2:" + m_nMapIndex2 + " port : " + LOCAL_HTTP_PORT);
                }
                // Emits nStart even when it is negative, so onInitFinish receives the raw failure
                // code.
                subscriber.onNext(nStart);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        XLog.d("xxx 已经连接完，ret:" + jumpOut);
                        // getConnectInfo is called here, but its result is discarded.
                        if (null != listener && !jumpOut && runId == mRunId) {
                            getConnectInfo();
                            listener.onInitFinish(integer);
                            XLog.d("xxx 已经连接完，结果回调");
                        }
                        // Only the current attempt clears mRunning, so a newer attempt stays
                        // marked as running.
                        if (runId == mRunId) {
                            mRunning = false;
                        }
                        XLog.d("xxx P2P 连接完-》connect finish");
                    }
                });
    }

    /**
     * Runs on the caller's thread and blocks until the connect returns. It returns -1 when an
     * attempt is already running, the same value as a failed connect, and it has no LAN fallback
     * and no status callbacks.
     */
    public int initWait(String uuid, String id) {
        if (mRunning) {
            XLog.d("wait xxx P2PInitTask already running");
            return -1;
        }
        mRunning = true;
        XLog.d("wait xxx P2P start:" + uuid);
        if (isP2PInited()) {
            XLog.d("wait abortP2P start");
            abortP2P();
            XLog.d("wait abortP2P  end");
        }
        nStart = -1;

        m_commApis = new P2PTunnelAPIs(new P2PTunnelAPIs.IP2PTunnelCallback() {
            @Override
            public void onTunnelStatusChanged(int Status, int nHandleSession) {

            }

            @Override
            public int onTunnelSessionInfoChanged(sP2PTunnelSessionInfo sP2PTunnelsession) {
                return 0;
            }
        });
        // 10秒后仍未连接成功则停止连接
        checkConnectSp = Observable.interval(1, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long l) {
                XLog.d("wait onTick l:" + l);
                if (l == 10) {
                    XLog.d("xx 10秒后还未连接成功，则手动停止P2P连接");
                    m_commApis.P2PTunnelAgent_Connect_Stop(uuid);
                    mRunning = false;
                    if (!checkConnectSp.isUnsubscribed()) {
                        checkConnectSp.unsubscribe();
                    }
                }
            }

        });
        m_nInit = TUTKGlobalAPIs.TUTK_SDK_Set_License_Key("YOUR_TUTK_LICENSE_KEY");
        XLog.d("xxx P2PTunnel licence=" + m_nInit);
        m_nInit = m_commApis.P2PTunnelAgentInitialize(30);
        XLog.d("xxx wait P2PTunnel m_nInit=" + m_nInit);
        String szTurnName = "Tutk.com";
        String szTurnPwd = "P2P Platform";
        if ("Tutk.com".length() < 64) {
            for (int i = szTurnName.length(); i < 64; i++) {
                szTurnName += "\0";
            }
        }
        if ("P2P Platform".length() < 64) {
            for (int i = szTurnPwd.length(); i < 64; i++) {
                szTurnPwd += "\0";
            }
        }
        byte[] szJsonStringTurn = (szTurnName + szTurnPwd).getBytes();

        int[] pnErrorID = new int[1];
        String szUUID = uuid;
        gUid = uuid;

        nStart = m_commApis.P2PTunnelAgent_Connect(szUUID, szJsonStringTurn, szJsonStringTurn.length, pnErrorID);

        // Unsubscribing once the connect returns keeps the stop from being issued against a
        // finished attempt.
        if (!checkConnectSp.isUnsubscribed()) {
            checkConnectSp.unsubscribe();
        }
        XLog.d("xxx P2PTunnelAgent_Connect(.)=" + nStart);

        if (nStart >= 0) {
            m_commApis.P2PTunnel_SetBufSize(nStart, 50 * 1024);
            m_nMapIndex = m_commApis.P2PTunnelAgent_PortMapping(nStart, LOCAL_REMOTE_PORT, 13111);
            XLog.d("wait xxx back m_nMapIndex: " + m_nMapIndex + " port : " + LOCAL_REMOTE_PORT);
            m_nMapIndex2 = portHttpMap();
            XLog.d("wait xxx back m_nMapIndex2: " + m_nMapIndex2 + " port : " + LOCAL_HTTP_PORT);
        } else {
            XLog.d("P2PTunnelAgent_Connect(.) Error Message = " + pnErrorID[0]);
        }
        // Cleared on both the success path and the failure path.
        mRunning = false;
        XLog.d("wait P2P finish");

        return nStart;
    }


    /**
     * Used only by the tunnel status callback that init installs.
     */
    public void setTutkStatuChangeListener(StatusListenter statuChangeListener) {
        listenter = statuChangeListener;
    }

    /**
     * Maps LOCAL_HTTP_PORT to device port 80. On -30002 or -30003 it raises the local port by one
     * and retries recursively; for example, if 8082 is refused it tries 8083. Because the field is
     * static, the raised port carries over to later attempts.
     */
    private int portHttpMap() {
        m_nMapIndex2 = m_commApis.P2PTunnelAgent_PortMapping(nStart, LOCAL_HTTP_PORT, 80);
        if (m_nMapIndex2 == -30002 || m_nMapIndex2 == -30003) {
            LOCAL_HTTP_PORT++;
            return portHttpMap();
        }
        return m_nMapIndex2;
    }

    /**
     * 获取P2P的连接模式和延时等信息
     *
     * @return
     */
    public DMTutkInfoResult getConnectInfo() {
        // Queries session nStart and always returns a wrapper. When ret is 0 or more, the wrapper
        // holds the mode and NAT type with an empty string; otherwise it holds null alongside ret.
        DMTutkInfo result = null;
        St_SInfo P2PInfo = new St_SInfo();
        int ret = IOTCAPIs.IOTC_Session_Check(nStart, P2PInfo);
        System.out.println("ret:" + ret);
        if (ret >= 0) {
            result = new DMTutkInfo(P2PInfo.Mode, P2PInfo.NatType, "");
        }
        return new DMTutkInfoResult(ret, result);
    }


    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Checks only nStart, not m_nInit or the mappings.
     */
    public boolean isP2PInited() {
        return nStart >= 0;
    }

    /**
     * Clears only the session handle, so the next init sees no active session and skips abortP2P;
     * mappings and the initialized agent are left as they are.
     */
    public void resetP2PInitState() {
        nStart = -1;
    }

    /**
     * Port mappings are stopped first, and their indices are set to -1 so they are never stopped
     * twice. Deinitialize is called whenever the agent was initialized. If an exception is thrown,
     * later steps are skipped and the fields keep their old values.
     */
    public void unInit() {
        if (null != m_commApis) {
            try {
                if (m_nMapIndex >= 0) {
                    m_commApis.P2PTunnelAgent_StopPortMapping(m_nMapIndex);
                    m_nMapIndex = -1;
                }
                if (m_nMapIndex2 >= 0) {
                    m_commApis.P2PTunnelAgent_StopPortMapping(m_nMapIndex2);
                    m_nMapIndex2 = -1;
                }
                // Disconnects an established session; otherwise stops any pending attempt for the
                // last uuid.
                if (nStart >= 0) {
                    XLog.d("AUTO_BACK_UP P2PTunnelAgent_Disconnect:" + m_commApis.P2PTunnelAgent_Disconnect(nStart));
                } else {
                    XLog.d("AUTO_BACK_UP P2PTunnelAgent_Stop:" + m_commApis.P2PTunnelAgent_Connect_Stop(gUid));

                }
                if (m_nInit >= 0) {
                    XLog.d("P2PTunnelAgentDeInitialize:" + m_commApis.P2PTunnelAgentDeInitialize());
                }
                m_nInit = -1;
                nStart = -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds both the instance lock and the class lock. Unlike unInit, it calls Abort on nStart and
     * Deinitialize whenever m_commApis exists, even when nStart is already -1.
     */
    public synchronized void abortP2P() {
        if (null != m_commApis) {
            try {
                synchronized (P2PInitTask.class) {
                    if (m_nMapIndex >= 0) {
                        m_commApis.P2PTunnelAgent_StopPortMapping(m_nMapIndex);
                        m_nMapIndex = -1;
                    }
                    if (m_nMapIndex2 >= 0) {
                        m_commApis.P2PTunnelAgent_StopPortMapping(m_nMapIndex2);
                        m_nMapIndex2 = -1;
                    }


                    XLog.d("P2PTunnelAgent_Abort:" + m_commApis.P2PTunnelAgent_Abort(nStart));
                    XLog.d("P2PTunnelAgentDeInitialize:" + m_commApis.P2PTunnelAgentDeInitialize());
                    m_nInit = -1;
                    nStart = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断uuid在搜索到的局域网设备是否存在
     *
     * @param uuid
     * @return
     */
    private DMDevice isLanContainDevice(List<DMDevice> list, String uuid) {
        // Returns the first device whose uuid equals the given id, or null for a null or empty
        // list or when there is no match.
        DMDevice resultDevice = null;
        if (null != list && list.size() >= 1) {
            for (DMDevice device : list) {
                if (device.getUuid().equals(uuid)) {
                    resultDevice = device;
                    break;
                }
            }
        } else {
            Logger.d("isLanContainDevice no device");
        }
        return resultDevice;
    }

    /**
     * Receives nStart from the connect call, where 0 or more means connected.
     */
    public interface OnP2PInitListener {
        void onInitFinish(int code);
    }

    /**
     * Called only for status -30006 on the current session, and only after init has installed the
     * tunnel callback.
     */
    public interface StatusListenter {
        void disConnect();
    }
}
