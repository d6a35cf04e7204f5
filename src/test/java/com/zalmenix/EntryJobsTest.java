/*
 * Runs the entry flow through the real activities against the test server: splash, then the
 * event-code screen, then login or signup, ending in the main screen. Tests check the error texts
 * set on the inputs, toasts, which activity starts next and the values kept in AppState's updater
 * (saved code, code value, user id, current user). fillSignup is the shared path into a filled
 * signup form and is reached from the login screen.
 */
package com.zalmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.zalmenix.Login.LoginActivity;
import com.zalmenix.Login.PreLoginActivity;
import com.zalmenix.Login.SignupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Splash, pre-login, login, guest login, forgotten password and signup, as a new user runs them. */
@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest extends AppTestSupport {

    @Test
    public void splashShowsTheVersionThenOpensPreLogin() {
        SplashScreen splash = launch(SplashScreen.class);
        // The version line is read right after launch, before the splash moves on.
        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.text_version)).getText().toString());
        // The splash opens the event-code screen on its own, with no input.
        waitForActivity(PreLoginActivity.class);
    }

    @Test
    public void eventCodeOpensLoginAndIsKept() {
        openLogin();
        // Both the typed code and a numeric value for it are kept after the code is accepted.
        assertEquals("EVENT2026", AppState.getInstance().updater.savedCode);
        assertEquals(2026, AppState.getInstance().updater.codeValue);
    }

    @Test
    public void emptyCodeShowsTheFieldErrorAndSendsNothing() {
        PreLoginActivity preLogin = launch(PreLoginActivity.class);
        click(preLogin, R.id.button_send);
        // An empty code gets a field error on the spot; the button stays enabled and no activity
        // is started.
        assertEquals(preLogin.getString(R.string.prelogin_error_code), error(preLogin, R.id.input_code).toString());
        assertTrue(preLogin.findViewById(R.id.button_send).isEnabled());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unknownCodeShowsLoginFailedAndStays() {
        PreLoginActivity preLogin = launch(PreLoginActivity.class);
        type(preLogin, R.id.input_code, "NOPE");
        click(preLogin, R.id.button_send);
        // An unknown code fails at the server: failure toast, nothing saved as the code and no new
        // activity.
        waitForToast(preLogin.getString(R.string.login_onLoginFailed));
        assertEquals("", AppState.getInstance().updater.savedCode);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginOpensMainWithWelcomeBack() {
        LoginActivity login = openLogin();
        type(login, R.id.input_email, "john@example.com");
        type(login, R.id.input_password, "secret1");
        click(login, R.id.button_login);
        waitForActivity(MainActivity.class);
        // The toast is the welcome string followed directly by the user's name, with nothing added
        // between them.
        assertEquals(login.getString(R.string.utils_welcomeback) + "John Smith", lastToast());
        // John is user 1 on the test server.
        assertEquals(1, AppState.getInstance().updater.userId);
    }

    @Test
    public void malformedMailAndEmptyPasswordShowFieldErrors() {
        LoginActivity login = openLogin();
        type(login, R.id.input_email, "john@");
        type(login, R.id.input_password, "");
        click(login, R.id.button_login);
        // One tap reports both errors: "john@" fails the mail check and an empty password fails
        // the password check.
        assertEquals(login.getString(R.string.login_error_email), error(login, R.id.input_email).toString());
        assertEquals(login.getString(R.string.login_error_password), error(login, R.id.input_password).toString());
    }

    @Test
    public void wrongPasswordShowsLoginFailed() {
        LoginActivity login = openLogin();
        type(login, R.id.input_email, "john@example.com");
        type(login, R.id.input_password, "wrong");
        click(login, R.id.button_login);
        waitForToast(login.getString(R.string.login_onLoginFailed));
        // A wrong password gives the failure toast and the login screen stays open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void guestLinkLogsInAsGuest() {
        LoginActivity login = openLogin();
        click(login, R.id.link_guess);
        waitForActivity(MainActivity.class);
        // The guest link needs no typed fields and logs in as the guest account.
        assertEquals("guest@demo.example", AppState.getInstance().updater.currentUser.mail);
    }

    @Test
    public void forgottenPasswordSendsMailForKnownUserOnly() {
        LoginActivity login = openLogin();
        type(login, R.id.input_email, "john@example.com");
        click(login, R.id.link_retrievepassword);
        // The same link gives the sent toast for a known mail and the forget-failed toast for an
        // unknown one.
        waitForToast(login.getString(R.string.recovery_mail_sent));
        type(login, R.id.input_email, "nobody@example.com");
        click(login, R.id.link_retrievepassword);
        waitForToast(login.getString(R.string.login_onForgetFailed));
    }

    /**
     * Opens signup from the login screen and fills all four fields; the pseudo is always newbie,
     * the other values are up to the test.
     */
    private static SignupActivity fillSignup(LoginActivity login, String mail, String password, String repeat) {
        click(login, R.id.button_signup);
        SignupActivity signup = waitForActivity(SignupActivity.class);
        type(signup, R.id.input_pseudo, "newbie");
        type(signup, R.id.input_email, mail);
        type(signup, R.id.input_password, password);
        type(signup, R.id.input_reEnterPassword, repeat);
        return signup;
    }

    @Test
    public void signupAddsUserWhoCanLogIn() {
        SignupActivity signup = fillSignup(openLogin(), "new@example.com", "pass1234", "pass1234");
        // With the prefill switch on, a successful signup returns to login with mail and password
        // already typed, so one tap logs in.
        click(signup, R.id.switch_prefill);
        click(signup, R.id.button_signup);
        LoginActivity login = waitForActivity(LoginActivity.class);
        assertEquals("new@example.com", ((EditText) login.findViewById(R.id.input_email)).getText().toString());
        assertEquals("pass1234", ((EditText) login.findViewById(R.id.input_password)).getText().toString());
        click(login, R.id.button_login);
        waitForActivity(MainActivity.class);
    }

    @Test
    public void signupRejectsShortOrDifferentRepeatAndKnownMail() {
        SignupActivity signup = fillSignup(openLogin(), "new@example.com", "abc", "abc");
        click(signup, R.id.button_signup);
        // A three-letter password is refused with the error shown on the repeat field.
        assertEquals(signup.getString(R.string.signup_error_reenterpassword), error(signup, R.id.input_reEnterPassword).toString());
        type(signup, R.id.input_password, "pass1234");
        type(signup, R.id.input_reEnterPassword, "pass9999");
        click(signup, R.id.button_signup);
        // A repeat that differs from the password gives the same repeat-field error.
        assertEquals(signup.getString(R.string.signup_error_reenterpassword), error(signup, R.id.input_reEnterPassword).toString());
        type(signup, R.id.input_email, "john@example.com");
        type(signup, R.id.input_reEnterPassword, "pass1234");
        click(signup, R.id.button_signup);
        // A form that passes every field check but uses a mail already taken fails at the server,
        // and signup stays open.
        waitForToast(signup.getString(R.string.signup_onSignupFailed));
        assertFalse(signup.isFinishing());
    }

    @Test
    public void backFromSignupKeepsWhatWasTyped() {
        SignupActivity signup = fillSignup(openLogin(), "kept@example.com", "pass1234", "pass12");
        click(signup, R.id.switch_prefill);
        // Back from signup with the switch on returns to login and keeps what was typed.
        signup.onBackPressed();
        LoginActivity login = waitForActivity(LoginActivity.class);
        click(login, R.id.button_signup);
        SignupActivity again = waitForActivity(SignupActivity.class);
        assertEquals("newbie", ((EditText) again.findViewById(R.id.input_pseudo)).getText().toString());
        assertEquals("kept@example.com", ((EditText) again.findViewById(R.id.input_email)).getText().toString());
        assertEquals("pass1234", ((EditText) again.findViewById(R.id.input_password)).getText().toString());
        assertEquals("pass12", ((EditText) again.findViewById(R.id.input_reEnterPassword)).getText().toString());
        // All four fields and the switch come back, even the repeat that does not match.
        assertTrue(((Switch) again.findViewById(R.id.switch_prefill)).isChecked());
        type(again, R.id.input_reEnterPassword, "pass1234");
        click(again, R.id.button_signup);
        LoginActivity filled = waitForActivity(LoginActivity.class);
        // After the repeat is fixed the signup succeeds and the login form is filled with the kept
        // mail and password.
        assertEquals("kept@example.com pass1234", ((EditText) filled.findViewById(R.id.input_email)).getText() + " " + ((EditText) filled.findViewById(R.id.input_password)).getText());
    }
}
