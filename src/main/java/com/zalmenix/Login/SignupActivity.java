/*
 * Handles account creation: the user enters a pseudo, an email and the password twice, and
 * attemptSignup validates them before callAddUser posts a "doCallAddUser" request with the email
 * and password. The response task routes through onCallResult; a good result logs a success
 * message, saves the pending user for prefill when the switch is on, and returns to LoginActivity
 * with relog "true". Field contents survive leaving with back through AppState's signup fields,
 * read again in onCreate, and survive recreation through the instance-state Bundle. The pseudo
 * field is saved and restored but never sent.
 */
package com.zalmenix.Login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.zalmenix.AppState;
import com.zalmenix.Core.AppHelper;
import com.zalmenix.Core.CustomAppCompatActivity;
import com.zalmenix.Core.PayloadHolder;
import com.zalmenix.Core.ResultCallable;
import com.zalmenix.Json.User;
import com.zalmenix.R;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends CustomAppCompatActivity {
    @BindView(android.R.id.content)
    View mLoadingView;
    @BindView(R.id.input_pseudo)
    EditText _et_pseudo;
    @BindView(R.id.input_email)
    EditText _et_email;
    @BindView(R.id.input_password)
    EditText _et_password;
    @BindView(R.id.input_reEnterPassword)
    EditText _et_reenterpassword;
    @BindView(R.id.switch_prefill)
    Switch _switch_prefill;
    @BindView(R.id.button_signup)
    Button _button_signup;
    @BindView(R.id.link_login)
    TextView _tv_login;

    private Context context;
    private Activity activity;
    /**
     * Flipped on each switch click and used only as the switch's starting state in onCreate;
     * onSignupSuccess reads the switch itself.
     */
    private Boolean prefillEnabled = false;
    /**
     * Set in callAddUser before the request is sent, so onSignupSuccess can save this user for
     * prefill once the server accepts it.
     */
    private User pendingUser = null;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialisation
        context = getBaseContext();
        activity = this;
        AppHelper.setContentLayout(activity, R.layout.activity_signup);
        ButterKnife.bind(this);

        // Set Transition Layout
        if (AppState.getInstance().updater.animationsEnabled) overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

        // Components Event Listeners
        _et_pseudo.setOnClickListener(this::onPseudoClick);

        _et_email.setOnClickListener(this::onEmailClick);

        _et_password.setOnClickListener(this::onPasswordClick);

        _et_reenterpassword.setOnClickListener(this::onReenterPasswordClick);

        AppState.getInstance().isLoading = true;
        _switch_prefill.setChecked(prefillEnabled);
        _switch_prefill.setOnClickListener(this::onPrefillToggle);

        _button_signup.setOnClickListener(this::onSignupClick);

        _tv_login.setOnClickListener(this::onLoginLinkClick);

        // The signup fields are refilled from the AppState signup fields;
        // these values are written by onBackPressed.
        try {
            // Each value is applied only when non-empty, so an empty saved value leaves the field
            // as the layout defines it.
            if (!AppState.getInstance().signupPseudo.equals("")) {
                _et_pseudo.setText(AppState.getInstance().signupPseudo);
            }
            if (!AppState.getInstance().signupEmail.equals("")) {
                _et_email.setText(AppState.getInstance().signupEmail);
            }
            if (!AppState.getInstance().signupPassword.equals("")) {
                _et_password.setText(AppState.getInstance().signupPassword);
            }
            if (!AppState.getInstance().signupPasswordAgain.equals("")) {
                _et_reenterpassword.setText(AppState.getInstance().signupPasswordAgain);
            }
            if (!AppState.getInstance().signupPrefill.equals("")) {
                // signupPrefill holds the switch state as the string "true" or "false", as written by
                // onBackPressed.
                _switch_prefill.setChecked(AppState.getInstance().signupPrefill.equals("true"));
            }
        } catch (Exception e) {
            AppState.getInstance().logger.log(context, 4, "SignupActivity - Error in onRestoreInstanceState() : " + e.getMessage(), false);
        }

        // The redirect check runs after the fields are refilled.
        if (AppState.getInstance().updater.redirectRequired) {
            AppHelper.redirect(context, this);
        }
    }

    private void onPseudoClick(View view) {
        AppHelper.handleInputClick(context, view);
    }
    private void onEmailClick(View view) {
        AppHelper.handleInputClick(context, view);
    }
    private void onPasswordClick(View view) {
        AppHelper.handleInputClick(context, view);
    }
    private void onReenterPasswordClick(View view) {
        AppHelper.handleInputClick(context, view);
    }
    /**
     * Besides flipping the flag, refreshes the connectivity state in AppState.
     */
    private void onPrefillToggle(View view) {
        prefillEnabled = ! prefillEnabled;
        AppState.getInstance().logger.checkConnection(context);
    }
    private void onSignupClick(View view) {
        attemptSignup();
    }
    private void onLoginLinkClick(View view) {
        goToLogin();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the loading flag again each time the activity becomes visible, not only on
        // creation.
        AppState.getInstance().isLoading = true;
    }
    @Override
    public void onBackPressed() {
        // Copies each field, both passwords included, into AppState before leaving, which is what
        // onCreate reads on the next visit; the switch is stored as "true" or "false".
        AppState.getInstance().signupPseudo = _et_pseudo.getText().toString();
        AppState.getInstance().signupEmail = _et_email.getText().toString();
        AppState.getInstance().signupPassword = _et_password.getText().toString();
        AppState.getInstance().signupPasswordAgain = _et_reenterpassword.getText().toString();
        AppState.getInstance().signupPrefill = _switch_prefill.isChecked() ? "true" : "false";
        goToLogin();
    }
    @Override
    public void onPause() {
        super.onPause();
        showMessage(mLoadingView, "SignupActivity");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        showMessage(mLoadingView, "SignupActivity");
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        try {
            // Stores each field and the switch under keys named after their fields, for Android to
            // hand back after recreation.
            savedInstanceState.putString("_et_pseudo", _et_pseudo.getText().toString());
            savedInstanceState.putString("_et_email", _et_email.getText().toString());
            savedInstanceState.putString("_et_password", _et_password.getText().toString());
            savedInstanceState.putString("_et_reenterpassword", _et_reenterpassword.getText().toString());
            savedInstanceState.putString("_switch_prefill", _switch_prefill.isChecked() ? "true" : "false");
        } catch (Exception e) {
            AppState.getInstance().logger.log(context, 4, "SignupActivity - Error in onSaveInstanceState() : " + e.getMessage(), false);
        }
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onStart, so Bundle values replace those onCreate took from
        // AppState; nothing is restored unless all five keys exist.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("_et_pseudo")
                && savedInstanceState.containsKey("_et_email")
                && savedInstanceState.containsKey("_et_password")
                && savedInstanceState.containsKey("_et_reenterpassword")
                && savedInstanceState.containsKey("_switch_prefill")) {
            try {
                _et_pseudo.setText(savedInstanceState.getString("_et_pseudo"));
                _et_email.setText(savedInstanceState.getString("_et_email"));
                _et_password.setText(savedInstanceState.getString("_et_password"));
                _et_reenterpassword.setText(savedInstanceState.getString("_et_reenterpassword"));
                _switch_prefill.setChecked(Objects.requireNonNull(savedInstanceState.getString("_switch_prefill")).equals("true"));
            } catch (Exception e) {
                AppState.getInstance().logger.log(context, 4, "SignupActivity - Error in onRestoreInstanceState() : " + e.getMessage(), false);
            }
        }
    }

    /**
     * Always passes relog "true" and finishes this activity, whether reached from back, the login
     * link or signup success.
     */
    private void goToLogin() {
        AppState.getInstance().logger.checkConnection(context);
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.putExtra("relog", "true");
        showMessage(mLoadingView, "SignupActivity");
        startActivity(intent);
        finish();
    }
    private void attemptSignup() {
        // Connectivity is refreshed but not checked here; a failed validation ends with fromAlert
        // true, which skips the failure log message.
        AppState.getInstance().logger.checkConnection(context);
        if (!validateInputs()) {
            showSignupFailure(true);
            return;
        }
        _button_signup.setEnabled(false);
        String email = _et_email.getText().toString();
        String password = _et_password.getText().toString();
        // Only email and password go into the User; the pseudo field is not used.
        User user = new User();
        user.mail = email;
        user.signup_password = password;
        callAddUser(user);
    }

    /**
     * All three checks run even after one fails, so each bad field gets its error at once. The
     * email must match Android's EMAIL_ADDRESS pattern, the password only has to be non-empty, and
     * the re-entry must equal it and be at least four characters; e.g. "abc" in both fields passes
     * the password check but fails the re-entry one.
     */
    private boolean validateInputs() {
        boolean valid = true;
        String email = _et_email.getText().toString();
        String password = _et_password.getText().toString();
        String reenterpassword = _et_reenterpassword.getText().toString();
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _et_email.setError(getString(R.string.signup_error_email));
            valid = false;
        } else {
            _et_email.setError(null);
        }
        if (password.isEmpty()) {
            _et_password.setError(getString(R.string.signup_error_password));
            valid = false;
        } else {
            _et_password.setError(null);
        }
        if (reenterpassword.isEmpty() || reenterpassword.length() < 4 || !(reenterpassword.equals(password))) {
            _et_reenterpassword.setError(getString(R.string.signup_error_reenterpassword));
            valid = false;
        } else {
            _et_reenterpassword.setError(null);
        }
        return valid;
    }
    private void onSignupSuccess() {
        AppState.getInstance().logger.log(context, 1, context.getResources().getString(R.string.signup_onSignupSuccess), true);
        AppHelper.hideLoading(context, activity, mLoadingView, true);
        _button_signup.setEnabled(true);
        if (_switch_prefill.isChecked()) {
            if(pendingUser != null) {
                AppHelper.savePrefillUser(activity, pendingUser);
            }
        }
        // RESULT_OK is recorded for a caller that started this activity for a result, before
        // goToLogin finishes it.
        setResult(RESULT_OK, null);
        goToLogin();
    }
    private void showSignupFailure(Boolean fromAlert) {
        AppHelper.hideLoading(context, activity, mLoadingView, true);
        if (!fromAlert) {
            AppState.getInstance().logger.log(context, 1, getString(R.string.signup_onSignupFailed), true);
        }
        _button_signup.setEnabled(true);
    }

    private void callAddUser(User user) {
        if(user == null) return;
        try {
            AppHelper.showLoading(context, activity, mLoadingView, getString(R.string.signup_doCallAddUser_start));
            pendingUser = user;
            // Email and password are nested under "value", next to a true "bForceSendMail" flag,
            // on top of AppHelper's base body.
            JSONObject args = AppHelper.buildRequestBody(context);
            JSONObject value = new JSONObject();
            value.put("mail", user.mail);
            value.put("password", user.signup_password);
            args.put("value", value);
            args.put("bForceSendMail", true);

            JSONObject headers = AppHelper.getHeaders(context);
            String accessPointName = "doCallAddUser";
            String jsonFileName = "module/community/actionSignin.json";
            // Sent at high priority; a JSONException while building the body is logged and ends as
            // a failure without the log message.
            AppHelper.sendRequest(context, activity, accessPointName, null, jsonFileName, args, headers, Request.Priority.HIGH, "SignupActivity", new SignupActivity.SignupResponseTask(), new SignupActivity.SignupFailureTask());
        } catch (JSONException e) {
            AppState.getInstance().logger.log(context, 4, "SignupActivity - Error in doCallAddUser() : " + e.getMessage(), false);
            showSignupFailure(true);
        }
    }

    public void onCallResult(PayloadHolder result) {
        // Any response rejected by checkResponse ends in showSignupFailure(true); an accepted one
        // counts as success only when its name is "doCallAddUser".
        if (!AppHelper.checkResponse(context, activity, mLoadingView, result, getString(R.string.signup_onSignupFailed))) {
            showSignupFailure(true);
            return;
        }
        if ("doCallAddUser".equals(result.getName())) onSignupSuccess();
    }

    /**
     * call delegates to compute, which casts the task's result to PayloadHolder and passes it to
     * onCallResult.
     */
    class SignupResponseTask extends ResultCallable {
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
     * The task's result is cast to Boolean and passed as fromAlert to showSignupFailure.
     */
    class SignupFailureTask extends ResultCallable {
        @Override
        public Object call() throws Exception {
            return compute();
        }

        @Override
        public Void compute() {
            Boolean fromAlert = (Boolean) getResult();
            showSignupFailure(fromAlert);
            return null;
        }
    }
}
