package net.pj.wawa.jiuzhua.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil {

    /**
     * Date text of a time in milliseconds.
     */
    public static String timedate(long time) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe; it uses the
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(time));
    }
}
