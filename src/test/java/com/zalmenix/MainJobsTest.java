/*
 * Exercises the main screen after login: home and its tiles, the bottom bar, the drawer, settings,
 * logout, back and the admin and debug extras. Most helpers wait rather than assert: waitForScreen
 * waits for a fragment of a class that has built its view, and tiles waits until the home grid
 * holds 13 cards. The drawer is opened through the toolbar's navigation button, found by its
 * content description; logout is answered on Robolectric's latest AlertDialog, and loading
 * overlays are found by their view tag. Several tests change the shared updater's server URL or
 * the network shadow to force failures, and put them back before continuing.
 */
package com.zalmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toolbar;

import com.zalmenix.Core.AppHelper;
import com.zalmenix.Login.LoginActivity;
import com.zalmenix.Login.PreLoginActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen as a logged-in user runs it: home and its tiles, bottom bar, drawer, settings, logout, back, rights banner, debug panel. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest extends AppTestSupport {

    private static android.app.Fragment screen(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** Waits until the content frame shows a fragment of that class with its view, and returns it. */
    private static <T> T waitForScreen(MainActivity main, Class<T> type) {
        // A fragment is placed in the frame before its view is built, so both the class and a
        // non-null view are required; the cast below then cannot fail.
        waitFor(() -> type.isInstance(screen(main)) && screen(main).getView() != null);
        return type.cast(screen(main));
    }

    /** Waits until home shows its 13 tiles and returns their cards, row by row. */
    private static List<View> tiles(MainActivity main) {
        List<View> cards = new ArrayList<>();
        waitFor(() -> {
            // The lambda can run many times; clearing first keeps cards from earlier attempts from
            // piling up.
            cards.clear();
            if (!(screen(main) instanceof HomeFragment) || screen(main).getView() == null) return false;
            ViewGroup grid = screen(main).getView().findViewById(R.id.rv_content);
            // The grid's children are row layouts holding the cards, so cards come out in reading
            // order: row 0 left to right, then row 1, and so on.
            for (int r = 0; r < grid.getChildCount(); r++)
                for (int c = 0; c < ((ViewGroup) grid.getChildAt(r)).getChildCount(); c++)
                    if (((ViewGroup) grid.getChildAt(r)).getChildAt(c).getId() == R.id.cv_content) cards.add(((ViewGroup) grid.getChildAt(r)).getChildAt(c));
            // The wait ends only at exactly 13 cards, so a grid that is only partly built keeps it
            // waiting.
            return cards.size() == 13;
        });
        return cards;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int color(int res) {
        return RuntimeEnvironment.getApplication().getColor(res);
    }

    private static boolean drawerOpen(MainActivity main) {
        // The drawer counts as open when nav_view is VISIBLE.
        return main.findViewById(R.id.nav_view).getVisibility() == View.VISIBLE;
    }

    /** Taps the drawer's logout item and answers its dialog with that button. */
    private static void answerLogout(MainActivity main, int button) {
        // The logout item sits in the drawer, so the drawer is opened first; the button is then
        // pressed on the dialog this click showed.
        toggleDrawer(main);
        click(main, R.id.nav_disconnect);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
    }

    /** Clicks the toolbar's navigation button (the drawer toggle). */
    private static void toggleDrawer(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ArrayList<View> found = new ArrayList<>();
        // The navigation button has no id of its own, so it is found by the toolbar's navigation
        // content description.
        toolbar.findViewsWithText(found, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Takes the first view found; with none, get(0) throws and the test fails.
        found.get(0).performClick();
    }

    /** A pull down on home's refresh layout. */
    private static void pull(View home) {
        View layout = home.findViewById(R.id.sr_content);
        long t = SystemClock.uptimeMillis();
        // Down at y = 1, then a move and an up 50 ms apart at half the layout height plus 10 px, a
        // drag of about half the layout.
        float y = layout.getHeight() / 2f + 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** The loading overlay AppHelper.showLoading puts on a view. */
    private static View loading(View view) {
        // Searches the view and its children for the overlay's tag; null means no overlay is
        // shown.
        return view.findViewWithTag("AppHelper.loading");
    }

    private static boolean vibrating() {
        // Reads the vibrator shadow's state, so only vibrations still running at this moment
        // count.
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void homeShowsPageAndTilesInOrderAndPullReloads() {
        MainActivity main = loginAs("john@example.com", "secret1");
        List<View> tiles = tiles(main);
        View home = screen(main).getView();
        // For an ordinary user both the rights banner and the debug button are hidden.
        assertEquals(View.GONE, main.findViewById(R.id.rights_linearLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.debug_floating_action_button).getVisibility());
        assertEquals("Event 2026", text(home, R.id.title));
        assertEquals("12-14 May 2026, Congress Centre", text(home, R.id.subtitle));
        assertEquals("Event 2026", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        // The server's placeholder image is 64 px wide, the app's drawables 48.
        for (int id : new int[] {R.id.title_media, R.id.title_media_bottom})
            waitFor(() -> ((ImageView) home.findViewById(id)).getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) ((ImageView) home.findViewById(id)).getDrawable()).getBitmap().getWidth() == 64);
        ViewGroup grid = home.findViewById(R.id.rv_content);
        // Five grid rows with three cards in the first.
        assertEquals(5, grid.getChildCount());
        assertEquals(3, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        // Each tile's shown texts: its label, after its badge's count where it has one.
        List<String> labels = new ArrayList<>();
        // The tile's shown texts joined by spaces; the Messages badge comes before its label,
        // giving "2 Messages".
        for (View tile : tiles) labels.add(String.join(" ", visibleTexts(tile)));
        assertEquals(Arrays.asList("Agenda", "Speakers", "2 Messages", "Questions", "Quiz", "Rating", "Report", "Attendees",
                "Committee", "Sponsors", "Abstracts", "Venue", "Welcome"), labels);
        int[] icons = {R.drawable.fontawesome_calendar, R.drawable.fontawesome_user, R.drawable.fontawesome_comment,
                R.drawable.fontawesome_interractive, R.drawable.fontawesome_certificate, R.drawable.fontawesome_star,
                R.drawable.fontawesome_piechart, R.drawable.fontawesome_users, R.drawable.fontawesome_usermd,
                R.drawable.fontawesome_bullhorn, R.drawable.fontawesome_abstracts, R.drawable.fontawesome_map, R.drawable.fontawesome_welcome};
        // Report, Committee, Sponsors, Venue and Welcome are secondary tiles with a grey border
        // and a white icon; the others use the default colour for both.
        List<Boolean> secondary = Arrays.asList(false, false, false, false, false, false, true, false, true, true, false, true, true);
        for (int i = 0; i < 13; i++) {
            ImageView icon = tiles.get(i).findViewById(R.id.image_home_icon);
            // Copied into a final local so the lambda can use it, since i changes.
            int expected = icons[i];
            // Icons load asynchronously; the bitmap shadow tells which drawable resource the
            // bitmap was made from.
            waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
                    && shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId() == expected);
            boolean s = secondary.get(i);
            assertEquals(color(s ? R.color.CUSTOM_GREY_COLOR_LITE : R.color.DEFAULT_COLOR), ((CircleImageView) tiles.get(i).findViewById(R.id.image_home)).getBorderColor());
            assertEquals(color(s ? R.color.WHITE_COLOR : R.color.DEFAULT_COLOR), ((PorterDuffColorFilter) icon.getColorFilter()).getColor());
        }
        // A pull down from the top loads the page again.
        ((TextView) home.findViewById(R.id.title)).setText("");
        // The title was blanked first, so the text seen afterwards proves the reload set it again.
        pull(home);
        waitFor(() -> text(home, R.id.title).equals("Event 2026"));
    }

    @Test
    public void homePullOfflineLoadsNothingAndFailedLoadSaysSo() {
        MainActivity main = loginAs("john@example.com", "secret1");
        tiles(main);
        View home = screen(main).getView();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Offline the pull does nothing, so no loading overlay appears.
        pull(home);
        assertNull(loading(home));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        AppState.getInstance().updater.serverUrl = "http://127.0.0.1:1/"; // nothing listens there
        // With the network back but no server at that address, the reload fails with a toast and
        // its overlay is removed.
        pull(home);
        waitForToast(main.getString(R.string.custom_onGetFolderListFailed));
        assertNull(loading(home));
    }

    @Test
    public void eachTileOpensItsScreenWithItsTableIdAndParams() {
        MainActivity main = loginAs("john@example.com", "secret1");
        // Each entry is the fragment class, then its dir, id and table arguments, in tile order;
        // Questions, Quiz and Rating all open a QcmFragment with id 7.
        List<String> expected = Arrays.asList("CustomFragment Agenda 0 _md_lrg_agenda", "CustomFragment Speakers 0 _md_lrg_speaker",
                "CustomFragment Messages 0 faq", "QcmFragment Interractive 7 qcm", "QcmFragment QCM 7 qcm", "QcmFragment QCM 7 qcm",
                "ReportFragment Report 13 param", "CustomFragment User 0 user", "CustomFragment Speakers 0 _md_lrg_speaker",
                "CustomFragment Speakers 0 _md_lrg_speaker", "CustomFragment Abstracts 0 _md_lrg_abstract",
                "MapFragment Map 7 _md_lrg_lab_mod_chapter_slide", "WelcomeFragment Welcome 5 page");
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            // Tiles are fetched again on each round because going back rebuilds the grid, so views
            // from the previous round are stale.
            tiles(main).get(i).performClick();
            android.app.Fragment shown = screen(main);
            Bundle args = shown.getArguments();
            opened.add(shown.getClass().getSimpleName() + " " + args.getString("dir") + " " + args.getLong("id") + " " + args.getString("table"));
            // Only the seventh tile, Report at index 6, has its params bundle checked: ref_table
            // qcm, type report, ref_id 7.
            if (i == 6) {
                Bundle params = args.getBundle("params");
                assertEquals("qcm report 7", params.getString("ref_table") + " " + params.getString("type") + " " + params.getLong("ref_id"));
            }
            // Back returns to home before the next tile is opened.
            main.onBackPressed();
        }
        assertEquals(expected, opened);
    }

    @Test
    public void bottomBarOpensHomeAgendaSpeakersAndProfile() {
        MainActivity main = loginAs("john@example.com", "secret1");
        click(main, R.id.navigation_2);
        assertEquals("Agenda", waitForScreen(main, CustomFragment.class).getArguments().getString("dir"));
        click(main, R.id.navigation_3);
        assertEquals("Speakers", waitForScreen(main, CustomFragment.class).getArguments().getString("dir"));
        // The fifth bar entry opens the profile fragment, and the first brings home back.
        click(main, R.id.navigation_5);
        waitForScreen(main, ProfilFragment.class);
        click(main, R.id.navigation_1);
        tiles(main);
    }

    @Test
    public void drawerToggleOpensItAndItsItemsOpenHomeAndSettings() {
        MainActivity main = loginAs("john@example.com", "secret1");
        assertFalse(drawerOpen(main));
        toggleDrawer(main);
        assertTrue(drawerOpen(main));
        // Choosing an item closes the drawer and sets the toolbar title to that screen's name.
        click(main, R.id.nav_settings);
        waitForScreen(main, SettingsFragment.class);
        assertFalse(drawerOpen(main));
        assertEquals(main.getString(R.string.word_settings), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        toggleDrawer(main);
        // The home item brings the tile grid back and also closes the drawer.
        click(main, R.id.nav_home);
        tiles(main);
        assertFalse(drawerOpen(main));
    }

    @Test
    public void vibrationSwitchTurnsClickFeedbackOffAndOn() {
        MainActivity main = loginAs("john@example.com", "secret1");
        toggleDrawer(main);
        click(main, R.id.nav_settings);
        View settings = waitForScreen(main, SettingsFragment.class).getView();
        // Sound, bar texts and language rows are hidden in settings.
        for (int row : new int[] {R.id.sound_relativeLayout, R.id.bartexts_relativeLayout, R.id.lang_relativeLayout})
            assertEquals(View.GONE, settings.findViewById(row).getVisibility());
        Switch vibration = settings.findViewById(R.id.switch_vibration);
        assertTrue(vibration.isChecked());
        // Lets any vibration from the earlier taps run out before the switch is tested.
        waitFor(() -> !vibrating());
        vibration.performClick();
        assertFalse(vibration.isChecked());
        // With the switch off, neither the switch tap nor a bottom-bar tap vibrates.
        assertFalse(vibrating());
        click(main, R.id.navigation_2);
        assertFalse(vibrating());
        waitForScreen(main, CustomFragment.class);
        main.onBackPressed();
        vibration = waitForScreen(main, SettingsFragment.class).getView().findViewById(R.id.switch_vibration);
        // The setting is kept: settings shown again after back still have the switch off.
        assertFalse(vibration.isChecked());
        vibration.performClick();
        // Turning it on vibrates at once, for that very tap.
        assertTrue(vibrating());
    }

    @Test
    public void logoutAsksThenLogsOutAndOpensPreLoginWithoutAutoLogin() {
        MainActivity main = loginAs("john@example.com", "secret1");
        tiles(main);
        assertTrue(server.isLoggedIn(1));
        toggleDrawer(main);
        click(main, R.id.nav_disconnect);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.logout_message), shadowOf(dialog).getMessage().toString());
        // Runs the main looper's pending tasks before yes is pressed, so the dialog is fully
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the "yes" answer alone (until the loading overlay shows): the logout request is then
        // on its way and its answer not yet handled.
        for (int i = 0; i < 20 && loading(main.findViewById(android.R.id.content)) == null; i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        // While the logout request is under way, back, bar and drawer taps change nothing: the
        // activity stays and home stays in the frame.
        main.onBackPressed();
        click(main, R.id.navigation_2);
        toggleDrawer(main);
        click(main, R.id.nav_settings);
        assertFalse(main.isFinishing());
        assertTrue(screen(main) instanceof HomeFragment);
        // Only when the answer is handled do the success toast, the server logout, the start of
        // pre-login and the closing of main follow.
        waitForToast(main.getString(R.string.main_onLogOutSuccess));
        assertFalse(server.isLoggedIn(1));
        PreLoginActivity preLogin = waitForActivity(PreLoginActivity.class);
        assertTrue(main.isFinishing());
        // The saved code would log in again after a second; the relog extra stops that.
        AppState.getInstance().updater.serverUrl = server.getBaseUrl();
        // Waits three seconds of uptime; pre-login stays open with its button enabled, so no
        // automatic login ran.
        long end = SystemClock.uptimeMillis() + 3000;
        waitFor(() -> SystemClock.uptimeMillis() > end);
        assertFalse(preLogin.isFinishing());
        assertTrue(preLogin.findViewById(R.id.button_send).isEnabled());
        // Sending the code again opens a filled login form that waits for a touch.
        type(preLogin, R.id.input_code, "EVENT2026");
        click(preLogin, R.id.button_send);
        LoginActivity login = waitForActivity(LoginActivity.class);
        // The login form opened by the code is filled with the last credentials but not sent
        // within three seconds.
        long later = SystemClock.uptimeMillis() + 3000;
        waitFor(() -> SystemClock.uptimeMillis() > later);
        assertFalse(login.isFinishing() || server.isLoggedIn(1));
        assertEquals("john@example.com secret1", ((TextView) login.findViewById(R.id.input_email)).getText() + " " + ((TextView) login.findViewById(R.id.input_password)).getText());
    }

    @Test
    public void logoutAnsweredNoOrFailingKeepsTheUserIn() throws Exception {
        MainActivity main = loginAs("john@example.com", "secret1");
        tiles(main);
        // Answering no closes the dialog and nothing else happens; the bottom bar still works.
        answerLogout(main, AlertDialog.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        click(main, R.id.navigation_2);
        waitForScreen(main, CustomFragment.class);
        AppState.getInstance().updater.serverUrl = "http://127.0.0.1:1/"; // nothing listens there
        // With no server at that address the logout fails: failure toast, no overlay left and the
        // server still has the user logged in.
        answerLogout(main, AlertDialog.BUTTON_POSITIVE);
        waitForToast(main.getString(R.string.main_onLogOutFailed));
        assertNull(loading(main.findViewById(android.R.id.content)));
        assertTrue(server.isLoggedIn(1));
        click(main, R.id.navigation_1);
        waitForScreen(main, HomeFragment.class);
        // Logged out on another device: the server refuses this logout.
        assertEquals(200, post("module/community/actionLogin.json", "{\"iLoggedUserId\":1,\"bLog_out\":true}"));
        AppState.getInstance().updater.serverUrl = server.getBaseUrl();
        // Clears earlier toasts so the failure toast from the first attempt cannot satisfy the
        // next wait.
        ShadowToast.reset();
        answerLogout(main, AlertDialog.BUTTON_POSITIVE);
        waitForToast(main.getString(R.string.main_onLogOutFailed));
        // A refused logout also keeps main open and usable.
        assertFalse(main.isFinishing());
        click(main, R.id.navigation_2);
        waitForScreen(main, CustomFragment.class);
    }

    @Test
    public void backClosesDrawerThenReturnsThenLeavesAtHome() {
        MainActivity main = loginAs("john@example.com", "secret1");
        tiles(main);
        toggleDrawer(main);
        // With the drawer open, back only closes it and home stays shown.
        main.onBackPressed();
        assertFalse(drawerOpen(main));
        assertTrue(screen(main) instanceof HomeFragment);
        click(main, R.id.navigation_2);
        waitForScreen(main, CustomFragment.class);
        // Back from a bar screen returns to home instead of leaving.
        main.onBackPressed();
        tiles(main);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // Back at home finishes the main activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void rightsBannerShowsForAdminUntilTapped() {
        MainActivity main = loginAs("admin@example.com", "admin1");
        View banner = main.findViewById(R.id.rights_linearLayout);
        // An admin gets the rights banner with its text; one tap on it hides it.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("You are an admin!", text(banner, R.id.text_rights));
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void debugPanelShowsBuildCpuAndRamEachSecondInDevBuild() {
        // Set before login so the main screen is built with the debug button visible.
        AppHelper.buildType = 2;
        MainActivity main = loginAs("john@example.com", "secret1");
        View button = main.findViewById(R.id.debug_floating_action_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        View panel = main.findViewById(R.id.debug_container);
        assertEquals(View.VISIBLE, panel.getVisibility());
        TextView text = main.findViewById(R.id.debug_content_textView);
        // Build line, then CPU and RAM lines; numbers may hold digits, dots, E and minus, so
        // scientific notation such as 1.0E-4 also matches.
        String figures = "build : dev \\(release\\)\navailableCpu : [0-9.E-]+%  \\([0-9.E-]+% used\\)\navailableRam : [0-9.E-]+%  \\([0-9.E-]+% used\\)";
        waitFor(() -> text.getText().toString().matches(figures));
        // Blanking the text and waiting for a match again shows the panel rewrites it by itself.
        text.setText("");
        waitFor(() -> text.getText().toString().matches(figures));
        button.performClick();
        // A second tap on the button hides the panel.
        assertEquals(View.GONE, panel.getVisibility());
    }
}
