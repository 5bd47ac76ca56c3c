/*
 * Keeps the signed-in user's session in the app's default SharedPreferences behind static getters
 * and savers, and lazily builds analytics trackers. onCreate stores the one Application object in
 * a static field, and every static accessor reads preferences through it, so they work only after
 * the Application has been created. A stored token is what marks a user as signed in. The other
 * keys hold that user's details and display choices, each with a fixed default when absent.
 */
package com.zenrerio.boards.ie;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: holds the signed-in user's state in the default preferences and hands out the
 * analytics trackers.
 */
public class BoardsApplication extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private static final String PREF_TOKEN = "token";
    private static final String PREF_USERNAME = "username";
    private static final String PREF_USER_ID = "userid";
    private static final String PREF_JOIN_DATE = "joindate";
    private static final String PREF_USER_GROUP = "usergroup";
    private static final String PREF_SHOW_ADS = "show_ads";
    private static final String PREF_READ_STATE = "read_state";
    private static final String PREF_THREAD_ID = "threadid";

    /**
     * Set in onCreate; prefs() passes it to PreferenceManager, so a static accessor called before
     * that point has a null context.
     */
    private static BoardsApplication instance;

    private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BoardsApplication getInstance() {
        return instance;
    }

    /**
     * Synchronized so two callers can't both miss the map and build two trackers for one name. The
     * first call for a name creates the tracker from the app_name string, and later calls return
     * that same object.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            trackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(getString(R.string.app_name)));
        }
        return trackers.get(trackerId);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    /**
     * Null when nobody is signed in.
     */
    public static String getTokenFromPreferences() {
        return prefs().getString(PREF_TOKEN, null);
    }

    /**
     * apply() writes to disk later but updates the in-memory preferences at once, so a following
     * isLogged or getTokenFromPreferences already sees the new value. Saving null makes
     * getTokenFromPreferences return null, so isLogged turns false.
     */
    public static void saveTokenToPreferences(String token) {
        prefs().edit().putString(PREF_TOKEN, token).apply();
    }

    public static boolean isLogged() {
        return getTokenFromPreferences() != null;
    }

    public static String getUserNameFromPreferences() {
        return prefs().getString(PREF_USERNAME, "");
    }

    public static void saveUsernameToPreferences(String username) {
        prefs().edit().putString(PREF_USERNAME, username).apply();
    }

    /**
     * 0 when no user id has been saved, as before any login.
     */
    public static int getUserIdFromPreferences() {
        return prefs().getInt(PREF_USER_ID, 0);
    }

    public static void saveUserIdToPreferences(int userId) {
        prefs().edit().putInt(PREF_USER_ID, userId).apply();
    }

    public static String getJoinDateFromPreferences() {
        return prefs().getString(PREF_JOIN_DATE, "");
    }

    public static void saveJoinDateToPreferences(String joinDate) {
        prefs().edit().putString(PREF_JOIN_DATE, joinDate).apply();
    }

    public static String getUserGroupFromPreferences() {
        return prefs().getString(PREF_USER_GROUP, "");
    }

    public static void saveUserGroupToPreferences(String userGroup) {
        prefs().edit().putString(PREF_USER_GROUP, userGroup).apply();
    }

    /**
     * Ads show until the signed-in user's details say otherwise (show_ads 0).
     */
    public static boolean showAds() {
        // Any stored value other than 1 hides ads: 0 hides them, and so would 2.
        return prefs().getInt(PREF_SHOW_ADS, 1) == 1;
    }

    public static void saveShowAdToPreferences(int showAds) {
        prefs().edit().putInt(PREF_SHOW_ADS, showAds).apply();
    }

    public static int getReadStateFromPreferences() {
        return prefs().getInt(PREF_READ_STATE, 0);
    }

    public static void saveReadStateToPreferences(int readState) {
        prefs().edit().putInt(PREF_READ_STATE, readState).apply();
    }

    public static int getThreadIdFromPreferences() {
        return prefs().getInt(PREF_THREAD_ID, 0);
    }
}
