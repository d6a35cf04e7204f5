/*
 * Drives the app's system-facing entry points in Robolectric and checks what lands in the shared
 * AppState singleton and the platform shadows. The entry points are push and token services found
 * through the manifest, runtime permission answers, connectivity broadcasts, memory-trim callbacks
 * and a raised minimum version. Each test pushes an event in through the real API, such as a
 * service call, a broadcast or onTrimMemory, then reads back notifications, logs, dialogs or
 * started intents. The helpers network, assertNoInternetDialog and assertSentToStore hold the
 * steps that several checks share. The static debug level and the server's minimum version outlive
 * a test, so an @After hook resets them.
 */
package com.zalmenix;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.zalmenix.Core.AppHelper;
import com.zalmenix.Json.DisplayObject;
import com.zalmenix.Json.Media;
import com.zalmenix.Login.LoginActivity;
import com.zalmenix.Login.PreLoginActivity;
import com.zalmenix.Login.SignupActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** What the system starts or sends: push messages, permissions, connectivity, memory trims, forced updates. */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest extends AppTestSupport {
    /**
     * Robolectric's application, used for system services, package lookups, broadcasts and trim
     * callbacks, so the app sees these calls as coming from the system.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, pass or fail, so a raised debug level or minimum version can't leak
     * into the next test.
     */
    @After
    public void resetStatics() {
        AppHelper.debugLevel = 0;
        server.androidMin = 0;
    }

    /**
     * Finds the manifest service in this package that handles the action and returns its class
     * name; if none is declared, resolveService gives null and the test fails with a
     * NullPointerException.
     */
    private String serviceFor(String action) {
        return app.getPackageManager().resolveService(new Intent(action).setPackage(app.getPackageName()), 0).serviceInfo.name;
    }

    @Test
    public void pushMessageShowsNotificationOpeningSplashAndTokenRefreshReachesItsService() {
        // Checks the manifest routing first, because the message is then delivered by calling the
        // service directly rather than through the system.
        assertEquals(MyFirebaseMessagingService.class.getName(), serviceFor("com.google.firebase.MESSAGING_EVENT"));
        Map<String, String> data = new HashMap<>();
        data.put("title", "Keynote moved");
        data.put("body", "Now in room B");
        // Both flags are "true", so the expected defaults are DEFAULT_SOUND | DEFAULT_VIBRATE,
        // that is 1 | 2 = 3.
        data.put("sound", "true");
        data.put("vibrate", "true");
        // create() runs the service's onCreate before the message arrives, as the system would.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification, so one message must not post twice.
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Keynote moved", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Now in room B", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notification.defaults);
        // Tapping the notification must start an activity, SplashScreen, not a service or
        // broadcast.
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(SplashScreen.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(AppState.getInstance().updater.hasNotification);

        assertEquals(MyFirebaseInstanceIDService.class.getName(), serviceFor("com.google.firebase.INSTANCE_ID_EVENT"));
        // Sets the token that the refreshed service is expected to copy into the shared updater.
        FirebaseInstanceId.getInstance().setToken("token-1");
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals("token-1", AppState.getInstance().updater.pushToken);
    }

    @Test
    public void mainScreenAsksStorageAndLocationAndLogsEachAnswer() {
        // Set before launch so the permission answers are written to the ZALMENIX log read below;
        // resetStatics puts it back.
        AppHelper.debugLevel = 1;
        MainActivity main = launch(MainActivity.class);
        // One request is expected, holding all four permissions in this order.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION),
                Arrays.asList(asked.requestedPermissions));
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_DENIED});
        List<String> logged = ShadowLog.getLogsForTag("ZALMENIX").stream().map(line -> line.msg)
                .filter(msg -> msg.startsWith("Permission [")).collect(Collectors.toList());
        assertEquals(Arrays.asList("Permission [" + READ_EXTERNAL_STORAGE + "] GRANTED", "Permission [" + WRITE_EXTERNAL_STORAGE + "] DENIED",
                "Permission [" + ACCESS_FINE_LOCATION + "] GRANTED", "Permission [" + ACCESS_COARSE_LOCATION + "] DENIED"), logged);
    }

    private void network(boolean on) {
        // A connected Wi-Fi network when on, no active network at all when off.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Idling the main looper delivers the broadcast to the app's receiver before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertNoInternetDialog(Activity screen, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.hasnointernet_title), shadowOf(dialog).getTitle().toString());
        assertEquals(screen.getString(R.string.hasnointernet_message), shadowOf(dialog).getMessage().toString());
        // The clicked button must stay enabled after the offline attempt.
        assertTrue(screen.findViewById(button).isEnabled());
        // Dismissed so the next check reads a dialog shown by the next screen.
        dialog.dismiss();
    }

    @Test
    public void receiverKeepsConnectionStateAndOfflineLoginScreensShowNoInternetDialog() {
        PreLoginActivity preLogin = launch(PreLoginActivity.class);
        // Going on and then off checks that the flag follows both changes, and leaves the app
        // offline for the logins below.
        network(true);
        assertTrue(AppState.getInstance().isConnected);
        network(false);
        assertFalse(AppState.getInstance().isConnected);

        type(preLogin, R.id.input_code, "EVENT2026");
        click(preLogin, R.id.button_send);
        assertNoInternetDialog(preLogin, R.id.button_send);

        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.input_email, "john@example.com");
        type(login, R.id.input_password, "secret1");
        click(login, R.id.button_login);
        assertNoInternetDialog(login, R.id.button_login);
        // Read from the application, so no screen at all may have started an activity while
        // offline.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void runningLowTrimFreesTheSharedListsThroughResumedScreens() {
        // A launched screen must exist for the trim to reach the shared lists.
        launch(PreLoginActivity.class);
        AppState state = AppState.getInstance();
        state.mediaList.add(new Media());
        state.agendaList.add(new DisplayObject());
        state.speakerList.add(new DisplayObject());
        state.qcmQuestionList.add(new DisplayObject());
        // MODERATE must leave each list at one item; only RUNNING_LOW must empty all four.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        assertEquals(Arrays.asList(1, 1, 1, 1), Arrays.asList(state.mediaList.size(), state.agendaList.size(), state.speakerList.size(), state.qcmQuestionList.size()));
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(Arrays.asList(0, 0, 0, 0), Arrays.asList(state.mediaList.size(), state.agendaList.size(), state.speakerList.size(), state.qcmQuestionList.size()));
    }

    private static void assertSentToStore(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The store page for this package id, opened with ACTION_VIEW.
        assertEquals("market://details?id=com.zalmenix", next.getDataString());
        // The screen must also finish, so Back can't return to it.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void newerMinimumVersionSendsPreLoginAndSignupToTheStore() {
        // Raised above the app's version so that openLogin leaves the updater requiring a
        // redirect, and each later screen must then send the user to the store.
        server.androidMin = 99;
        openLogin();
        assertTrue(AppState.getInstance().updater.redirectRequired);
        assertSentToStore(launch(PreLoginActivity.class));
        assertSentToStore(launch(SignupActivity.class));
    }
}
