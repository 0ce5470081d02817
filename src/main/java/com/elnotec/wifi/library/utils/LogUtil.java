package com.elnotec.wifi.library.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A message prints when currentLevel is at least its level. With currentLevel 4 every level
 * prints; setting it to 2 keeps only warn and error.
 */
public class LogUtil {
    public static final boolean COMPILE_LOG = true;
    // 定义日志等级
    private static int currentLevel=4;
    //调式日志等级
    private static int debugLevel = 4;
    //消息日志等级
    private static int infoLevel = 3;
    //警告日志等级
    private static int warnLevel = 2;
    //错误日志等级
    private static int errorLevel = 1;

    /**
     * 获取当前时间
     * @return 返回类型为yyyy.MM.dd HH:mm:ss.SSS
     */
    private static String getTimestamp() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
        // logging may come from any thread.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
        return sdf.format(new Date());
    }

    /**
     * 调式信息
     * @param tag 标签
     * @param log 消息
     */
    public static void d(String tag,String log) {
        if(currentLevel>=debugLevel){
            // The timestamp is joined to the message with no separator.
            String logWithTimestamp = getTimestamp() + log;
            Log.d(tag, logWithTimestamp);
        }
    }

    /**
     * 错误信息
     * @param tag 标签
     * @param log 消息
     */
    public static void e(String tag,String log){
        if(currentLevel>=errorLevel){
            String logWithTimestamp = getTimestamp() + log;
            Log.e(tag, logWithTimestamp);
        }
    }

    /**
     * 一般消息
     * @param tag 标签
     * @param log 消息
     */
    public static void i(String tag,String log) {
        if (currentLevel >= infoLevel) {
            String logWithTimestamp = getTimestamp()+ log;
            Log.i(tag, logWithTimestamp);
        }
    }

    /**
     *  提示信息
     * @param tag 标签
     * @param log 消息
     */
    public static void w(String tag,String log) {
        if (currentLevel >= warnLevel) {
            String logWithTimestamp = getTimestamp() + log;
            Log.w(tag, logWithTimestamp);
        }
    }


}
