package com.zalmenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.zalmenix.Core.AppHelper;
import com.zalmenix.Login.LoginActivity;
import com.zalmenix.Login.PreLoginActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.EventServer;

/**
 * Shared by the tests: one server replacement per test class, a fresh AppState per test, and
 * helpers that run the main looper until the app reaches a state.
 */
public abstract class AppTestSupport {
    protected static EventServer server;

    @BeforeClass
    public static void startServer() {
        // Started once per test class. Tests reach it only through getBaseUrl(), never through a
        // fixed port.
        server = EventServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetAppState() throws Exception {
        // Clears the singleton so the next getInstance() builds a new AppState. This has to happen
        // before anything below calls getInstance(), or those values would land in the old
        // instance.
        Field instance = AppState.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Static fields outlive a single test, so this one is reset along with the singleton.
        AppHelper.buildType = 0;
        // The host cannot count instances (VMDebug), which the app's StrictMode class-instance
        // limit reads when the main looper idles: once the app has set its policies, lift that one.
        shadowOf(Looper.getMainLooper()).idle();
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        // The host creates no manifest providers by itself; a device would create Picasso's.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zalmenix.com.squareup.picasso");
        // Set after the reset, so every new AppState talks to this class's server.
        AppState.getInstance().updater.serverUrl = server.getBaseUrl();
    }

    /** Posts to the server straight away, as another device would, and returns the HTTP status. */
    protected static int post(String path, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode() waits for the server's answer, so the post has taken effect before the
        // caller goes on.
        return http.getResponseCode();
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // The wall clock bounds the wait. Each round also moves the looper clock on by 50 ms, so a
        // 1500 ms delayed post runs after about 30 rounds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // A short real sleep lets the server and other background threads move on between
                // looper rounds.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Waits until the app starts an activity, then creates and shows it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T waitForActivity(Class<T> type) {
        // A one-element array lets the lambda keep the intent it matched. getNextStartedActivity()
        // removes each intent it returns, so any started activity of another type is consumed and
        // dropped while waiting.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName()));
        // Built from the captured intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /** Sends the event code on the pre-login screen and returns the login screen it opens. */
    protected static LoginActivity openLogin() {
        PreLoginActivity preLogin = launch(PreLoginActivity.class);
        type(preLogin, R.id.input_code, "EVENT2026");
        click(preLogin, R.id.button_send);
        return waitForActivity(LoginActivity.class);
    }

    /** Logs in through the pre-login and login screens and returns the main screen. */
    protected static MainActivity loginAs(String mail, String password) {
        LoginActivity login = openLogin();
        type(login, R.id.input_email, mail);
        type(login, R.id.input_password, password);
        click(login, R.id.button_login);
        return waitForActivity(MainActivity.class);
    }

    protected static String lastToast() {
        // valueOf turns "no toast yet" into the text "null" instead of throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts of the shown TextViews (hints of empty fields) under the view, in order. */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view adds nothing, and its children are not walked either.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // An empty field shows its hint. A field with text falls through to the TextView branch
        // and adds that text.
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            if (((EditText) view).getHint() != null) texts.add(((EditText) view).getHint().toString());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
