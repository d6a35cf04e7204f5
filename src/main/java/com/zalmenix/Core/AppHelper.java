package com.zalmenix.Core;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.zalmenix.AppSettings;
import com.zalmenix.AppState;
import com.zalmenix.JsonHelper;
import com.zalmenix.Json.FCMNotifications;
import com.zalmenix.Json.MainObject;
import com.zalmenix.Json.User;
import com.zalmenix.MainActivity;
import com.zalmenix.R;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers of the screens: requests to the server, answer checks, the loading overlay,
 * messages, the stored user, connectivity and small view tools. AppState.logger is an instance,
 * so its calls reach the same static members.
 */
public class AppHelper {

    /** 0 logs errors only; 1 and 2 add more detail. */
    public static int debugLevel = 0;
    /** 0 prod, 1 debug, 2 dev (shows the debug panel). */
    public static int buildType = 0;

    /**
     * This tag marks the overlay, so showLoading adds at most one per view and hideLoading can
     * find it again.
     */
    private static final String LOADING_TAG = "AppHelper.loading";
    /**
     * These hold the previous sample for refreshUsageStats. A lastWallTime of 0 means no sample
     * has been taken yet.
     */
    private static long lastCpuTime = 0;
    private static long lastWallTime = 0;

    //region Requests
    /**
     * Posts body to the server path; the answer goes to onSuccess as a PayloadHolder named name
     * with dir as its extra, a network error gives false to onFailure.
     */
    public static void sendRequest(final Context context, Activity activity, final String name, final String dir, String path, final JSONObject body, final JSONObject headers, final Request.Priority priority, String tag, final ResultCallable onSuccess, final ResultCallable onFailure) {
        // path is appended with no separator added between it and the server address.
        String url = getServerUrl(context) + path;
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            PayloadHolder holder = new PayloadHolder();
            holder.setName(name);
            // An answer that is not a JSON object still reaches onSuccess, with null data, so
            // checkResponse then rejects it.
            holder.setData(isJsonObject(response) ? JsonHelper.createMainObject(context, response, getEntriesType(dir)) : null);
            holder.setExtra(dir);
            deliver(context, onSuccess, holder);
        }, error -> {
            log(context, 4, "AppHelper - Error in sendRequest() [" + path + "] : " + error, false);
            // onFailure receives the Boolean false, not a PayloadHolder.
            deliver(context, onFailure, false);
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The body is always decoded as UTF-8 whatever header came back, and the null
                // cache entry keeps Volley from caching the answer.
                return Response.success(new String(response.data, StandardCharsets.UTF_8), null);
            }

