/*
 * Application class that enables multidex, registers AppMemoryManager for component callbacks and
 * turns on StrictMode checks that log violations. initStrictMode sets a thread policy, a VM policy
 * and an expected LoginActivity count, each in its own try block so that one failure does not stop
 * the others. onCreate runs it once directly and once more from the main looper.
 */
package com.zalmenix;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.zalmenix.Core.AppHelper;
import com.zalmenix.Core.AppMemoryManager;
import com.zalmenix.Login.LoginActivity;

import java.lang.reflect.Method;

public class ZALMENIX extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so that classes in secondary dex files can be loaded by
        // the time application code runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerComponentCallbacks(new AppMemoryManager());
        initStrictMode();
        // Posted at the front of the queue so the policies are applied again right after onCreate
        // returns, before other pending messages run.
        new Handler().postAtFrontOfQueue(() -> {
            initStrictMode();
        });
    }

    private void initStrictMode() {
        try {
            StrictMode.ThreadPolicy.Builder threadPolicy = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                threadPolicy.detectResourceMismatches();
            }
            StrictMode.setThreadPolicy(threadPolicy.build());
        } catch (Exception ex) {
            // If building or applying the detecting policy throws, the thread falls back to a
            // policy that permits everything.
            StrictMode.setThreadPolicy( new StrictMode.ThreadPolicy.Builder().permitAll().build());
            AppHelper.logError("EVENTAPP - Error in InitStrictMode() [setThreadPolicy] : " + ex.getMessage());
        }
        try {
            StrictMode.VmPolicy vmPolicy =  new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .setClassInstanceLimit(LoginActivity.class, 100)
                    .penaltyLog()
                    .build();
            StrictMode.setVmPolicy(vmPolicy);
        } catch ( Exception ex ) {
            AppHelper.logError("EVENTAPP - Error in InitStrictMode() [setVmPolicy] : " + ex.getMessage());
        }
        try {
            // hidden API, looked up by reflection
            Method m = StrictMode.class.getMethod("incrementExpectedActivityCount", Class.class);
            // The method is static, so the receiver is null; any failure, such as the method being
            // absent, is only logged.
            m.invoke(null, LoginActivity.class);
        } catch (Exception ex) {
            AppHelper.logError("EVENTAPP - Error in InitStrictMode() [incrementExpectedActivityCount] : " + ex.getMessage());
        }
    }
}
