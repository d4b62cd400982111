package com.elnolix.cloud.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTool {
    /**
     * The day of a picture time in milliseconds, then the weekday: "2020/05/01 星期五". Callers
     * group pictures by the part before the space.
     */
    public static String formatPicDate(long time) {
        return new SimpleDateFormat("yyyy/MM/dd EEEE").format(new Date(time));
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /**
     * A duration in seconds as days, hours, minutes and seconds, leading zero units left out:
     * 3725 gives "1小时2分5秒".
     */
    public static String formatSec2Day(Context context, long sec) {
        long day = sec / 86400, hour = sec % 86400 / 3600, min = sec % 3600 / 60, s = sec % 60;
        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day).append("天");
        }
        if (day > 0 || hour > 0) {
            sb.append(hour).append("小时");
        }
        if (day > 0 || hour > 0 || min > 0) {
            sb.append(min).append("分");
        }
        return sb.append(s).append("秒").toString();
    }
}
