/*
 * Static helpers that turn the current time or a given Calendar into Chinese date texts: numeric
 * and written Gregorian dates, weekday names, lunar month and day, and the cycle year with its
 * animal. It also builds plain zero-padded date and duration strings.
 */
package com.app.micai.tianwen.utils;

import android.icu.util.ChineseCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期文字：公历、星期、农历与生肖年
 */
public class DateUtils {

    private static final String NUMS = "一二三四五六七八九十";
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";

    /**
     * A new SimpleDateFormat per call, so no formatter is shared between calls.
     */
    private static String format(String pattern, Calendar c) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
    }

    public static String getTodayDate() {
        return format("yyyy.MM.dd", Calendar.getInstance());
    }

    public static String getWeekday() {
        return getWeekday(Calendar.getInstance());
    }

    public static String getWeekday(Calendar c) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; Tuesday is 3, index 2, giving 星期二.
        return "星期" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
    }

    public static String getLunarDate() {
        return getLunarDate(Calendar.getInstance());
    }

    // 正月初一、闰四月廿三
    public static String getLunarDate(Calendar c) {
        ChineseCalendar cc = new ChineseCalendar(c.getTime());
        int day = cc.get(ChineseCalendar.DAY_OF_MONTH);
        // Days 10, 20 and 30 are special-cased because day % 10 - 1 would be -1; otherwise 15
        // gives 十五 and 23 gives 廿三.
        String d = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十"
                : "初十廿".charAt(day / 10) + "" + NUMS.charAt(day % 10 - 1);
        // ChineseCalendar's MONTH is zero-based, so 0 picks 正 and 11 picks 腊; IS_LEAP_MONTH of 1
        // adds 闰.
        return (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + "正二三四五六七八九十冬腊".charAt(cc.get(ChineseCalendar.MONTH)) + "月" + d;
    }

    public static String getSolarDate() {
        return getSolarDate(Calendar.getInstance());
    }

    // 2026年2月17日 星期二
    public static String getSolarDate(Calendar c) {
        return format("yyyy年M月d日 ", c) + getWeekday(c);
    }

    public static String getZodiacYear() {
        return getZodiacYear(Calendar.getInstance());
    }

    // 丙午马年
    public static String getZodiacYear(Calendar c) {
        // YEAR is the 1–60 position in the sixty-year cycle. Minus 1, it indexes stems by % 10 and
        // branches and animals by % 12, so YEAR 43 gives y 42, 丙午马.
        int y = new ChineseCalendar(c.getTime()).get(ChineseCalendar.YEAR) - 1;
        return "" + STEMS.charAt(y % 10) + BRANCHES.charAt(y % 12) + ANIMALS.charAt(y % 12) + "年";
    }

    // 首页头部日期：2月17日
    public static String getTimeText() {
        return format("M月d日", Calendar.getInstance());
    }

    // yyyy-MM-dd -> 2月17日 星期二
    public static String formatTime(String time) {
        // Text not in yyyy-MM-dd form comes back unchanged.
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time));
            return format("M月d日 ", c) + getWeekday(c);
        } catch (ParseException e) {
            return time;
        }
    }

    public static String formatDate(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    public static String formatSeconds(int seconds) {
        // 3725 gives 01:02:05. Hours are not wrapped, so 360000 seconds prints 100:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
