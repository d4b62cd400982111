/*
 * Holds the app's shared constants: preference store names, preference keys, server and device
 * error codes, transfer category names and view-mode values. The SP_ values name preference stores
 * and the TAG_ values are keys inside them. For example, App reads TAG_SHOW_POWER_IGNORE_DIALOG
 * from SP_DEFAULT through SpUtil. The DM_ERROR_ values are numeric codes for callers to compare
 * against returned error codes. No member holds state, and every one is public static final.
 */
package com.elnolix.cloud;

/**
 * 全局常量
 * <p>
 */

public class Constant {

    public static final String ONE_KEY = "YOUR_ONE_KEY_SECRET";
    public static final String REFRESH_TOKEN = "refreshToken";
    public static final String TOKEN_AVAILABLE_TIME = "tokenAvailableTime";
    /**
     * Store names passed as the first argument of SpUtil calls, as App does with SP_DEFAULT in its
     * whitelist check. Each TAG_ key below is read or written inside one of these stores, so the
     * same key in two stores gives two separate values.
     */
    public static final String SP_DEFAULT = "DEFAULT";//默认
    public static final String SP_UPDATE = "APP_FW_UPDATE";//APP和固件更新
    public static final String SP_CLOUD = "CLOUD";//https云存
    public static final String SP_USER_TRANSFER_RECORD = "TRANSFER_RECORD";//用户传输记录
    public static final String SP_USER_SETTING = "USER_SETTING";//用户设置

    /**
     * The disk-check codes sit in the 30000 range, while the database, disk-invalid and
     * disk-not-found codes sit in the 20000 range. Callers match these by exact value, so
     * renumbering one breaks any comparison against the code the server returns.
     */
    public static final int DM_ERROR_DISK_HEALTH_NOT_PASS = 30001;// 硬盘健康检查失败
    public static final int DM_ERROR_DISK_SIZE_NOT_ENOUGH = 30002;//硬盘容量不够
    public static final int DM_ERROR_INIT_DISK_HEALTH_NOT_PASS = 30003;//硬盘初次状态为不健康
    public static final int DM_ERROR_DB_UPDATE =20003;//DB update
    public static final int DM_ERROR_DISK_NOT_FOUND = 20005;//DISK_NOT_FOUND
    public static final int DM_ERROR_DISK_INVALID = 20002;//DISK_INVALID
    public static final int DM_ERROR_SAHRE_TOO_MANY =41053;//ERROR_SAHRE_TOO_MANY
    //固件升级时服务器返回"当前设备系统盘丢失"
    public static final int DM_ERROR_DEVICE_SYS_DISK_LOST = 30005;
    //固件升级时服务器返回"当前设备系统盘未挂载"
    public static final int DM_ERROR_DEVICE_SYS_DISK_UMOUNTED = 30006;
    //固件升级时服务器返回"当前设备系统盘为未设置状态"
    public static final int DM_ERROR_DEVICE_SYS_DISK_NOT_SET = 30007;
    //固件升级时服务器返回"当前设备系统盘为只读状态"
    public static final int DM_ERROR_DEVICE_SYS_DISK_READ_ONLY = 30008;
    //固件升级时服务器返回"当前设备系统盘未知状态（理论上不会出现）"
    public static final int DM_ERROR_DEVICE_SYS_DISK_UNKNOWN = 30009;
    //固件升级时服务器返回"当前设备系统盘为不允许设置状态"
    public static final int DM_ERROR_DEVICE_SYS_DISK_NOT_ALLOWED = 30010;
    // 固件升级服务，服务器返回“当前设备密钥未同步”
    public static final int DM_ERROR_DEVICE_KEY_NOT_SYNC = 30011;
    //有设备绑定了该门户账号
    public static final int DM_ERROR_CLOUD_ACCOUNT_IS_BIND  = 30014;
    //其他的门户账户绑定了该设备
    public static final int DM_ERROR_DEVICE_USER_IS_BIND   = 30015;

    // 密码错误
    public static final int DM_ERROR_HIDE_SPACE_UNAUTHORIZED = 10019;
    //没有切换模式权限 = 10100
    public static final int DM_ERROR_FW_NO_PERMISSION = 10100;

    //不允许绑定
    public static final int DM_ERROR_NOT_ALLOW_BIND = 0x2820;
    //固件正在升级中
    public static final int DM_ERROR_FW_UPDATING = 0x282d;
    //需要强制升级，相当于自动升级
    public static final int DM_ERROR_NEED_TO_FORCE_UPDATE = 0x282c;
    //手机版本过高
    public static final int DM_ERROR_HIGH_VERSION = 16001;
    //手机版本过低
    public static final int DM_ERROR_LOW_VERSION = 16000;

