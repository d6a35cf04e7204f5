/*
 * Turns each incoming Firebase data message into a system notification that opens SplashScreen.
 * The message's data map becomes a JSONObject, is deserialized into FCMNotifications with
 * jsoniter, and is passed to AppHelper.showNotification, after which the shared hasNotification
 * flag is set.
 */
package com.zalmenix;

import android.app.PendingIntent;
import android.content.Intent;

import com.zalmenix.Core.AppHelper;
import com.zalmenix.Json.FCMNotifications;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jsoniter.JsonIterator;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            Map mappedpush = remoteMessage.getData();
            JSONObject requestObject = new JSONObject(mappedpush);

            // The map goes through a JSON string so jsoniter can bind its keys to FCMNotifications
            // fields.
            FCMNotifications fcm_notifications = JsonIterator.deserialize(requestObject.toString()).as(FCMNotifications.class);
            if(AppHelper.debugLevel >= 1) AppState.getInstance().logger.log(this, 1, "MyFirebaseMessagingService - fcm_notification : " + fcm_notifications.ToString(), false);
            // A separate try, so display failures log apart from parsing failures.
            try {
                Intent intent = new Intent(this, SplashScreen.class);

                // FLAG_ONE_SHOT lets this pending intent be used only once.
                PendingIntent contentIntent = PendingIntent.getActivity (this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                AppHelper.showNotification(this, contentIntent, fcm_notifications);

                // Reached only when showNotification returned without throwing.
                AppState.getInstance().updater.hasNotification = true;
            } catch (Exception ex) { AppState.getInstance().logger.log(this, 4, "MyFirebaseMessagingService - Error in onMessageReceived() 2 : " + ex.getMessage(), false); }
        } catch (Exception ex) { AppState.getInstance().logger.log(this, 4, "MyFirebaseMessagingService - Error in onMessageReceived() : " + ex.getMessage(), false); }
    }
}