            @Override
            public byte[] getBody() {
                // Volley reads the body when it sends the request, so changes to it made after
                // queueing still go out.
                return body.toString().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                Iterator<String> keys = headers.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns values that are not strings into their text form.
                    map.put(key, headers.optString(key));
                }
                return map;
            }

            @Override
            public Priority getPriority() {
                return priority;
            }
        };
        // The tag is what removeFragment later uses to cancel this request.
        RequestQueueManager.getInstance(context).addToQueue(request, tag);
    }

    @SuppressWarnings("unchecked")
    private static void deliver(Context context, ResultCallable task, Object result) {
        // setResult runs outside the try, so only exceptions thrown from call() are caught and
        // logged.
        task.setResult(result);
        try {
            task.call();
        } catch (Exception e) {
            log(context, 4, "AppHelper - Error in deliver() : " + e.getMessage(), false);
        }
    }

    /** Whether the answer can be parsed at all; checkResponse refuses one that cannot. */
    private static boolean isJsonObject(String response) {
        try {
            // A JSON array or plain text throws here and gives false.
            new JSONObject(response);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** The entries map the answer fills: Agenda 1, Speakers 2, Messages 3, Users 4, Abstracts 5. */
    static int getEntriesType(String dir) {
        if (dir == null) return 0;
        // "Detail" is removed wherever it occurs, so "AgendaDetail" maps to 1 just like "Agenda".
        // Null and unknown names give 0.
        switch (dir.replace("Detail", "")) {
            case "Agenda": return 1;
            case "Speakers": return 2;
            case "Messages": return 3;
            case "User":
            case "Users": return 4;
            case "Abstracts": return 5;
            default: return 0;
        }
    }

    /** The server address: the setting in AppSettings, else the server_url resource. */
    static String getServerUrl(Context context) {
        String url = AppState.getInstance().updater.serverUrl;
        // An empty setting falls back to the resource address.
        return url.isEmpty() ? context.getString(R.string.server_url) : url;
    }

    /** The body every request starts from. */
    public static JSONObject buildRequestBody(Context context) throws JSONException {
        AppSettings settings = AppState.getInstance().updater;
        JSONObject body = new JSONObject();
        body.put("iLoggedUserId", settings.userId);
        body.put("iCode", settings.codeValue);
        body.put("sLang", settings.language);
        return body;
    }

    /** The HTTP headers every request sends. */
    public static JSONObject getHeaders(Context context) throws JSONException {
        JSONObject headers = new JSONObject();
        headers.put("Accept", "application/json");
        return headers;
    }

    /**
     * False, with the message logged and shown, when the answer is missing, could not be parsed
     * or carries aError.
     */
    public static boolean checkResponse(Context context, Activity activity, View view, PayloadHolder payload, String message) {
        // A null payload counts as a failed answer.
        MainObject data = payload == null ? null : payload.getData();
        if (data == null || data.aError != null) {
            hideLoading(context, activity, view, true);
            // The server's error text is logged only from debugLevel 1 upward. The caller's
            // message is always logged, and shown only when it is not empty.
            if (data != null && debugLevel >= 1) log(context, 4, data.aError.ToString(), false);
            log(context, 1, message, !message.isEmpty());
            return false;
        }
        return true;
    }

    /** Applies the answer's flags: a minimum version above this app's requires an update. */
    public static void applyMainObject(Context context, Activity activity, MainObject mainObject) {
        // Example: androidMin 12 against versionCode 10 sets the flag. Nothing here clears it
        // again, and when getVersionCode returns 0, any positive minimum sets it.
        if (mainObject != null && mainObject.aVersions != null && mainObject.aVersions.androidMin > getVersionCode(context)) {
            AppState.getInstance().updater.redirectRequired = true;
        }
    }

    static long getVersionCode(Context context) {
        try {
            // Any failure to read the package gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Sends the user to the app's store page. */
    public static void redirect(Context context, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        activity.startActivity(intent);
        // The activity is finished right after the store page is opened.
        activity.finish();
    }
    //endregion

    //region Loading overlay and messages
    public static void showLoading(Context context, Activity activity, View view, String message) {
        // isLoading is set even when no overlay gets added, as happens for a view that is not a
        // ViewGroup or one already showing an overlay.
        AppState.getInstance().isLoading = true;
        if (!(view instanceof ViewGroup) || view.findViewWithTag(LOADING_TAG) != null) return;
        LinearLayout overlay = new LinearLayout(view.getContext());
        overlay.setTag(LOADING_TAG);
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.setGravity(Gravity.CENTER);
        // A clickable overlay takes the touches, so the views under it cannot be tapped while it
        // shows.
        overlay.setClickable(true);
        overlay.setBackgroundColor(0x88000000);
        overlay.addView(new ProgressBar(view.getContext()));
        if (!message.isEmpty()) {
            TextView text = new TextView(view.getContext());
            text.setText(message);
            text.setTextColor(0xFFFFFFFF);
            overlay.addView(text);
        }
        ((ViewGroup) view).addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void hideLoading(Context context, Activity activity, View view, boolean done) {
        // The flag is cleared even when no overlay is found, including for a null view.
        AppState.getInstance().isLoading = false;
        View overlay = view == null ? null : view.findViewWithTag(LOADING_TAG);
        if (overlay != null) ((ViewGroup) overlay.getParent()).removeView(overlay);
    }

    /** Logs the leaving screen's name and clears a loading overlay left on its view. */
    public static void showMessage(Context context, Activity activity, View view, String message) {
        hideLoading(context, activity, view, true);
        log(context, 1, message, false);
    }

    /** Writes to the Android log; with show, the user sees the message too. */
    public static void log(Context context, int level, String message, boolean show) {
        // Levels 4 and up log as ERROR and 3 as WARN; everything else, level 1 for example, logs
        // as INFO.
        Log.println(level >= 4 ? Log.ERROR : level == 3 ? Log.WARN : Log.INFO, "ZALMENIX", message);
        if (show) Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void logError(String message) {
        Log.e("ZALMENIX", message);
    }

    /** A "name : value" line for the ToString() dumps, empty for an empty value. */
    public static String formatField(String name, String value) {
        // Example: formatField("id", "7") gives "id : 7\n". A null or empty value leaves no line
        // at all.
        return value == null || value.isEmpty() ? "" : name + " : " + value + "\n";
    }

    public static void showNotification(Context context, PendingIntent intent, FCMNotifications notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later require a channel. Repeating the call with the same id is
            // allowed.
            manager.createNotificationChannel(new NotificationChannel("zalmenix", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "zalmenix");
        } else {
            builder = new Notification.Builder(context);
        }
        int defaults = 0;
        // Only "true" or "1" turn these on. Any other value, null included, leaves them off, since
        // equals is called on the literal.
        if ("true".equals(notification.sound) || "1".equals(notification.sound)) defaults |= Notification.DEFAULT_SOUND;
        if ("true".equals(notification.vibrate) || "1".equals(notification.vibrate)) defaults |= Notification.DEFAULT_VIBRATE;
        builder.setSmallIcon(R.drawable.plus)
                .setContentTitle(notification.title)
                .setContentText(notification.body)
                .setContentIntent(intent)
                .setDefaults(defaults)
                .setAutoCancel(true);
        // The uptime in milliseconds gives each notification its own id, so a new one does not
        // replace the last. After about 24.8 days of uptime the int cast yields negative ids.
        manager.notify((int) SystemClock.uptimeMillis(), builder.build());
    }
    //endregion

    //region User and session
    /** Keeps the logged-in user where the screens read it. */
    public static void saveUser(Activity activity, User user) {
        AppSettings settings = AppState.getInstance().updater;
        settings.currentUser = user;
        settings.userId = user.id;
        settings.savedEmail = user.mail;
        settings.savedPassword = user.signup_password;
        settings.userName = user.name;
        settings.isAdmin = user.is_admin;
    }

    /** Keeps a signed-up user's mail and password for the login form. */
    public static void savePrefillUser(Activity activity, User user) {
        AppState.getInstance().updater.savedEmail = user.mail;
        AppState.getInstance().updater.savedPassword = user.signup_password;
    }

    /** Opens the main screen straight away. */
    public static void bypassLogin(Context context, Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    public static void resumeSession(Context context, Activity activity) {
        // This stores the wall-clock time in milliseconds.
        AppState.getInstance().updater.lastAccessTime = System.currentTimeMillis();
    }

    /** Leaves the screen, and with it the app. */
    public static void handleBackPressed(Context context, Activity activity) {
        activity.finish();
    }

    /** Cancels the pending requests queued under the tag. */
    public static void removeFragment(Context context, Activity activity, View view, String tag) {
        RequestQueueManager.getInstance(context).cancelRequests(tag);
    }
    //endregion

    //region Connectivity and device
    /** Reads the connection state, keeps it in AppState.isConnected and returns it. */
    public static boolean checkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // False when the service is unavailable or there is no active network.
        AppState.getInstance().isConnected = info != null && info.isConnected();
        return AppState.getInstance().isConnected;
    }

    /** The connection state last read by checkConnection. */
    public static boolean isConnected(Context context) {
        // This may be stale, since only checkConnection updates it.
        return AppState.getInstance().isConnected;
    }

    /** Click feedback: a short vibration when enabled. */
    public static void logAction(Context context) {
        if (!AppState.getInstance().updater.vibrationEnabled) return;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibration lasts 20 milliseconds.
        if (vibrator != null) vibrator.vibrate(20);
    }

    public static void handleInputClick(Context context, View view) {
        view.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Frees the shared reference lists (the next answer fills them again). */
    public static void freeMemory() {
        AppState state = AppState.getInstance();
        // The lists are cleared, not replaced, so any other holder of the same list sees it empty
        // too.
        state.mediaList.clear();
        state.agendaList.clear();
        state.speakerList.clear();
        state.qcmQuestionList.clear();
        // This is only a request; the runtime may ignore it.
        System.gc();
    }

    /** Keeps the available CPU and RAM percentages for the debug panel. */
    public static void refreshUsageStats(Context context, Activity activity, boolean refresh) {
        long cpuTime = Process.getElapsedCpuTime();
        long wallTime = SystemClock.elapsedRealtime();
        // The first call only stores a sample, and availableCpu changes from the second call on.
        if (lastWallTime > 0 && wallTime > lastWallTime) {
            // Example: 500 ms of CPU over 1000 ms on 2 cores gives 25 used, so 75 is available.
            // Use above 100 clamps the result to 0.
            double used = 100.0 * (cpuTime - lastCpuTime) / ((wallTime - lastWallTime) * Runtime.getRuntime().availableProcessors());
            AppState.getInstance().updater.availableCpu = Math.max(0.0, 100.0 - used);
        }
        lastCpuTime = cpuTime;
        lastWallTime = wallTime;
        Runtime runtime = Runtime.getRuntime();
        // This is the heap not yet allocated plus the free part of the allocated heap. Example:
        // max 256 MB, total 100 MB and free 20 MB give 176 MB, which is 68.75%.
        long available = runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
        AppState.getInstance().updater.availableRam = 100.0 * available / runtime.maxMemory();
    }
    //endregion

    //region Views and text
    public static void setContentLayout(Activity activity, int layout) {
        activity.setContentView(layout);
    }

    public static void updateUi(Activity activity) {
        activity.invalidateOptionsMenu();
    }

    public static void setLanguage(Context context, Activity activity, String language) {
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());
        // Only "francais" selects French; every other value selects English.
        configuration.setLocale(language.equals("francais") ? Locale.FRENCH : Locale.ENGLISH);
        activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
    }

    /** value, or defaultValue when value is null. */
    public static String valueOrDefault(String defaultValue, String value) {
        // Only null is replaced, so an empty string is returned as it is.
        return value == null ? defaultValue : value;
    }

    /** The plain text of an html string, its line breaks kept, "" for null. */
    public static String formatText(String html) {
        // Newlines become <br> first, because fromHtml would otherwise fold them into spaces.
        return html == null ? "" : Html.fromHtml(html.replace("\n", "<br>")).toString().trim();
    }

    public static void bindImage(String url, ImageView view) {
        // A null or empty url leaves the view's current image unchanged.
        if (url == null || url.isEmpty()) return;
        Picasso.get().load(url).into(view);
    }

    /** The colour resource of the app's theme. */
    public static int getThemeColor() {
        // This returns the resource id, not the colour value itself.
        return R.color.DEFAULT_COLOR;
    }
    //endregion
}