    //绑定
    public static final String TAG_ACCOUNT_ACCESS_TOKEN = "PHONE_ACCESS";//登录访问令牌
    public static final String TAG_ACCOUNT_REFRESH_TOKEN = "PHONE_REFRESH";//登录刷新令牌
    public static final String TAG_DEVICE_ACCESS_TOKEN = "DEVICE_ACCESS_TOKEN";//H5登录访问令牌
    /**
     * Key for the stored connection type. It is separate from TAG_SETTING_SEARCH_TYPE, which holds
     * the device search method.
     */
    public static final String TAG_CONNECT_TYPE = "CONNECT_TYPE";
    /**
     * The stored key string is AUTHID, not the constant's name, so values are written and found
     * only under that string.
     */
    public static final String TAG_DEVICE_UUID = "AUTHID";
    public static final String TAG_APP_UPDATE_VERSION = "APP_UPDATE_VERSION";//APP升级版本号
    public static final String TAG_FW_UPDATE_VERSION = "FW_UPDATE_VERSION";//固件升级版本号
    public static final String TAG_LICENSE_VERSION ="LICENSE_VERSION";//协议版本
    public static final String TAG_READ_LICENSE = "READ_LICENSE";//是否阅读过用户协议
    public static final String TAG_SHOW_VIDEO_NETWORK_DIALOG = "VIDEO_NETWORK_DIALOG"; //播放视频是否显示网络状态
    /**
     * App reads this key from SP_DEFAULT as neverAsk. When it is true, no PowerPermissionEvent is
     * posted on return to the foreground, even while tasks are pending and the app is not exempt
     * from battery optimization.
     */
    public static final String TAG_SHOW_POWER_IGNORE_DIALOG = "POWER_IGNORE_DIALOG";//是否显示弹框，询问将app加入白名单
    public static final String TAG_SETTING_AUTH_NAME = "AUTH_NAME"; //默认设备用户名称
    public static final String TAG_SETTING_PWD = "AUTH_PWD"; // 设备用户密码
    public static final String TAG_SETTING_SEARCH_TYPE = "SEARCH_TYPE"; // 搜索设备方式
    //备份
    public static final String TAG_BACKUP_POWER = "BACKUP_POWER";//备份是否仅仅充电是否备份
    public static final String TAG_BACKUP_WIFI_ONLY = "BACKUP_WIFI_ONLY";//备份是否仅WIFI下备份
    public static final String TAG_HAD_OPEN_FILE_BACKUP = "HAD_FILE_BACKUP";//是否已经开启文件备份
    public static final String TAG_HAD_OPEN_ALBUM_BACKUP = "HAD_ALBUM_BACKUP";//是否已经开启相册备份
    //传输
    public static final String TAG_TRANSFER_WIFI_ONLY = "TRANSFER_WIFI_ONLY";
    public static final String TAG_TRANSFER_STRATEGY = "TRANSFER_STRATEGY";

    public static final String TAG_SCHEME_SHARE = "SCHEME_SHARE";//Scheme跳转重设文件夹进入分享

    //通知页面显示
    public static final String TAG_BACKUP_RECORD = "BACKUP_RECORD";
    public static final String TAG_UP_DOWN_LOAD_RECORD = "UP_DOWN_LOAD_RECORD";


    //首次显示通知红点
    public static final String TAG_BACKUP_SHOWN = "BACKUP_SHOWN";
    public static final String TAG_RECENT_SHOWN = "RECENT_SHOWN";
    public static final String TAG_BAIDU_SHOWN = "BAIDU_SHOWN";
    public static final String TAG_XUNLEI_SHOWN = "XUNLEI_SHOWN";
    public static final String TAG_SMB_PWD_SHOWN = "SMB_PWD_SHOWN";
    //引导页 传输开关
    public static final String TAG_TRANSMISSION = "TRANSMISSION_TYPE";
    public static final String TAG_FINGERPRINT_LOGIN = "FINGERPRINT_LOGIN";
    public static final String TAG_FINGERPRINT_PASSWORD = "FINGERPRINT_PASSWORD";
    public static final String TAG_GESTURE_LOGIN = "GESTURE_LOGIN";
    public static final String TAG_GESTURE_PASSWORD = "GESTURE_PASSWORD";
    public static final String TAG_GESTURE_DEVICE_NAME = "GESTURE_DEVICE_NAME";

    /**
     * Names for the four transfer categories. Callers compare them as plain strings, so each value
     * must stay distinct from the others.
     */
    public static final String UPLOAD_TRANSMISSION = "UPLOAD";
    public static final String DOWNLOAD_TRANSMISSION = "DOWNLOAD";
    public static final String BACKGROUND_TRANSMISSION = "BACKGROUND";
    public static final String BACKUP_TRANSMISSION = "BACKUP";

    /**
     * View-mode values stored under SORT_VIEW by App.setSortView and returned by getSortView.
     * SORT_VIEW_LIST is what getSortView returns when nothing has been saved.
     */
    public static final int SORT_VIEW_LIST = 0;
    public static final int SORT_VIEW_GRID = 1;
    public static final int VIDEO_PLAY_SIZE = 51;
    /**
     * One key for each task kind's tip, so that each kind's tip state is stored and checked
     * separately from the others.
     */
    public static final String TAG_TASK_TIP_DOWNLOAD = "TASK_TIP_DOWNLOAD";
    public static final String TAG_TASK_TIP_COPYMV = "TASK_TIP_COPYMV";
    public static final String TAG_TASK_TIP_SHAREDOWNLOAD = "TASK_TIP_SHAREDOWNLOAD";

    //复制移动
    public static final String COPY_MOVE_SPLIT = "@\"%@==!==%@\"";
    public static final String BACKUP_SERVICE_IS_KILLED="BACKUP_SERVICE";
    public static final String TAG_TIP_BAIDU = "TASK_TIP_BAIDU";
    public static final String TAG_USER_ID = "USER_ID";
    public static final String TAG_USER_AVATAR = "USER_AVATER";
    public static final String TAG_UPDATE_USER_AVATAR = "UPDATE_USER_AVATAR";//标志用户头像有没有需要更新
    // 获取safuri
    public static final String TAG_SAF_URI = "URI";

    public static final String TAG_TASK_TIP_BACKUP = "TASK_TIP_BACKUP";

    // 配置中心中中对应的项目
    public static final String  APP_PROJECT_NAME = "CLOUD-Android(L.08)";

    public static final String TAG_PHONE_AREA = "PHONE_AREA";
    public static final String TAG_PHONE_NUM = "PHONE_NUM";
}
