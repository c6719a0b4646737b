/*
 * Tracks daily usage limits for two actions, lucky-wheel spins and video watches, plus a premium
 * flag and purchase time, all in the default SharedPreferences. Each action keeps a counter and a
 * last-used day key, and its availability check clears the counter once the calendar day has moved
 * past the stored key. init must run before any other method, because every method goes through
 * the static field it sets.
 */
package com.FenriTo.watchearn;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Locale;

public class Util {

    /**
     * Null until init is called, so any earlier call throws a NullPointerException.
     */
    private static SharedPreferences sharedPreferences;

    public static void init(Context context){
        sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getTotalSpinCount(){
        return sharedPreferences.getInt("RemainingLuckyWheel", 0);
    }

    public static void addOneLuckySpin(){
        // Read-then-write increment with no cap; the limit of 10 is enforced only by
        // isSpinWheelAvailable.
        sharedPreferences.edit().putInt("RemainingLuckyWheel", getTotalSpinCount() + 1).apply();
    }

    public static void setLastSpinDate(Calendar calendar){
        // Day key as yyyyMMdd (month is zero-based) so later days compare greater
        String date = String.format(Locale.US, "%d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        sharedPreferences.edit().putInt("LastSpinDate", Integer.parseInt(date)).apply();
    }

    /**
     * With no stored day it returns true whatever the count. On the same day, 9 recorded spins
     * gives true and 10 gives false. The stored day is not updated here, so on a new day the
     * counter is cleared on every call until setLastSpinDate records that day.
     */
    public static boolean isSpinWheelAvailable(Calendar calendar){
        final int totalSpin = getTotalSpinCount();
        String date = String.format(Locale.US, "%d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        int currentDay = Integer.parseInt(date);
        int spinDay = sharedPreferences.getInt("LastSpinDate", -1);
        if (spinDay != -1){
            if (currentDay > spinDay){
                sharedPreferences.edit().remove("RemainingLuckyWheel").apply();
                return true;
            }
            return totalSpin < 10;
        }else {
            return true;
        }
    }

    public static int getTotalWatchVideoCount(){
        return sharedPreferences.getInt("RemainingWatchVideo", 0);
    }

    public static void addOneWatchVideo(){
        sharedPreferences.edit().putInt("RemainingWatchVideo", getTotalWatchVideoCount() + 1).apply();
    }

    public static void setLastWatchVideoDate(Calendar calendar){
        String date = String.format(Locale.US, "%d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        sharedPreferences.edit().putInt("LastWatchVideoDate", Integer.parseInt(date)).apply();
    }

    /**
     * Same rules as isSpinWheelAvailable, applied to the watch-video counter and its day key.
     */
    public static boolean isWatchVideoAvailable(Calendar calendar){
        final int totalWatchVideo = getTotalWatchVideoCount();
        String date = String.format(Locale.US, "%d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        int currentDay = Integer.parseInt(date);
        int watchVideoDay = sharedPreferences.getInt("LastWatchVideoDate", -1);
        if (watchVideoDay != -1){
            if (currentDay > watchVideoDay){
                sharedPreferences.edit().remove("RemainingWatchVideo").apply();
                return true;
            }
            return totalWatchVideo < 10;
        }else {
            return true;
        }
    }

    public static boolean isPremium(){
        return sharedPreferences.getBoolean("IsPremium", false);
    }

    public static void setPremium(boolean premium){
        sharedPreferences.edit().putBoolean("IsPremium", premium).apply();
    }

    public static void setBuyDate(Long date){
        sharedPreferences.edit().putLong("PremiumBuyDate", date).apply();
    }

    public static Long getBuyDate(){
        // Returns 0 when no purchase time has been stored.
        return sharedPreferences.getLong("PremiumBuyDate", 0);
    }
}
