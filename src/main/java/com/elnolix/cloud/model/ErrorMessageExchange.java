/*
 * Turns numeric error codes into messages in two independent ways. The general lookup reads a
 * static map that init fills from an ErrorCodeDetail, so init must run before stored messages can
 * be returned. Until then, and for any unknown code, callers get the given title joined to the
 * code. The transfer lookup needs no setup: a fixed switch maps known transfer codes to built-in
 * text.
 */
package com.elnolix.cloud.model;

import android.content.Context;

import com.elnolix.cloud.Constant;
import com.elnolix.network.beans.login.ErrorCodeDetail;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ErrorMessageExchange {

    /**
     * Null until init receives a non-null ErrorCodeDetail. It is shared by all callers and
     * replaced whole on each such init.
     */
    private static Map<Integer, ErrorCodeDetail.DetailInfo> codeDetailMap;

    /**
     * 初始化错误码
     *
     * @param errorCodeDetail 错误码类
     */
    public static void init(ErrorCodeDetail errorCodeDetail) {
        if (errorCodeDetail != null) {
            // Keys each DetailInfo by its code. Collectors.toMap throws IllegalStateException if
            // two entries share a code, and a null error list throws before the assignment; either
            // way the previous map stays in place.
            codeDetailMap = errorCodeDetail.getErrorList().stream().collect
                    (Collectors.toMap(ErrorCodeDetail.DetailInfo::getCode, Function.identity()));
        }
    }


    public static String getErrorMessage(Context context, int code) {
        return getErrorMessage(context, code, "遇到一个未知错误");
    }

    /**
     * 根据错误码获取相对应的描述
     *
     * @param context 上下文
     * @param code    错误码
     * @return 错误码具体描述
     */
    public static String getErrorMessage(Context context, int code, String title) {
        // Both fallbacks give the same text: no map yet, or no entry for this code.
        if (codeDetailMap != null) {
            if (codeDetailMap.get(code) != null) {
                return codeDetailMap.get(code).getErr_msg_cn();
            } else {
                // Example: title "T" and code 500 with no entry give "T : 500".
                return title + " : " + code;
            }
        } else {
            return title + " : " + code;
        }
    }


    public static String getTransferErrorMessage(int code) {
        return getTransferErrorMessage(code, "遇到一个未知错误");
    }

    public static String getTransferErrorMessage(int code, String title) {
        String message;
        // Codes are matched literally and never through codeDetailMap, so init has no effect here;
        // the Constant label must be a compile-time constant for the switch to compile.
        switch (code) {
            case -10001:
                message = "未开启任务调度";
                break;
            case 10001:
                message = "command is invalid";
                break;
            case 10003:
                message = "参数解析错误";
                break;
            case 10010:
                message = "UNAUTHORIZED";
                break;
            case 10202:
                message = "文件不存在";
                break;
            case 10274:
                message = "http请求出错";
                break;
            case Constant.DM_ERROR_FW_UPDATING:
                message = "设备正在升级中";
                break;
            case 41054:
                message = "路径无效";
                break;
            case 41055:
                message = "当前任务文件不存在";
                break;
            case 41058:
                message = "遍历文件夹失败";
                break;
            case 41060:
                message = "主机创建文件夹失败";
                break;
            case 41065:
                message = "文件写入失败";
                break;
            case 41066:
                message = "主机文件读取失败";
                break;
            case 41072:
                message = "文件读写权限不足";
                break;
            case 100028:
                message = "磁盘空间不足，停止传输";
                break;
            case 230001:
                message = "加密空间登录超时，请重新登录";
                break;
            default:
                // Joins with ":" and no spaces, unlike the " : " used by getErrorMessage; title
                // "T" and code 7 give "T:7".
                message = title + ":" + code;


        }
        return message;
    }

}
