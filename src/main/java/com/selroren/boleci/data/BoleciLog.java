package com.selroren.boleci.data;

/**
 * One row of the local visit log: when a screen was opened, which screen, by which user, and (when
 * read back grouped by screen) how many visits it has.
 */
public class BoleciLog {

    private String Date;
    private String ActivityName;
    private String UserId;
    private String TotalVisit;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getActivityName() {
        return ActivityName;
    }

    public void setActivityName(String activityName) {
        ActivityName = activityName;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getTotalVisit() {
        return TotalVisit;
    }

    public void setTotalVisit(String totalVisit) {
        TotalVisit = totalVisit;
    }
}
