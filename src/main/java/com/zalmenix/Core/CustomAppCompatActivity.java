/*
 * Base activity that ties screens to shared app state, connectivity tracking, permission requests
 * and memory-trim notices. onStart builds a connectivity receiver and, except on the splash,
 * pre-login, login and signup screens, asks for storage and location permissions and logs each
 * result. onResume registers that receiver and joins AppMemoryManager's listeners, and onPause
 * undoes both. The callbacks also drive AppState's isLoading flag: true on create, start and
 * resume, false on pause.
 */
package com.zalmenix.Core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zalmenix.AppState;
import com.zalmenix.Login.LoginActivity;
import com.zalmenix.Login.PreLoginActivity;
import com.zalmenix.Login.SignupActivity;
import com.zalmenix.R;
import com.zalmenix.SplashScreen;
import com.maxcruz.reactivePermissions.ReactivePermissions;
import com.maxcruz.reactivePermissions.entity.Permission;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Pair;

public class CustomAppCompatActivity  extends AppCompatActivity implements AppMemoryManager.MemoryTrimListener {

    private Context baseContext;
    private Activity activity;
    /**
     * Request code 200 given here must match the check in onRequestPermissionsResult, or results
     * would never reach this helper.
     */
    private ReactivePermissions permissionHelper = new ReactivePermissions(this, 200);
    private BroadcastReceiver connectivityReceiver = null;



    @Override
    public void onMemoryTrim() {
        AppHelper.freeMemory();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseContext = getBaseContext();
        activity = this;
        AppState.getInstance().isLoading = true;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onStart() {
        super.onStart();
        AppState.getInstance().isLoading = true;

        // The receiver is built before the early return below, so every subclass, login screens
        // included, has one ready when onResume registers it; each start makes a new one after
        // onPause has unregistered the old.
        connectivityReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Uses the context saved in onCreate, not the one passed in, to refresh the shared
                // connection flag.
                AppState.getInstance().isConnected = AppHelper.checkConnection(baseContext);
            }
        };

        if (this instanceof SplashScreen || this instanceof PreLoginActivity || this instanceof LoginActivity || this instanceof SignupActivity) {
            return;
        }

        ArrayList<Permission> permissions = new ArrayList<>();
        permissions.add(new Permission(android.Manifest.permission.READ_EXTERNAL_STORAGE, R.string.rationale_read_external, false));
        permissions.add(new Permission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.rationale_write_external, false));
        permissions.add(new Permission(android.Manifest.permission.ACCESS_FINE_LOCATION, R.string.rationale_location, false));
        permissions.add(new Permission(android.Manifest.permission.ACCESS_COARSE_LOCATION, R.string.rationale_location, false));

        AtomicInteger counter = new AtomicInteger();

        // The subscription is set up before evaluate, so the observer is in place when permission
        // results come back.
        permissionHelper.observeResultPermissions().subscribe(pair -> logPermissionResult(counter, pair));

        permissionHelper.evaluate(permissions);
    }

    /**
     * Each result increments the counter and, when debugLevel is at least 1, is logged at level 1
     * as GRANTED or DENIED by its boolean.
     */
    private void logPermissionResult(AtomicInteger counter, Pair<String, Boolean> pair) throws Exception {
        counter.addAndGet(1);

        if (pair.getSecond()) {
            if (AppHelper.debugLevel >= 1) {
                AppState.getInstance().logger.log(baseContext, 1, "Permission [" + pair.getFirst() + "] GRANTED", false);
            }
        } else {
            if (AppHelper.debugLevel >= 1) {
                AppState.getInstance().logger.log(baseContext, 1, "Permission [" + pair.getFirst() + "] DENIED", false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppState.getInstance().isLoading = true;
        // Every resume resets the updater's flag to 0.
        AppState.getInstance().updater.updateFlag = 0;
        try {
            // Receiver registration and listener joining sit in separate try blocks, so a failure
            // in one still lets the other run; both log at level 4.
            this.baseContext.registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        } catch (Exception e) {
            AppState.getInstance().logger.log(baseContext, 4, "CustomAppCompatActivity - Error in onResume() [mReceiver] : " + e.getMessage(), false);
        }
        try {
            AppMemoryManager.addListener(this);
        } catch (Exception e) {
            AppState.getInstance().logger.log(baseContext, 4, "CustomAppCompatActivity - Error in onResume() [AppContext] : " + e.getMessage(), false);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        AppState.getInstance().isLoading = false;
        try {
            // If registration failed in onResume, unregisterReceiver throws
            // IllegalArgumentException, which lands in this catch and is logged.
            this.baseContext.unregisterReceiver(this.connectivityReceiver);
        } catch (Exception e) {
            AppState.getInstance().logger.log(baseContext, 4, "CustomAppCompatActivity - Error in onPause() [mReceiver] : " + e.getMessage(), false);
        }
        try {
            AppMemoryManager.removeListener(this);
        } catch (Exception e) {
            AppState.getInstance().logger.log(baseContext, 4, "SplashScreen - Error in onPause() [AppContext] : " + e.getMessage(), false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 200 is forwarded to the helper; results for any other code are ignored
        // here.
        if (requestCode == 200) {
            permissionHelper.receive(permissions, grantResults);//Let's just pass this work on to the helper~
        }
    }

    protected void showMessage(View view, String msg) {
        // Relies on the context and activity saved in onCreate, so it must not be called before
        // onCreate.
        AppHelper.showMessage(baseContext, activity, view, msg);
    }

};
