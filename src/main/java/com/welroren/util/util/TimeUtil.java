/*
 * Formats and parses times given as int Unix seconds, using SimpleDateFormat in the JVM's default
 * time zone. Each method copies the seconds into a long before multiplying by 1000, because a
 * current timestamp times 1000 would overflow an int. showDate labels timestamps from today or
 * yesterday and calls showTime for their clock time. GetCurrTime shifts the current second by the
 * shared static Time_Difference.
 */
package com.welroren.util.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    /**
     * GetCurrTime subtracts this many seconds from the system clock. Because the field is public
     * and static, changing it moves "now" for every caller.
     */
    public static int Time_Difference = 0;

    public TimeUtil() {

    }

    public static boolean TimeCompare(String strTime, String curTime) {
        return false;
    }

    /**
     * Keeps only the clock time without separators, so 09:05:03 on any day becomes "090503".
     */
    public String Date2String(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("HHmmss");
        String strDate = formatter.format(date);
        return strDate;
    }

    /**
     * 转化时间
     */
    public static String showDate(int curDate) {
        long oldTime = 0;
        String s;
        oldTime = curDate;
        // For example, 1700000000 seconds times 1000 is 1.7e12, which fits in a long but not in an
        // int.
        oldTime = oldTime * 1000;
        long nowTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String strCurDate = formatter.format(oldTime);
        String strToday = formatter.format(nowTime);
        if (strCurDate.equals(strToday)) {
            // A timestamp from today at 14:30:05 gives "今天  14:30:05", with two spaces before the
            // time.
            s = "今天" + "  " + showTime(curDate);
        } else if (strCurDate.equals(formatter.format(nowTime - 24 * 3600 * 1000L))) {
            s = "昨天" + "  " + showTime(curDate);
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Older dates carry no time of day.
            s = format.format(oldTime);
        }
        return s;
    }

    // 今天、昨天只显示“今天”“昨天”，其余显示年月日
    public static String showHistoryDate(int curDate) {
        // Keeps the two trailing spaces of showDate's labels but appends no time.
        long oldTime = 0;
        String s;
        oldTime = curDate;
        oldTime = oldTime * 1000;
        long nowTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String strCurDate = formatter.format(oldTime);
        String strToday = formatter.format(nowTime);
        if (strCurDate.equals(strToday)) {
            s = "今天" + "  ";
        } else if (strCurDate.equals(formatter.format(nowTime - 24 * 3600 * 1000L))) {
            s = "昨天" + "  ";
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            s = format.format(oldTime);
        }
        return s;
    }

    /**
     * 转化时间
     */
    public static String showStrDate(int paramTime) {
        long time = paramTime;
        time = time * 1000;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // In a UTC default zone, 0 becomes "1970-01-01 00:00:00".
        String strDate = formatter.format(time);
        return strDate;
    }

    public static String GetCurrentTime() {
        String date;
        Calendar ca = Calendar.getInstance();// 得到一个Calendar的实例
        int year = ca.get(Calendar.YEAR); // 获取年份
        int month = ca.get(Calendar.MONTH) + 1; // 获取月份（Calendar 从 0 数起）
        int day = ca.get(Calendar.DAY_OF_MONTH); // 获取日
        int minute = ca.get(Calendar.MINUTE); // 分
        int hour = ca.get(Calendar.HOUR_OF_DAY); // 小时
        int second = ca.get(Calendar.SECOND); // 秒

        // Only minutes and seconds are zero-padded. Hour, month and day are not, so the 7th of
        // March at 09:05:07 ends in "/3/7/ 9:05:07".
        if (second < 10 && minute < 10) {
            date = hour + ":0" + minute + ":0" + second;
        } else if (second < 10 && minute >= 10) {
            date = hour + ":" + minute + ":0" + second;
        } else if (second >= 10 && minute < 10) {
            date = hour + ":0" + minute + ":" + second;
        } else {
            date = hour + ":" + minute + ":" + second;
        }
        return year + "/" + month + "/" + day + "/ " + date;
    }

    /**
     * 当前时间（秒）
     */
    public static int GetCurrTime() {
        // Integer division drops the milliseconds. The int result holds seconds only up to
        // 2147483647.
        return (int) (System.currentTimeMillis() / 1000 - Time_Difference);
    }

    public static String showTime(int curTime) {
        long lTime = 0;
        lTime = curTime;
        lTime = lTime * 1000;

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        return formatter.format(lTime);
    }

    // 只显示时分
    public static String showTimeHistory(int curTime) {
        long lTime = 0;
        lTime = curTime;
        lTime = lTime * 1000;
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(lTime);
    }

    public static int getTime(String strData) {
        // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
        // into the next year instead of failing.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int i = -1;
        try {
            Date date = formatter.parse(strData);
            i = (int) (date.getTime() / 1000);
        } catch (ParseException e1) {
        }
        // Stays -1 when strData cannot be parsed.
        return i;
    }

    public static boolean isSameDay(int date1, int date2) {
        long lTime1 = 0;
        lTime1 = date1;
        lTime1 = lTime1 * 1000;
        long lTime2 = 0;
        lTime2 = date2;
        lTime2 = lTime2 * 1000;

        // Compares calendar dates in the default zone. 23:59:59 and the next second, 00:00:00,
        // count as different days even though they are one second apart.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String strTime1 = formatter.format(lTime1);
        String strTime2 = formatter.format(lTime2);
        if (strTime1.equals(strTime2)) {
            return true;
        } else {
            return false;
        }
    }
}
