/*
 * Keeps notification and ad display state in the private preferences file "notification": a stored
 * notification list, a count, a pending invitation, two last-update markers, four existence flags
 * stored as strings, and an ad URL, delay and next display time. Every getter reads straight from
 * preferences with a default, and every setter writes one key, so separate instances from
 * getStorage see the same values. Most setters use commit, which writes synchronously. The giro
 * and resi flags use apply, which updates memory at once and writes to disk in the background.
 */
package com.selroren.boleci.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationStorage {
    private static final String GUIDE_PREFERENCE_KEY = "notification";
    private static final String NOTIFLIST = "notif_list";
    private static final String PENDINGINVITATION = "pending_invite";
    /**
     * This is the same key text as in GuideStorage, but it lives in a different preferences file,
     * so the two counts are separate. Here the count is stored as an int; there it is stored as a
     * string.
     */
    private static final String STATUS_COUNT_NOTIF = "notif_count";
    private static final String LAST_UPDATE = "last_update_notification";
    private static final String LAST_UPDATE_MESSAGE = "last_update_message";
    private static final String MESSAGE_EXIST = "messageisexist";
    private static final String ORDER_EXIST = "orderisexist";
    private static final String GIRO_EXIST = "giroisexist";
    private static final String RESI_EXIST = "resiisexist";

    private static final String ADS_URL = "ads_url";
    private static final String ADS_DELAY = "ads_delay";
    private static final String ADS_NEXT_TIME = "ads_next_time";

    public static final NotificationStorage getStorage(Context context) {
        return new NotificationStorage(context);
    }

    private SharedPreferences notifPref;

    private NotificationStorage(Context context) {
        notifPref = context.getSharedPreferences(GUIDE_PREFERENCE_KEY, Context.MODE_PRIVATE);
    }

    public String getNotificationData() {
        return notifPref.getString(NOTIFLIST, "");
    }

    public void setNotificationData(String data) {
        notifPref.edit()
                .putString(NOTIFLIST, data)
                .commit();
    }

    public int getNotifCount() {
        // Defaults to 1, not 0, when no count has been stored.
        return notifPref.getInt(STATUS_COUNT_NOTIF, 1);
    }

    public void setNotifCount(int status) {
        notifPref.edit()
                .putInt(STATUS_COUNT_NOTIF, status)
                .commit();
    }

    public String getPendingInvitation() {
        return notifPref.getString(PENDINGINVITATION, "");
    }

    public void setPendingInvitation(String status) {
        notifPref.edit()
                .putString(PENDINGINVITATION, status)
                .commit();
    }

    public String getLastUpdate() { return notifPref.getString(LAST_UPDATE, ""); }

    public void setLastUpdate(String s) {
        notifPref.edit().putString(LAST_UPDATE, s).commit();
    }

    public String getLastUpdateMess() { return notifPref.getString(LAST_UPDATE_MESSAGE, ""); }

    public void setLastUpdateMess(String s) { notifPref.edit().putString(LAST_UPDATE_MESSAGE, s).commit(); }

    /**
     * These flags are plain strings with an empty default; this class gives their values no
     * meaning.
     */
    public String getismessageexist() {
        return notifPref.getString(MESSAGE_EXIST, "");
    }

    public void setismessageexist(String s) {
        notifPref.edit().putString(MESSAGE_EXIST, s).commit();
    }

    public String getisorderexist() {
        return notifPref.getString(ORDER_EXIST, "");
    }

    public void setisorderexist(String s) { notifPref.edit().putString(ORDER_EXIST, s).commit(); }

    public String getisgiroexist() {
        return notifPref.getString(GIRO_EXIST, "");
    }

    public void setisgiroexist(String s) {
        notifPref.edit().putString(GIRO_EXIST, s).apply();
    }

    public String getisresiexist() {
        return notifPref.getString(RESI_EXIST, "");
    }

    public void setisresiexist(String s) {
        notifPref.edit().putString(RESI_EXIST, s).apply();
    }

    /**
     * The delay and the next display time both default to 0 when unset.
     */
    public int getAdsDelayInSeconds() { return notifPref.getInt(ADS_DELAY, 0); }

    public void setAdsDelayInSeconds(int s) { notifPref.edit().putInt(ADS_DELAY, s).commit(); }

    public long getAdsNextDisplayTime() { return notifPref.getLong(ADS_NEXT_TIME, 0); }

    public void setAdsNextDisplayTime(long t) {
        notifPref.edit().putLong(ADS_NEXT_TIME, t).commit();
    }

    public String getAdsURL() { return notifPref.getString(ADS_URL, ""); }

    public void setAdsURL(String s) { notifPref.edit().putString(ADS_URL, s).commit(); }

    /**
     * Removes every key in this file, including the ad settings and last-update markers, not only
     * the notification data.
     */
    public void clear() {
        notifPref.edit().clear().commit();
    }
}
