/*
 * Holds app-wide preferences, session details, user role flags and scratch values as public
 * mutable fields, which callers read and write directly with no checks or locking. Every String
 * field starts as an empty string rather than null, and currentUser is the only field that starts
 * as null. resetSettings puts back a subset of the fields to the same values their initializers
 * give.
 */
package com.zalmenix;

import com.zalmenix.Json.User;

/**
 * Application settings and state held in memory.
 */
public class AppSettings {

    public boolean vibrationEnabled = true;
    public boolean soundEnabled = true;
    public boolean alarmEnabled = true;
    public boolean autoSyncEnabled = true;
    public boolean barTextsEnabled = true;
    public String language = "";

    public String sessionKey = "";
    public long lastSyncTime = 0;
    public String serverUrl = "";
    public boolean loggedIn = false;
    public long userId = 0;
    public String email = "";

    public double availableCpu = 0.0;
    public double availableRam = 0.0;

    /**
     * Both selection indexes start at -1, which is below any list position, while the other int
     * fields start at 0. resetSettings leaves them untouched.
     */
    public int selectedTabIndex = -1;
    public int selectedItemIndex = -1;
    public long lastAccessTime = 0;

    public String deviceId = "";
    public String pushToken = "";
    public String userName = "";
    public String cacheDir = "";
    public int labId = 0;
    public boolean isSuperAdmin = false;
    public boolean isAdmin = false;
    public boolean isManager = false;
    public String tempFile = "";
    public String tempName = "";
    /**
     * This is the one field that can be null by default, so any code that reads it must check for
     * null. resetSettings sets it back to null.
     */
    public User currentUser = null;
    public int welcomeCounter = 0;
    public int errorCount = 0;
    public boolean animationsEnabled = true;
    public boolean redirectRequired = false;
    public String savedCode = "";
    public int codeValue = 0;
    public String savedEmail = "";
    public String savedPassword = "";
    public boolean skipLogin = false;
    public int updateFlag = 0;
    public boolean hasNotification = false;

    /** Reset to defaults */
    public void resetSettings() {
        // loggedIn, userId, email, selected indexes, isSuperAdmin, isManager, welcomeCounter and
        // errorCount are not reset here, so they keep their current values.
        this.vibrationEnabled = true;
        // The assignments here repeat the field initializers exactly, so after a reset these
        // fields look the same as on a newly built instance.
        this.soundEnabled = true;
        this.alarmEnabled = true;
        this.autoSyncEnabled = true;
        this.barTextsEnabled = true;
        this.language = "";
        this.sessionKey = "";
        this.lastSyncTime = 0;
        this.serverUrl = "";
        this.availableCpu = 0.0;
        this.availableRam = 0.0;
        this.lastAccessTime = 0;
        this.deviceId = "";
        this.pushToken = "";
        this.userName = "";
        this.cacheDir = "";
        this.labId = 0;
        this.tempFile = "";
        this.tempName = "";
        this.isAdmin = false;
        // Besides the fields named in the comment above, animationsEnabled, redirectRequired,
        // savedCode, codeValue, savedEmail, savedPassword, skipLogin, updateFlag and
        // hasNotification also keep their values across a reset.
        this.currentUser = null;
    }
}
