/*
 * Reads and writes an app-private SharedPreferences file named "amar_job", which holds an active
 * flag, a float point value, an integer current point, integer points keyed by package name, a
 * date string and a first-time flag. Each setter writes one key and calls apply(), so the new
 * value is visible to later reads without waiting for the disk write.
 */
package com.lanratra.amarjob.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PreferenceSingleton {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    public static final String AMAR_JOB = "amar_job";
    Context context;

    private PreferenceSingleton(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(AMAR_JOB, Context.MODE_PRIVATE);
        this.editor = preferences.edit();
    }

    /**
     * Each call builds a new object, so separate instances share state only through the preference
     * file.
     */
    public static PreferenceSingleton getInstance(Context context) {
        return new PreferenceSingleton(context);
    }

    public boolean isActive() {
        return preferences.getBoolean("active", false);
    }

    public void setActive(boolean active) {
        editor.putBoolean("active", active);
        editor.apply();
    }

    public void setPoint(float p) {
        editor.putFloat("point", p);
        editor.apply();
    }

    public float getPoint() {
        return preferences.getFloat("point", 0.0f);
    }

    public int getCurrentPoint() {
        return preferences.getInt("current_point", 0);
    }

    public void setCurrentPoint(int p) {
        editor.putInt("current_point", p);
        editor.apply();
    }

    /**
     * The package name is used directly as the key, so it shares one namespace with the fixed keys
     * such as "point" and "date".
     */
    public void setPoints(String packageName, int point) {
        editor.putInt(packageName, point);
        editor.apply();
    }

    public int getPoints(String packageName) {
        return preferences.getInt(packageName, 0);
    }

    public void setDate(String date) {
        editor.putString("date", date);
        editor.apply();
    }

    public String getDate() {
        // When no date is stored, today's date is returned as day-month-year joined by dashes, but
        // it is not saved.
        String date = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
        return preferences.getString("date", date);
    }

    public void setFirstTime(boolean firstTime) {
        editor.putBoolean("first_time", firstTime);
        editor.apply();
    }

    /**
     * Returns false until setFirstTime has stored a value.
     */
    public boolean getFirstTime() {
        return preferences.getBoolean("first_time", false);
    }
}
