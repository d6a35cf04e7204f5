/*
 * Drives the code-entry screen that comes before login. A code saved in AppState is filled in and,
 * unless the intent carries relog "true", submitted automatically one second after onCreate.
 * attemptLogin checks connectivity and that the field is not empty, then callPreLogin sends a
 * "doCallPreLogin" request through AppHelper with two callback tasks. The response task routes
 * into onCallResult, which checks the payload and on success looks the typed code up in the
 * returned code map; a match stores the code in AppState and opens LoginActivity. The send button
 * is disabled while a request is in flight and re-enabled on each success or failure path.
 */
package com.zalmenix.Login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.zalmenix.AppState;
import com.zalmenix.Core.AppHelper;
import com.zalmenix.Core.CustomAppCompatActivity;
import com.zalmenix.Core.PayloadHolder;
import com.zalmenix.Core.ResultCallable;
import com.zalmenix.Json.MainObject;
import com.zalmenix.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreLoginActivity extends CustomAppCompatActivity {
    @BindView(android.R.id.content)
    View mLoadingView;
    @BindView(R.id.input_code)
    EditText _et_code;
    @BindView(R.id.button_send)
    Button _button_send;
    @BindView(R.id.logo)
    ImageView _logo;

    /**
     * Request mode read by onCallResult; callPreLogin sets it to 1, which selects the login
     * failure message there.
     */
    private int mode = 1;
    private Context context;
    private Activity activity;
    /**
     * Cleared when the launching intent has relog "true"; it then blocks the delayed auto-submit
     * and is passed on to LoginActivity by goToLogin.
     */
    private boolean autoLogin = true;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialisation
        context = getBaseContext();
        activity = this;
        AppHelper.setContentLayout(activity, R.layout.activity_prelogin);
        ButterKnife.bind(this);
        AppState.getInstance().isLoading = true;
        AppState.getInstance().updater.welcomeCounter = 0;

        // Set Transition Layout
        if (AppState.getInstance().isFirstLaunch) {
            // The first launch fades in and clears the flag, so later openings of this screen use
            // the slide-from-left transition; both depend on animations being enabled.
            if (AppState.getInstance().updater.animationsEnabled) overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            AppState.getInstance().isFirstLaunch = false;
        } else {
            if (AppState.getInstance().updater.animationsEnabled) overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }

        // Components Event Listeners
        _et_code.setOnClickListener(this::onCodeFieldClick);

        _button_send.setOnClickListener(this::onSendClick);

        // When a redirect is pending, the saved-code refill and the auto-login steps are skipped.
        if (AppState.getInstance().updater.redirectRequired) {
            AppHelper.redirect(context, this);
        } else {
            if (!AppState.getInstance().updater.savedCode.equals("")) {
                _et_code.setText(AppState.getInstance().updater.savedCode);
            }
            // Auto login is skipped when started with relog = "true"
            try {
                // Without a "relog" extra the cast yields null and the equals call throws; the
                // catch logs it and autoLogin stays true.
                String fromLogin = (String) getIntent().getSerializableExtra("relog");
                if (fromLogin.equals("true")) {
                    autoLogin = false;
                }
            } catch (Exception e) {
                AppState.getInstance().logger.log(context, 4, "PreLoginActivity - Error in onCreate() : " + e.getMessage(), false);
            }
            // Auto-submits only with a saved code; the one-second delay posts attemptLogin to this
            // thread's message queue instead of running it inside onCreate.
            if (!AppState.getInstance().updater.savedCode.equals("") && autoLogin) {
                new Handler().postDelayed(this::attemptLogin, 1000);
            }
        }
    }

    private void onCodeFieldClick(View view) {
        AppHelper.handleInputClick(context, view);
    }

    private void onSendClick(View view) {
        attemptLogin();
    }

    @Override
    public void onBackPressed() {
        AppHelper.handleBackPressed(context, activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills the field only when it is empty, so text the user typed is not replaced on
        // resume; the button is re-enabled in case the screen was left mid-request.
        if (_et_code.getText().toString().equals("") && !AppState.getInstance().updater.savedCode.equals("")) {
            _et_code.setText(AppState.getInstance().updater.savedCode);
        }
        _button_send.setEnabled(true);
    }
    @Override
    public void onPause() {
        super.onPause();
        showMessage(mLoadingView, "PreLoginActivity");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        showMessage(mLoadingView, "PreLoginActivity");
    }
    /**
     * The relog extra is forwarded only when auto-login was suppressed; finish removes this screen
     * so back from LoginActivity does not return here.
     */
    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        if (!autoLogin) intent.putExtra("relog", "true");
        showMessage(mLoadingView, "PreLoginActivity");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 with RESULT_OK reloads the field from whatever saved code AppState holds
        // at that point.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                _et_code.setText(AppState.getInstance().updater.savedCode);
            }
        }
    }

    private void attemptLogin() {
        // checkConnection refreshes AppState.isConnected, which is read right after, so this call
        // must come first.
        AppState.getInstance().logger.checkConnection(context);
        if (!AppState.getInstance().isConnected) {
            // Offline with a saved code, the dialog's only button retries through retryCodeLogin;
            // offline without one, the button just closes the dialog. Both dialogs ignore outside
            // touches and back, so the user must press the button.
            if (!AppState.getInstance().updater.savedCode.equals("")) {
                new MaterialDialog.Builder(activity)
                        .title(context.getResources().getString(R.string.hasinternet_title))
                        .content(context.getString(R.string.hasinternet_message))
                        .canceledOnTouchOutside(false)
                        .onPositive(this::retryCodeLogin)
                        .positiveText(context.getString(R.string.word_go))
                        .cancelable(false).build().show();
            } else {
                new MaterialDialog.Builder(activity)
                        .title(context.getResources().getString(R.string.hasnointernet_title))
                        .content(context.getString(R.string.hasnointernet_message))
                        .canceledOnTouchOutside(false)
                        .onPositive(PreLoginActivity::dismissDialog)
                        .positiveText(context.getString(R.string.word_ok))
                        .cancelable(false).build().show();
            }
            // No request is sent from here while offline; only the retry button can send one.
            return;
        }

        // An empty field gets an error and the attempt ends with fromAlert true, so no failure log
        // message is added.
        if (!validateCode()) {
            showLoginFailure(true);
            return;
        }
        // Disabling before sending stops a double tap from sending twice; each outcome path
        // re-enables it.
        _button_send.setEnabled(false);
        String code = _et_code.getText().toString();
        callPreLogin(code);
    }
    /**
     * Sends the field's current text directly, without checking connectivity again or validating
     * it.
     */
    private void retryCodeLogin(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        callPreLogin(_et_code.getText().toString());
    }
    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * Only emptiness is checked; any non-empty text is accepted and its error cleared.
     */
    private boolean validateCode() {
        boolean valid = true;
        String code = _et_code.getText().toString();
        if (code.isEmpty()) {
            _et_code.setError(getString(R.string.prelogin_error_code));
            valid = false;
        } else {
            _et_code.setError(null);
        }
        return valid;
    }
    /**
     * The typed code is matched against the keys of the returned code map and the matching value
     * becomes the code; e.g. typed "AB12" with an entry "AB12" -> "7" gives savedCode "AB12" and
     * codeValue 7. With no match, no entry or no map, code stays empty and only a failure log
     * message is shown.
     */
    private void handlePreLoginSuccess(PayloadHolder payload) {
        MainObject mainObject = payload.getData();
        String code = "";
        String typedCode = _et_code.getText().toString();
        if (mainObject.oEntry != null && mainObject.oEntry.aCodes != null) {
            for (Map.Entry<String, String> entry : mainObject.oEntry.aCodes.entrySet()) {
                if (entry.getKey().equals(typedCode)) {
                    code = entry.getValue();
                    break;
                }
            }
        }
        // Loading is hidden and the payload applied before navigating, whether or not a match was
        // found.
        AppHelper.hideLoading(context, activity, mLoadingView, true);
        AppHelper.applyMainObject(context, activity, mainObject);
        _button_send.setEnabled(true);

        if (!code.equals("")) {
            AppState.getInstance().updater.savedCode = typedCode;
            // The map value is parsed as a decimal integer.
            AppState.getInstance().updater.codeValue = Integer.parseInt(code);
            goToLogin();
        } else {
            AppState.getInstance().logger.log(context, 1, getString(R.string.login_onLoginFailed), true);
        }
    }
    /**
     * With fromAlert true the failure log message is skipped; in both cases loading is hidden and
     * the button re-enabled.
     */
    private void showLoginFailure(Boolean fromAlert) {
        AppHelper.hideLoading(context, activity, mLoadingView, true);
        if (!fromAlert) {
            AppState.getInstance().logger.log(context, 1, getString(R.string.login_onLoginFailed), true);
        }
        _button_send.setEnabled(true);
    }

    /**
     * Shows the loading view, then builds the body from AppHelper's base request plus the code
     * under "sCode" and sends it at high priority; a JSONException while building is logged and
     * ends as a failure without the log message.
     */
    private void callPreLogin(String code) {
        mode = 1;
        try {
            AppHelper.showLoading(context, activity, mLoadingView, getString(R.string.login_doCallLogin_start));

            JSONObject args = AppHelper.buildRequestBody(context);
            args.put("sCode", code);

            JSONObject headers = AppHelper.getHeaders(context);
            String accessPointName = "doCallPreLogin";
            String jsonFileName = "empty.json";
            AppHelper.sendRequest(context, activity, accessPointName, null, jsonFileName, args, headers, Request.Priority.HIGH, "PreLoginActivity", new PreLoginActivity.PreLoginResponseTask(), new PreLoginActivity.LoginFailureTask());
        } catch (JSONException e) {
            AppState.getInstance().logger.log(context, 4, "PreLoginActivity - Error in doCallLogin() : " + e.getMessage(), false);
            showLoginFailure(true);
        }
    }

    /**
     * Both failure branches leave the button enabled; a good payload is handled only when its name
     * is "doCallPreLogin", so payloads with other names are ignored.
     */
    public void onCallResult(PayloadHolder result) {
        String errorMessage = mode == 1 ? getString(R.string.login_onLoginFailed) : "";
        if (!AppHelper.checkResponse(context, activity, mLoadingView, result, errorMessage)) {
            _button_send.setEnabled(true);
            if (mode == 1) showLoginFailure(true);
            return;
        }
        if ("doCallPreLogin".equals(result.getName())) handlePreLoginSuccess(result);
    }

    /**
     * Response callback: call delegates to compute, which casts the task's result to PayloadHolder
     * and passes it to onCallResult.
     */
    class PreLoginResponseTask extends ResultCallable {
        @Override
        public Object call() throws Exception {
            return compute();
        }

        @Override
        public Void compute() {
            PayloadHolder result = (PayloadHolder) getResult();
            onCallResult(result);
            return null;
        }
    }
    /**
     * Failure callback: the task's result is cast to Boolean and used as fromAlert for
     * showLoginFailure.
     */
    class LoginFailureTask extends ResultCallable {
        @Override
        public Object call() throws Exception {
            return compute();
        }

        @Override
        public Void compute() {
            Boolean fromAlert = (Boolean) getResult();
            showLoginFailure(fromAlert);
            return null;
        }
    }
}
