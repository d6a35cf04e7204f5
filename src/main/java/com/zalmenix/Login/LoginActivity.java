/*
 * Login screen that checks the email and password and sends either a login request or a
 * password-reset request through AppHelper.sendRequest. Both requests share ResponseCallback, so
 * onResponse tells them apart by requestType, set just before sending, and by the payload name. A
 * successful login saves the user, applies the returned MainObject and opens MainActivity. A
 * failure hides the loading view and re-enables the buttons. Saved credentials from AppState
 * prefill the form, and onCreate schedules an automatic login unless the intent carries relog set
 * to "true".
 */
package com.zalmenix.Login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.zalmenix.Json.User;
import com.zalmenix.MainActivity;
import com.zalmenix.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends CustomAppCompatActivity
{
    @BindView(R.id.input_email)
    EditText _et_email;
    @BindView(R.id.input_password)
    EditText _et_password;
    /**
     * Bound to the window's root content view rather than a layout widget; it is the view passed
     * to the loading helpers and to showMessage.
     */
    @BindView(android.R.id.content)
    View mLoadingView;
    @BindView(R.id.button_login)
    Button _button_login;
    @BindView(R.id.link_retrievepassword)
    TextView _tv_retrievepassword;
    @BindView(R.id.link_guess)
    TextView _tv_guess;
    @BindView(R.id.button_signup)
    Button _button_signup;
    @BindView(R.id.logo)
    ImageView _logo;

    /**
     * Holds getBaseContext() for helpers and resources, while activity is kept for calls that need
     * the Activity itself, such as building dialogs.
     */
    private Context context;
    private Activity activity;

    // 1 = login request, 2 = forgotten password request
    private int requestType = 1;

	/**
	 * Cleared when the intent asks for a relog, which stops the delayed automatic login at the end
	 * of onCreate.
	 */
	private boolean autoLogin = true;

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = getBaseContext();
        activity = this;

        AppHelper.setContentLayout(activity, R.layout.activity_login);
        ButterKnife.bind(this);

        AppState.getInstance().isLoading = true;
        AppState.getInstance().updater.labId = 0;

        if (AppState.getInstance().updater.animationsEnabled)
        {
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }

        _et_email.setOnClickListener(view -> onEmailClick(view));
        _et_password.setOnClickListener(view -> onPasswordClick(view));
        _button_login.setOnClickListener(view -> onLoginClick(view));
        _tv_retrievepassword.setOnClickListener(view -> onRetrievePasswordClick(view));
        _tv_guess.setOnClickListener(view -> onGuessClick(view));
        _button_signup.setOnClickListener(view -> onSignupClick(view));

        // With skipLogin set, login is handed to AppHelper.bypassLogin and the prefill and
        // auto-login steps below are skipped; the click listeners are already attached by then.
        if (AppState.getInstance().updater.skipLogin)
        {
            AppHelper.bypassLogin(context, this);
            return;
        }

        if (!AppState.getInstance().updater.savedEmail.equals(""))
        {
            _et_email.setText(AppState.getInstance().updater.savedEmail);
        }
        if (!AppState.getInstance().updater.savedPassword.equals(""))
        {
            _et_password.setText(AppState.getInstance().updater.savedPassword);
        }

        // Auto relog ?
        try
        {
            // If the extra is absent the cast yields null and equals throws, landing in the catch.
            // The catch logs at level 4 and leaves autoLogin true, so a missing extra still means
            // auto-login.
            if (((String)getIntent().getSerializableExtra("relog")).equals("true"))
            {
                autoLogin = false;
            }
        }
        catch (Exception e)
        {
            String sMessage = "LoginActivity - Error in onCreate() : " + e.getMessage();

            AppState.getInstance().logger.log(context, 4, sMessage, false);
        }

        // Auto-login needs both saved fields non-empty and no relog request; attemptLogin is
        // posted to this thread's Handler one second later.
        if (!AppState.getInstance().updater.savedEmail.equals("") && (!AppState.getInstance().updater.savedPassword.equals("")) && autoLogin)
        {
            new Handler().postDelayed(() -> attemptLogin(), 1000);
        }
    }

    //region Event
    private void onEmailClick(View view)
    {
        AppHelper.handleInputClick(context, view);
    }

    private void onPasswordClick(View view)
    {
        AppHelper.handleInputClick(context, view);
    }

    private void onLoginClick(View view)
    {
        attemptLogin();
    }

    private void onRetrievePasswordClick(View view)
    {
        attemptRetrievePassword();
    }

    private void onGuessClick(View view)
    {
        loginAsVisitor();
    }

    private void onSignupClick(View view)
    {
        openSignup();
    }
    //endregion

    @Override
    public void onBackPressed()
    {
        AppHelper.handleBackPressed(context, activity);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Only empty boxes are refilled, so text the user has typed is kept.
        if (_et_email.getText().toString().equals(""))
        {
            if (!AppState.getInstance().updater.savedEmail.equals(""))
            {
                _et_email.setText(AppState.getInstance().updater.savedEmail);
            }
        }
        if (_et_password.getText().toString().equals(""))
        {
            if (!AppState.getInstance().updater.savedPassword.equals(""))
            {
                _et_password.setText(AppState.getInstance().updater.savedPassword);
            }
        }

        // Re-enables both actions, which attemptLogin or attemptRetrievePassword may have
        // disabled.
        _button_login.setEnabled(true);
        _tv_retrievepassword.setEnabled(true);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        showMessage(mLoadingView, "LoginActivity");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        showMessage(mLoadingView, "LoginActivity");
    }

    private void openSignup()
    {
        AppState.getInstance().logger.checkConnection(context);

        // Interruption chain
        if (!AppState.getInstance().logger.checkConnection(context))
        {
            return;
        }

        Intent i = new Intent(getApplicationContext(), SignupActivity.class);
        // Request code 0 is the code onActivityResult checks before refilling the fields from
        // saved credentials.
        startActivityForResult(i, 0);

        showMessage(mLoadingView, "LoginActivity");

        finish();
    }

    private void openMain()
    {
        Intent i = new Intent(LoginActivity.this, MainActivity.class);

        showMessage(mLoadingView, "LoginActivity");
        startActivity(i);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // On RESULT_OK for request 0, both boxes are overwritten with the credentials stored in
        // AppState.updater.
        if (requestCode == 0)
        {
            if (resultCode == RESULT_OK)
            {
                _et_email.setText(AppState.getInstance().updater.savedEmail);
                _et_password.setText(AppState.getInstance().updater.savedPassword);
            }
        }
    }

    //region LOGIN
    private void loginAsVisitor()
    {
        // Sends the fixed visitor credentials straight to doLogin, skipping the connection check
        // and form validation that attemptLogin performs.
        doLogin("guest@demo.example", "YOUR_VISITOR_PASSWORD");
    }

    private void attemptLogin()
    {
        // The return value is ignored here; the branch below reads AppState.isConnected instead.
        AppState.getInstance().logger.checkConnection(context);

        if (!AppState.getInstance().isConnected)
        {
            // Offline with saved credentials, the dialog's Go button still calls doLogin with the
            // current box contents, without validation. Offline with nothing saved, only an OK
            // dialog appears. Neither dialog closes on an outside touch or the back button.
            if (!AppState.getInstance().updater.savedEmail.equals("") && !AppState.getInstance().updater.savedPassword.equals(""))
            {
                new MaterialDialog.Builder(activity).title(context.getResources().getString(R.string.hasinternet_title)).content(context.getString(R.string.hasinternet_message)).canceledOnTouchOutside(false).onPositive((dialog, action) -> onLoginDialogGo(dialog, action)).positiveText(context.getString(R.string.word_go)).cancelable(false).build().show();
            }
            else
            {
                new MaterialDialog.Builder(activity).title(context.getResources().getString(R.string.hasnointernet_title)).content(context.getString(R.string.hasnointernet_message)).canceledOnTouchOutside(false).onPositive((dialog, action) -> onDialogDismiss(dialog, action)).positiveText(context.getString(R.string.word_ok)).cancelable(false).build().show();
            }
            return;
        }

        // Passes true so onLoginFailed skips the logged failure text; the field errors set by
        // validateLoginForm are the only feedback.
        if (!validateLoginForm())
        {
            onLoginFailed(true);
            return;
        }

        // Stays disabled until a reply, a failure handler or onResume re-enables it.
        _button_login.setEnabled(false);

        doLogin(_et_email.getText().toString(), _et_password.getText().toString());
    }

    private void onLoginDialogGo(MaterialDialog dialog, DialogAction action)
    {
        dialog.dismiss();

        doLogin(_et_email.getText().toString(), _et_password.getText().toString());
    }

    private static void onDialogDismiss(MaterialDialog dialog, DialogAction action)
    {
        dialog.dismiss();
    }

    /**
     * Checks both fields instead of stopping at the first error. For example, "a@b" fails
     * Patterns.EMAIL_ADDRESS because the domain needs a dot, and with an empty password both
     * fields get errors and false is returned. A valid field has its error cleared.
     */
    private boolean validateLoginForm()
    {
        boolean valid = true;

        String email = _et_email.getText().toString();
        String password = _et_password.getText().toString();

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches())
        {
            _et_email.setError(getString(R.string.login_error_email));
            valid = false;
        }
        else
        {
            _et_email.setError(null);
        }

        if (password.isEmpty())
        {
            _et_password.setError(getString(R.string.login_error_password));
            valid = false;
        }
        else
        {
            _et_password.setError(null);
        }

        return valid;
    }

    private void onLoginResponse(PayloadHolder pLoginResult)
    {
        // Reached only after onResponse has passed checkResponse for a "doCallLogin" reply.
        MainObject mainObjectTemp = pLoginResult.getData();

        User userTemp = mainObjectTemp.oUser;

        if (userTemp != null)
        {
            // The typed password is copied onto the user before AppHelper.saveUser stores it.
            userTemp.signup_password = _et_password.getText().toString();
            AppHelper.saveUser(activity, userTemp);

            // Dumps the user only when debugLevel is 2 or higher; the dump leaves out the
            // password.
            if (AppHelper.debugLevel >= 2)
            {
                AppState.getInstance().logger.log(context, 1, "LoginActivity - userTemp : \n" + userTemp.ToString(), false);
            }
        }

        AppHelper.hideLoading(context, activity, mLoadingView, true);

        // The MainObject is applied whether or not it held a user. Only a non-null user leads to
        // MainActivity; otherwise the failure text is logged and the screen stays open.
        AppHelper.applyMainObject(context, activity, mainObjectTemp);

        _button_login.setEnabled(true);
        _tv_retrievepassword.setEnabled(true);

        if (userTemp != null)
        {
            openMain();
        }
        else
        {
            AppState.getInstance().logger.log(context, 1, getString(R.string.login_onLoginFailed), true);
        }
    }

    /**
     * When pbFromAlert is true, the failure text is not logged. Callers here pass true after
     * validation errors, a rejected checkResponse or a JSONException; false can only arrive
     * through LoginErrorCallback.
     */
    private void onLoginFailed(Boolean pbFromAlert)
    {
        AppHelper.hideLoading(context, activity, mLoadingView, true);

        if(!pbFromAlert)
        {
            AppState.getInstance().logger.log(context, 1, getString(R.string.login_onLoginFailed), true);
        }

        _button_login.setEnabled(true);
        _tv_retrievepassword.setEnabled(true);
    }
    //endregion

    //region API Communication
    private void doLogin(String pLogin, String pPassword)
    {
        // Set before sending so onResponse picks the login error text and failure handler.
        requestType = 1;

        try
        {
            AppHelper.showLoading(context, activity, mLoadingView, getString(R.string.login_doCallLogin_start));

            String getURL = "module/community/actionLogin.json";

            JSONObject jsonObjectGlobal = AppHelper.buildRequestBody(context);

            // Reuses the common body from buildRequestBody without iLoggedUserId, then adds the
            // credentials, a login flag of 1 and the push token.
            jsonObjectGlobal.remove("iLoggedUserId");
            jsonObjectGlobal.put("mMail", pLogin);
            jsonObjectGlobal.put("pPassword", pPassword);
            jsonObjectGlobal.put("bLog_in", 1);

            jsonObjectGlobal.put("sAndroidFCM", AppState.getInstance().updater.pushToken); //firebase token

            JSONObject jsonObjectHeader = AppHelper.getHeaders(context);

            // The name "doCallLogin" must match the case label in onResponse. Success goes to
            // ResponseCallback and errors go to LoginErrorCallback.
            AppHelper.sendRequest(context, activity, "doCallLogin", null, getURL, jsonObjectGlobal, jsonObjectHeader, Request.Priority.HIGH, "LoginActivity", new ResponseCallback(), new LoginErrorCallback());
        }
        catch (JSONException e)
        {
            String sMessage = "LoginActivity - Error in doCallLogin() : " + e.getMessage();

            AppState.getInstance().logger.log(context, 4, sMessage, false);

            // Passes true, so the level-4 log above is the only record of this error.
            onLoginFailed(true);
        }
    }

    /**
     * Shared by both requests: call() delegates to compute(), which casts the stored result to
     * PayloadHolder and hands it to onResponse. A result of another type throws ClassCastException
     * here.
     */
    class ResponseCallback extends ResultCallable
    {
        @Override
        public Object call() throws Exception
        {
            return compute();
        }

        @Override
        public Void compute()
        {
            PayloadHolder pLoginResult = (PayloadHolder) getResult();

            onResponse(pLoginResult);

            return null;
        }
    }

    /**
     * Reads the stored result as a Boolean flag and forwards it to onLoginFailed.
     */
    class LoginErrorCallback extends ResultCallable
    {
        @Override
        public Object call() throws Exception
        {
            return compute();
        }

        @Override
        public Void compute()
        {
            Boolean bFromAlert = (Boolean) getResult();

            onLoginFailed(bFromAlert);

            return null;
        }
    }
    //endregion

    //region FORGET PASSWORD
    private void attemptRetrievePassword()
    {
        // Unlike attemptLogin, this gate uses the return value of checkConnection and shows no
        // dialog of its own when offline.
        AppState.getInstance().logger.checkConnection(context);

        // Interruption chain
        if (!AppState.getInstance().logger.checkConnection(context))
        {
            return;
        }

        if (!validateEmail())
        {
            // Only the email is checked; the password box plays no part in a reset.
            onForgetFailed(true);
            return;
        }

        // Only the reset link is disabled here; both controls are re-enabled on success, on
        // failure or in onResume.
        _tv_retrievepassword.setEnabled(false);

        doRetrievePassword(_et_email.getText().toString());
    }

    private boolean validateEmail()
    {
        boolean valid = true;
        String email = _et_email.getText().toString();

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches())
        {
            _et_email.setError(getString(R.string.login_error_email));
            valid = false;
        }
        else
        {
            _et_email.setError(null);
        }

        return valid;
    }

    /**
     * Reports the recovery-mail text through the logger, then hides the loading view and
     * re-enables both controls.
     */
    private void onRetrievePasswordSuccess()
    {
        AppState.getInstance().logger.log(context, 1, context.getResources().getString(R.string.recovery_mail_sent), true);

        AppHelper.hideLoading(context, activity, mLoadingView, true);

        _button_login.setEnabled(true);
        _tv_retrievepassword.setEnabled(true);
    }

    /**
     * Same steps as onLoginFailed, using the reset failure text.
     */
    private void onForgetFailed(Boolean pbFromAlert)
    {
        AppHelper.hideLoading(context, activity, mLoadingView, true);

        if(!pbFromAlert)
        {
            AppState.getInstance().logger.log(context, 1, getString(R.string.login_onForgetFailed), true);
        }

        _button_login.setEnabled(true);
        _tv_retrievepassword.setEnabled(true);
    }

    private void doRetrievePassword(String pMail)
    {
        // Makes onResponse use the reset error text and onForgetFailed.
        requestType = 2;

        try
        {
            AppHelper.showLoading(context, activity, mLoadingView, getString(R.string.login_doCallRetrievePassword_start));

            String getURL = "module/community/actionForgetPassword.json";

            JSONObject jsonObjectGlobal = AppHelper.buildRequestBody(context);

            // bForget_password and bForceSendMail are sent as booleans, unlike bLog_in, which is
            // the integer 1; iLoggedUserId stays in this body.
            jsonObjectGlobal.put("mMail", pMail);
            jsonObjectGlobal.put("bForget_password", true);
            jsonObjectGlobal.put("bForceSendMail", true);

            JSONObject jsonObjectHeader = AppHelper.getHeaders(context);

            // The request name is the path without ".json" and must match the second case in
            // onResponse.
            AppHelper.sendRequest(context, activity, "module/community/actionForgetPassword", null, getURL, jsonObjectGlobal, jsonObjectHeader, Request.Priority.HIGH, "LoginActivity", new ResponseCallback(), new ForgetPasswordErrorCallback());
        }
        catch (JSONException e)
        {
            String sMessage = "InitActivity - Error in doCallRetrievePassword() : " + e.getMessage();

            AppState.getInstance().logger.log(context, 4, sMessage, false);

            onForgetFailed(true);
        }
    }

    /**
     * Same as LoginErrorCallback, but routes the flag to onForgetFailed.
     */
    class ForgetPasswordErrorCallback extends ResultCallable
    {
        @Override
        public Object call() throws Exception
        {
            return compute();
        }

        @Override
        public Void compute()
        {
            Boolean bFromAlert = (Boolean) getResult();

            onForgetFailed(bFromAlert);

            return null;
        }
    }
    //endregion

    public void onResponse(PayloadHolder data)
    {
        String sError = "";

        if(requestType == 1)
        {
            sError = getString(R.string.login_onLoginFailed);
        }
        else if(requestType == 2)
        {
            sError = getString(R.string.login_onForgetFailed);
        }

        if(!AppHelper.checkResponse(context, activity, mLoadingView, data, sError))
        {
            _button_login.setEnabled(true);
            _tv_retrievepassword.setEnabled(true);

            if(requestType == 1)
            {
                onLoginFailed(true);
            }

            if(requestType == 2)
            {
                onForgetFailed(true);
            }
            return;
        }

        switch (data.getName())
        {
            case "doCallLogin" : //login has success.
                onLoginResponse(data);
                break;
            case "module/community/actionForgetPassword" : //Forget password has success.
                onRetrievePasswordSuccess();
                break;
        }
    }
}
