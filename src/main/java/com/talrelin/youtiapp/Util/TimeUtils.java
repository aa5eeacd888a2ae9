/*
 * Turns durations in seconds into Chinese display text and parses date-time strings into epoch
 * seconds. timeConversion and timeAgo split a value the same way into days, hours, minutes and
 * seconds; the first prints all four fields, the second only the largest non-zero one.
 * getStringTimestamp works on its own and returns null instead of throwing when the text does not
 * parse.
 */
package com.talrelin.youtiapp.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeUtils {
    /**
     * Takes a count of seconds; e.g. 90061 is 1 day plus 3661 s, giving 1 hour, 1 minute and 1
     * second, returned as "01 天 01 时 01 分 01 秒". The variable time holds first the sub-day
     * remainder and then the hour count.
     */
    public static String timeConversion(long mTime) {
        long daySecs = 24 * 60 * 60;
        long hourSecs = 60 * 60;
        long minuteSecs = 60;
        // A day is a whole number of hours, so hourRest equals the sub-day remainder modulo an
        // hour and gives the minutes and seconds in the day branch as well.
        long dayRest = mTime % daySecs;// 取模，天
        long hourRest = mTime % hourSecs;// 取模，小时
        long time = 0;
        long day = 0;
        long minute = 0;
        long second = 0;
        if (mTime >= daySecs) {
            day = mTime / daySecs;// 获取是否够1天
            if (dayRest != 0) {
                // 求不是整天的小时剩下秒
                time = mTime - day * daySecs;
                // 求剩下中去除小时
                if (time >= hourSecs && time < daySecs) {
                    time = time / hourSecs;
                    // 求剩下的秒数
                    if (hourRest != 0) {
                        // 若剩下取模秒大于60为分钟数
                        if (hourRest >= minuteSecs) {

                            minute = hourRest / minuteSecs;
                            second = hourRest % minuteSecs;
                            if (second != 0) {
                                second = hourRest % minuteSecs;
                            }
                        }
                        if (hourRest < minuteSecs) {
                            minute = 0;
                            second = hourRest;
                        }
                    } else {
                        minute = 0;
                        second = 0;
                    }
                } else if (time < hourSecs) {
                    // Remainder under an hour: e.g. 86525 is 1 day plus 125 s, giving 2 minutes 5
                    // seconds and 0 hours.
                    minute = time / minuteSecs;
                    second = time % minuteSecs;
                    time = 0;
                } else {
                    time = 0;
                    minute = 0;
                    second = 0;
                }
            } else {
                // Whole days only, e.g. 172800 gives 2 days with every smaller field 0.
                time = 0;
                minute = 0;
                second = 0;
            }
        } else {
            // Under a day, so day stays 0; e.g. 7322 gives 2 hours and hourRest 122, which is 2
            // minutes 2 seconds.
            if (mTime >= hourSecs && mTime < daySecs) {
                time = mTime / hourSecs;
                // 求剩下的秒数
                if (hourRest != 0) {
                    // 若剩下取模秒大于60为分钟数
                    if (hourRest >= minuteSecs) {

                        minute = hourRest / minuteSecs;
                        second = hourRest % minuteSecs;
                        if (second != 0) {
                            second = hourRest % minuteSecs;
                        }
                    }
                    if (hourRest < minuteSecs) {
                        minute = 0;
                        second = hourRest;
                    }
                } else {
                    minute = 0;
                    second = 0;
                }
            } else if (mTime < hourSecs) {
                // Under an hour: e.g. 125 gives 2 minutes 5 seconds with day and hour left at 0.
                minute = mTime / minuteSecs;
                second = mTime % minuteSecs;
            } else {
                time = 0;
                minute = 0;
                second = 0;
            }
        }
        // Values below 10 get a leading zero and larger ones print as they are, so 100 days shows
        // as "100"; a space separates each number from its unit.
        return (day < 10 ? "0" + day : day) + " 天 "
                + (time < 10 ? "0" + time : time) + " 时 "
                + (minute < 10 ? "0" + minute : minute) + " 分 "
                + (second < 10 ? "0" + second : second) + " 秒";
    }
    /**
     * 时间戳转换为时间写法 多少天前
     *
     * @param mTime
     * @return
     */
    public static String timeAgo(long mTime) {
        long daySecs = 24 * 60 * 60;
        long hourSecs = 60 * 60;
        long minuteSecs = 60;
        long dayRest = mTime % daySecs;// 取模，天
        long hourRest = mTime % hourSecs;// 取模，小时
        long time = 0;
        long day = 0;
        long minute = 0;
        long second = 0;
        if (mTime >= daySecs) {
            day = mTime / daySecs;// 获取是否够1天
            if (dayRest != 0) {
                // 求不是整天的小时剩下秒
                time = mTime - day * daySecs;
                // 求剩下中去除小时
                if (time >= hourSecs && time < daySecs) {
                    time = time / hourSecs;
                    // 求剩下的秒数
                    if (hourRest != 0) {
                        // 若剩下取模秒大于60为分钟数
                        if (hourRest >= minuteSecs) {

                            minute = hourRest / minuteSecs;
                            second = hourRest % minuteSecs;
                            if (second != 0) {
                                second = hourRest % minuteSecs;
                            }
                        }
                        if (hourRest < minuteSecs) {
                            minute = 0;
                            second = hourRest;
                        }
                    } else {
                        minute = 0;
                        second = 0;
                    }
                } else if (time < hourSecs) {
                    minute = time / minuteSecs;
                    second = time % minuteSecs;
                    time = 0;
                } else {
                    time = 0;
                    minute = 0;
                    second = 0;
                }
            } else {
                time = 0;
                minute = 0;
                second = 0;
            }
        } else {
            if (mTime >= hourSecs && mTime < daySecs) {
                time = mTime / hourSecs;
                // 求剩下的秒数
                if (hourRest != 0) {
                    // 若剩下取模秒大于60为分钟数
                    if (hourRest >= minuteSecs) {

                        minute = hourRest / minuteSecs;
                        second = hourRest % minuteSecs;
                        if (second != 0) {
                            second = hourRest % minuteSecs;
                        }
                    }
                    if (hourRest < minuteSecs) {
                        minute = 0;
                        second = hourRest;
                    }
                } else {
                    minute = 0;
                    second = 0;
                }
            } else if (mTime < hourSecs) {
                minute = mTime / minuteSecs;
                second = mTime % minuteSecs;
            } else {
                time = 0;
                day = 0;
                minute = 0;
                second = 0;
            }
        }
        // e.g. 3725 splits into 1 hour 2 minutes 5 seconds and returns "1小时前"; 0 falls to the
        // innermost branch and returns "0秒前".
        String all = "";
        if (day == 0) {
            if (time == 0) {
                if (minute == 0) {
                    all = (second) + "秒前";
                } else {
                    all = (minute) + "分钟前";
                }
            } else {
                all = (time) + "小时前";
            }
        } else {
            all = (day) + "天前";
        }
        return all;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns whole seconds since the
     * epoch; a new SimpleDateFormat is built on each call, so no formatter instance is shared
     * between threads.
     */
    public static Long getStringTimestamp(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date d;
        Long seconds = null;
        try {
            d = sdf.parse(date);
            // Dividing by 1000 turns milliseconds into seconds; with this pattern the parsed value
            // has no millisecond part.
            seconds = d.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Stays null when parsing fails, so callers must check before unboxing.
        return seconds;
    }
}
