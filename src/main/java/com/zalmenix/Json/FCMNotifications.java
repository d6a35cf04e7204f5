package com.zalmenix.Json;

import com.zalmenix.Core.AppHelper;

/**
 * Holds the notification fields of an FCM message. Every field is a String, including sound and
 * vibrate.
 */
public class FCMNotifications {

    public String title = "";
    public String body = "";
    public String sound = "";
    public String vibrate = "";


    /**
     * Constructor of FCM Notifications
     */
    public FCMNotifications () {

        this.title = "";
        this.body = "";
        this.sound = "";
        this.vibrate = "";
    }


    /**
     * Constructor of FCM Notifications who will immediatly set the field if values is set
     * @param aTitle_ is the title of notifications
     * @param aBody_ is the Body of notifications
     * @param aSound_ is the sound of notifications
     * @param aVibrate_ is the vibration of notifications
     */
    public FCMNotifications (String aTitle_, String aBody_, String aSound_, String aVibrate_) {

        // Values are stored as given. Null arguments stay null, and ToString() passes them
        // straight to formatField.
        this.title = aTitle_;
        this.body = aBody_;
        this.sound = aSound_;
        this.vibrate = aVibrate_;
    }


    /**
     * ToString()
     * to display all values in this FCMNotifications
     * @return aMess
     */
    public String ToString () {
        String aMess = "";

        aMess += "----  FCMNotifications START ----\n";

        aMess += AppHelper.formatField("title", this.title);
        aMess += AppHelper.formatField("body", this.body);
        aMess += AppHelper.formatField("sound", this.sound);
        aMess += AppHelper.formatField("vibrate", this.vibrate);


        aMess += "----  FCMNotifications  END  ----\n";

        return aMess;
    }


}
