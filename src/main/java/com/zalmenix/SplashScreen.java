/*
 * Reads the package's version name into shared state, shows it, then after a delay opens the
 * pre-login screen and closes itself.
 */
package com.zalmenix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmenix.Core.AppHelper;
import com.zalmenix.Core.CustomAppCompatActivity;
import com.zalmenix.Login.PreLoginActivity;

/**
 * Launcher screen: shows the app's version, then opens the pre-login screen.
 */
public class SplashScreen extends CustomAppCompatActivity {
    @BindView(R.id.fl_content)
    FrameLayout _fl_content;
    @BindView(R.id.text_version)
    TextView _text_version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.setContentLayout(this, R.layout.activity_splash);
        // Binding must follow setContentView, since ButterKnife looks the annotated ids up in the
        // inflated layout.
        ButterKnife.bind(this);

        try {
            // On failure the error is logged and appVersion keeps its previous value, which the
            // text below then shows.
            AppState.getInstance().appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            AppState.getInstance().logger.log(this, 4, "SplashScreen - Error in onCreate() : " + e.getMessage(), false);
        }
        _text_version.setText(getString(R.string.splash_version, AppState.getInstance().appVersion));

        // Runs on the main looper after 1500 ms; finish in openPreLogin keeps back from returning
        // here.
        new Handler().postDelayed(this::openPreLogin, 1500);
    }

    private void openPreLogin() {
        startActivity(new Intent(this, PreLoginActivity.class));
        finish();
    }
}
