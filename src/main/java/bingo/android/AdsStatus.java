/*
 * Records and checks a time-limited ad-free period kept in the default shared preferences. Each
 * disableFor* method stores a start time, a duration code and a key derived from that start.
 * areDisabled and getTimeRemaining recompute the key from the stored start and trust the window
 * only when the two keys match. The static prefs field is set by those two readers and then read
 * by getPeriod, so getPeriod must only run after one of them has set it.
 */
package bingo.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AdsStatus {
    protected static final int DAY = 0;
    protected static final int WEEK = 1;
    protected static final int HOUR = 2;
    /**
     * Shared by areDisabled, getTimeRemaining and getPeriod; it is null until one of the two
     * public readers runs.
     */
    private static SharedPreferences prefs;
    private static final int MOD = 98104;
    private static final int DIV = 23;

    public static boolean areDisabled(Activity activity) {

        boolean res = false;

        prefs = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
        long inicio = prefs.getLong("msInicio", 0);
        long now = System.currentTimeMillis();
        // Example: a start of 1000000 ms gives 1000000 % 98104 = 18960, and 18960 / 23 = 824 with
        // integer division.
        long key = (inicio % MOD) / DIV;

        // On a fresh install both values default to 0, so the keys match, but now is far past 0
        // plus the period and the result is false.
        if (key == prefs.getLong("key", 0)) {
            long period = getPeriod();
            res = (now < (inicio + period) && now > inicio);
        } else {
            res = false;
        }

        return res;
    }    
    
    /**
     * Maps the stored duration code to minutes times 60000: DAY gives 180 minutes, WEEK 360 and
     * HOUR 60. Any other code gives 0, which makes areDisabled false and getTimeRemaining zero or
     * below.
     */
    private static long getPeriod() {
        switch (prefs.getInt("duration", DAY)) {
            case DAY:
                return 180 * 60000;
            case WEEK:
                return 360 * 60000;
            case HOUR:
                return 60 * 60000;
            default:
                return 0;
        }
    }

    public static long getTimeRemaining(Activity activity) {
        long res = 0;

        prefs = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
        long inicio = prefs.getLong("msInicio", 0);
        long now = System.currentTimeMillis();
        long key = (inicio % MOD) / DIV;

        if (key == prefs.getLong("key", 0)) {
            long period = getPeriod();
            // Goes negative once the window has passed; when the keys do not match, the method
            // returns 0 instead.
            res = (inicio + period) - now;
        }

        return res;
    }

    public static void disableForADay(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor e = prefs.edit();
        Long time = System.currentTimeMillis();
        e.putLong("msInicio", time);
        e.putInt("duration", DAY);
        e.putLong("key", (time % MOD) / DIV);
        // commit writes synchronously, so an areDisabled call right afterwards sees the new
        // window.
        e.commit();
    }

    public static void disableForAWeek(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor e = prefs.edit();
        Long time = System.currentTimeMillis();
        e.putLong("msInicio", time);
        e.putInt("duration", WEEK);
        e.putLong("key", (time % MOD) / DIV);
        e.commit();
    }

    public static void disableForAnHour( Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor e = prefs.edit();
        Long time = System.currentTimeMillis();
        e.putLong("msInicio", time);
        e.putInt("duration", HOUR);
        e.putLong("key", (time % MOD) / DIV);
        e.commit();
    }
}
