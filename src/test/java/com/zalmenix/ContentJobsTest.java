/*
 * Drives the logged-in content screens through the real main activity against the test server:
 * each test logs in, reaches a list by the bottom bar or a home tile, then reads rows and details
 * by walking the view tree. All helpers start from screen, which gives the view of the fragment in
 * the content frame, and find, which searches that tree depth first. row and openTile wait until
 * the wanted text is on screen before returning a view, so every click lands on a view that is
 * already bound. Colour checks compare an image's PorterDuff filter colour with a colour resource,
 * and served images are told apart by their 64 px bitmap width.
 */
package com.zalmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.EventServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Agenda, speakers, details, like, rating, messages, users, abstracts and pull to refresh, as a logged-in user runs them. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest extends AppTestSupport {

    // ---------------------------------------------------------------- helpers

    /** The view of the fragment shown in the main screen's content frame. */
    private static View screen(MainActivity main) {
        // The frame can be empty, and an attached fragment has no view until it has built one, so
        // both cases give null and callers test for it before searching.
        android.app.Fragment f = main.getFragmentManager().findFragmentById(R.id.fl_content);
        return f == null ? null : f.getView();
    }

    /**
     * Pre-order search: the view itself is tested before its children, and children go in index
     * order, so the first match in layout order wins; null when nothing in the tree matches.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Returns as soon as one child subtree yields a match, so later siblings are not
                // visited.
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        return null;
    }

    private static View withText(View root, String text) {
        // Only an exact match of the whole text counts, so "Agenda" does not match "Agenda 2". A
        // null root gives null, so waitFor predicates can call this before any screen exists.
        return root == null ? null : find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** Waits for the home grid, then taps the tile with that label. */
    private static void openTile(MainActivity main, String label) {
        // Always goes to the home tab first, even when a list is already shown, so the tile is
        // looked up in a freshly shown grid.
        click(main, R.id.navigation_1);
        // Three checks in order: a fragment view exists, it has the home header image title_media,
        // which tells the grid apart from a list that might show the same label, and a TextView
        // with the label exists.
        waitFor(() -> screen(main) != null && screen(main).findViewById(R.id.title_media) != null && withText(screen(main), label) != null);
        // The match is the label inside the card; the loop below climbs parents up to the
        // enclosing cv_content card, which is the view that takes the click.
        View tile = withText(screen(main), label);
        while (tile.getId() != R.id.cv_content) tile = (View) tile.getParent();
        tile.performClick();
    }

    /** The list rows of the shown CustomFragment. */
    private static List<View> rows(MainActivity main) {
        // Collects only the children the list has attached, in on-screen order, so a row that is
        // not laid out is not seen.
        List<View> rows = new ArrayList<>();
        ViewGroup list = screen(main).findViewById(R.id.rv_content);
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static List<String> rowTitles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        // Titles come out in the same order as rows, so an index found in this list addresses
        // rows(main); every row needs a TextView with id title.
        for (View row : rows(main)) titles.add(text(row, R.id.title));
        return titles;
    }

    /** Waits until the shown list has a row with that title and returns it. */
    private static View row(MainActivity main, String title) {
        // The wait covers both the switch to the new screen and the asynchronous list load.
        waitFor(() -> screen(main) != null && screen(main).findViewById(R.id.rv_content) != null && rowTitles(main).contains(title));
        // indexOf gives the first row with that title, so with duplicate titles the top one is
        // returned.
        return rows(main).get(rowTitles(main).indexOf(title));
    }

    private static String text(View root, int id) {
        // A missing id or a view that is not a TextView throws here, which fails the test at that
        // point.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shown(View root, int id) {
        // Reads only the view's own visibility, not its parents', so a VISIBLE child inside a GONE
        // layout still counts as shown.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The image came from the server (its placeholder is 64 px wide, the app's drawables 48). */
    private static boolean served(View image) {
        Drawable d = ((ImageView) image).getDrawable();
        // The type check comes first so the cast below cannot fail; resource drawables, or bitmaps
        // of any other width, give false.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
    }

    private static boolean topImageShown(MainActivity main) {
        View image = screen(main) == null ? null : screen(main).findViewById(R.id.image_content);
        // True only when the image exists, is VISIBLE and holds the served bitmap, so a wait on
        // this also covers the image download.
        return image != null && image.getVisibility() == View.VISIBLE && served(image);
    }

    private static boolean tinted(View image, int color) {
        // No filter gives false; any filter set is taken to be a PorterDuffColorFilter, and its
        // packed ARGB colour must equal the resource colour exactly.
        PorterDuffColorFilter filter = (PorterDuffColorFilter) ((ImageView) image).getColorFilter();
        return filter != null && filter.getColor() == RuntimeEnvironment.getApplication().getColor(color);
    }

    private static List<String> headers(MainActivity main) {
        List<String> titles = new ArrayList<>();
        // A row counts as a group header only when both its header layout and its toggle icon are
        // visible; other rows add an empty string so the list keeps one entry per row, e.g.
        // Keynote speakers, empty, Workshop speakers.
        for (View row : rows(main)) titles.add(shown(row, R.id.bigtitle_relativeLayout) && shown(row, R.id.image_toggle) ? text(row, R.id.bigtitle) : "");
        return titles;
    }

    /** Per row, whether its content shows (its group is open). */
    private static List<Boolean> open(MainActivity main) {
        List<Boolean> open = new ArrayList<>();
        // A row's group is taken to be open when its content view is VISIBLE.
        for (View row : rows(main)) open.add(shown(row, R.id.content));
        return open;
    }

    /** Per rating star of a detail, whether it is lit. */
    private static List<Boolean> stars(View detail) {
        List<Boolean> lit = new ArrayList<>();
        // Stars are read in order rate_1 to rate_5 and count as lit when tinted LIKE_COLOR; an
        // average of 4.50 gives true, true, true, true, false.
        for (int id : new int[] {R.id.rate_1, R.id.rate_2, R.id.rate_3, R.id.rate_4, R.id.rate_5}) lit.add(tinted(detail.findViewById(id), R.color.LIKE_COLOR));
        return lit;
    }

    /** Adds a message on the server straight away, as another device would. */
    private static void postMessage(String title) throws Exception {
        // Posts straight to the server as user id 2 and needs an HTTP 200; the title is pasted
        // into the JSON as it is, so it has to be plain text without quotes or backslashes.
        assertEquals(200, post("add/faq.json", "{\"iLoggedUserId\":2,\"value\":{\"en\":{\"title\":\"" + title + "\",\"description\":\"-\"}}}"));
    }

    /** A pull down on the list's refresh layout. */
    private static void pull(View layout) {
        // Down at y = 1 near the top, a move 50 ms later and an up 50 ms after that at the same
        // point, so the gesture drags about half the layout's height; for a 400 px layout it moves
        // to y = 210.
        long t = SystemClock.uptimeMillis();
        float y = layout.getHeight() / 2f + 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void agendaShowsOnlyItsTopImageFromBarAndTile() {
        // Both ways into the agenda must give the same screen: only the served top image, with the
        // list hidden.
        MainActivity main = loginAs("john@example.com", "secret1");
        click(main, R.id.navigation_2);
        // The served image appears only after the page and image requests finish, hence the wait.
        waitFor(() -> topImageShown(main));
        assertFalse(shown(screen(main), R.id.rv_content));
        assertEquals("Agenda", main.getTitle().toString());
        // The home tile must lead to the same image-only screen as the bottom bar.
        openTile(main, "Agenda");
        waitFor(() -> topImageShown(main));
        assertFalse(shown(screen(main), R.id.rv_content));
    }

    @Test
    public void speakersShowInOrderWithTheFirstGroupOpenAndHeadersToggle() {
        MainActivity main = loginAs("john@example.com", "secret1");
        click(main, R.id.navigation_3);
        // Waits for the speaker photo and the first session icon to be the served bitmaps, so the
        // row is fully bound before its texts and colours are read.
        waitFor(() -> served(row(main, "Jane Doe").findViewById(R.id.image_speaker)) && served(row(main, "Jane Doe").findViewById(R.id.icon_1)));
        assertEquals(Arrays.asList("Jane Doe", "Max Brown", "Sam Lee"), rowTitles(main));
        View jane = row(main, "Jane Doe");
        assertEquals("Ocean Institute", text(jane, R.id.description));
        // icon_2 stays hidden and the rest are summed up in the +2 counter.
        assertFalse(shown(jane, R.id.icon_2));
        assertEquals("+2", text(jane, R.id.icon_more));
        // An unliked heart on a list row uses the list grey CUSTOM_GREY_COLOR_LITE.
        assertTrue(shown(jane, R.id.image_like) && tinted(jane.findViewById(R.id.image_like), R.color.CUSTOM_GREY_COLOR_LITE));
        // Jane and Max share the first group, so only Jane's row carries a header; Sam's row
        // starts the second group.
        assertEquals(Arrays.asList("Keynote speakers", "", "Workshop speakers"), headers(main));
        // On first show the first group (Jane and Max) is open and the second closed.
        assertEquals(Arrays.asList(true, true, false), open(main));
        row(main, "Sam Lee").findViewById(R.id.image_toggle).performClick();
        // Toggling Sam's header opens his group and closes the first one, so only one group is
        // open at a time.
        assertEquals(Arrays.asList(false, false, true), open(main));
        row(main, "Sam Lee").findViewById(R.id.image_toggle).performClick();
        // A second tap closes it again, leaving every group closed.
        assertEquals(Arrays.asList(false, false, false), open(main));
        openTile(main, "Speakers");
        row(main, "Sam Lee");
        // Reopening Speakers from its tile rebuilds the list, so the open state goes back to the
        // first group instead of staying all closed.
        assertEquals(Arrays.asList(true, true, false), open(main));
    }

    @Test
    public void speakerDetailShowsItsHeaderAndSessionsThatOpenTheirAgendaDetail() {
        MainActivity main = loginAs("john@example.com", "secret1");
        click(main, R.id.navigation_3);
        // Tapping a row's content opens the speaker detail, whose sessions fill the same
        // rv_content list, so row finds the session there.
        row(main, "Jane Doe").findViewById(R.id.content).performClick();
        View session = row(main, "Opening keynote");
        // Taken only after the session row exists, so this is the detail screen and not the list.
        View detail = screen(main);
        waitFor(() -> served(detail.findViewById(R.id.photo)));
        assertEquals(Arrays.asList("Jane Doe", "Ocean Institute", "Jane studies deep sea sensors.", "Sessions"),
                Arrays.asList(text(detail, R.id.title), text(detail, R.id.subtitle), text(detail, R.id.description), text(detail, R.id.title2)));
        // The average has two decimals and the vote count is in brackets: 4.50 from 2 votes, e.g.
        // a 4 and a 5.
        assertEquals("4.50 (2)", text(detail, R.id.rate_average) + " " + text(detail, R.id.rate_votes));
        assertEquals(Arrays.asList(true, true, true, true, false), stars(detail));
        // On a detail the unliked heart uses the home grey, not the list grey.
        assertTrue(shown(detail, R.id.image_like) && tinted(detail.findViewById(R.id.image_like), R.color.CUSTOM_GREY_COLOR_LITE_HOME));
        assertEquals(Arrays.asList("Opening keynote"), rowTitles(main));
        assertEquals("Mon 12 May, 9:00", text(session, R.id.description));
        session.findViewById(R.id.content).performClick();
        // The agenda detail lists the session's speakers; waiting for Max Brown ensures the new
        // screen has loaded before its header is read.
        row(main, "Max Brown");
        assertEquals("Opening keynote", text(screen(main), R.id.title));
        // The agenda detail's subtitle adds the room after the day and time shown on the speaker's
        // session row.
        assertEquals("Mon 12 May, 9:00 - Hall A", text(screen(main), R.id.subtitle));
        assertEquals(Arrays.asList("Jane Doe", "Max Brown"), rowTitles(main));
    }

    @Test
    public void heartOnARowAndOnADetailTogglesTheFavourite() {
        MainActivity main = loginAs("john@example.com", "secret1");
        click(main, R.id.navigation_3);
        // Max starts unliked, shown in the list grey.
        assertTrue(tinted(row(main, "Max Brown").findViewById(R.id.image_like), R.color.CUSTOM_GREY_COLOR_LITE));
        row(main, "Max Brown").findViewById(R.id.image_like).performClick();
        // The tint changes only after the like round trip, so it is waited for, not asserted at
        // once.
        waitFor(() -> tinted(row(main, "Max Brown").findViewById(R.id.image_like), R.color.LIKE_COLOR));
        row(main, "Max Brown").findViewById(R.id.content).performClick();
        waitFor(() -> "Max Brown".equals(text(screen(main), R.id.title)));
        // The detail opened afterwards shows the like made from the row.
        assertTrue(tinted(screen(main).findViewById(R.id.image_like), R.color.LIKE_COLOR));
        screen(main).findViewById(R.id.image_like).performClick();
        // Unliking on the detail goes back to the detail's home grey.
        waitFor(() -> tinted(screen(main).findViewById(R.id.image_like), R.color.CUSTOM_GREY_COLOR_LITE_HOME));
    }

    @Test
    public void starOnADetailStoresTheRatingAndShowsTheNewAverage() {
        MainActivity main = loginAs("john@example.com", "secret1");
        click(main, R.id.navigation_3);
        row(main, "Max Brown").findViewById(R.id.content).performClick();
        // Max starts with one vote averaging 3.00; a 5 makes (3 + 5) / 2 = 4.00 from two votes.
        waitFor(() -> "(1)".equals(text(screen(main), R.id.rate_votes)));
        assertEquals("3.00", text(screen(main), R.id.rate_average));
        screen(main).findViewById(R.id.rate_5).performClick();
        // The success toast comes first; the new count and average are waited for afterwards.
        waitForToast(main.getString(R.string.custom_onRateSuccess));
        waitFor(() -> "(2)".equals(text(screen(main), R.id.rate_votes)));
        assertEquals("4.00", text(screen(main), R.id.rate_average));
        // An average of 4.00 lights the first four stars.
        assertEquals(Arrays.asList(true, true, true, true, false), stars(screen(main)));
    }

    @Test
    public void messageRowLikesAndFormChecksItsFieldsThenSendsAndTheListShowsTheMessage() {
        MainActivity main = loginAs("john@example.com", "secret1");
        openTile(main, "Messages");
        row(main, "Is there Wi-Fi?");
        // Only the first two rows are checked for order; further rows may follow.
        assertEquals(Arrays.asList("Where is the cloakroom?", "Is there Wi-Fi?"), rowTitles(main).subList(0, 2));
        row(main, "Where is the cloakroom?").findViewById(R.id.image_like).performClick();
        waitFor(() -> tinted(row(main, "Where is the cloakroom?").findViewById(R.id.image_like), R.color.LIKE_COLOR));
        // Liking a row leaves the rest of the list in place.
        assertTrue(rowTitles(main).contains("Is there Wi-Fi?"));
        // header2 holds the add-message link whose text is checked next.
        assertTrue(shown(screen(main), R.id.header2));
        assertEquals(main.getString(R.string.word_addmessage), text(screen(main), R.id.message_add));
        click(main, R.id.message_add);
        // The form screen is kept to prove later that a new screen replaced it.
        View form = screen(main);
        // An empty form gets an error text on both fields.
        click(main, R.id.button_add_message);
        assertEquals(main.getString(R.string.addmessage_error_title), error(main, R.id.title).toString());
        assertEquals(main.getString(R.string.addmessage_error_description), error(main, R.id.description).toString());
        // A title of only spaces is not caught as empty by the form: the send goes out, fails with
        // a toast, and the button is left enabled for another try.
        type(main, R.id.title, "  ");
        type(main, R.id.description, "A blue one, in Hall A.");
        click(main, R.id.button_add_message);
        waitForToast(main.getString(R.string.custom_onAddMessageFailed));
        assertTrue(form.findViewById(R.id.button_add_message).isEnabled());
        type(main, R.id.title, "Lost umbrella");
        click(main, R.id.button_add_message);
        waitForToast(main.getString(R.string.custom_onAddMessageSend));
        // After a successful send the list is shown again and holds the new message with its
        // description.
        View message = row(main, "Lost umbrella");
        assertEquals("A blue one, in Hall A.", text(message, R.id.description));
        assertTrue(form != screen(main) && shown(screen(main), R.id.header2));
    }

    @Test
    public void usersTileListsTheUsersAndARowOpensThatUsersProfile() {
        MainActivity main = loginAs("john@example.com", "secret1");
        openTile(main, "Attendees");
        // The Attendees tile opens the user list; the wait makes sure it has loaded before the
        // contents are checked.
        row(main, "Mary Jones");
        assertTrue(rowTitles(main).containsAll(Arrays.asList("John Smith", "Mary Jones")));
        row(main, "Mary Jones").findViewById(R.id.content).performClick();
        // The profile screen has its own layout, so the wait first needs text_pseudo to exist at
        // all.
        waitFor(() -> screen(main).findViewById(R.id.text_pseudo) != null && "Mary Jones".equals(text(screen(main), R.id.text_pseudo)));
        assertEquals("mary@example.com", text(screen(main), R.id.text_mail));
    }

    @Test
    public void abstractsTileListsAbstractsAndARowOpensItsDetailOrSaysItIsRefused() throws Exception {
        MainActivity main = loginAs("john@example.com", "secret1");
        openTile(main, "Abstracts");
        row(main, "Urban heat maps");
        assertEquals(Arrays.asList("Deep sea sensors", "Urban heat maps"), rowTitles(main));
        // An abstract row's description shows its authors.
        assertEquals("J. Doe", text(row(main, "Deep sea sensors"), R.id.description));
        row(main, "Urban heat maps").findViewById(R.id.image_like).performClick();
        waitFor(() -> tinted(row(main, "Urban heat maps").findViewById(R.id.image_like), R.color.LIKE_COLOR));
        // No progress bar is left behind once the like has been handled.
        assertNull(find(screen(main), v -> v instanceof ProgressBar));
        // Withdrawn on the server after the list loaded: its detail is refused.
        Field data = EventServer.class.getDeclaredField("data");
        // The server keeps its tables in a private data field, reached here by reflection: data,
        // then tables, then _md_lrg_abstract, then its records list.
        data.setAccessible(true);
        ((List<?>) ((Map<?, ?>) ((Map<?, ?>) ((Map<?, ?>) data.get(server)).get("tables")).get("_md_lrg_abstract")).get("records")).remove(1);
        // The row is still shown from the earlier load, but opening it now fails with the
        // list-failed toast.
        row(main, "Urban heat maps").findViewById(R.id.content).performClick();
        waitForToast(main.getString(R.string.custom_onGetFolderListFailed));
        // Back returns to the list so the other abstract can still be opened.
        main.onBackPressed();
        row(main, "Deep sea sensors").findViewById(R.id.content).performClick();
        waitFor(() -> "Deep sea sensors".equals(text(screen(main), R.id.title)));
        View detail = screen(main);
        assertEquals("J. Doe Cheap sensors for the deep sea.", text(detail, R.id.subtitle) + " " + text(detail, R.id.description));
        // An abstract detail shows neither the rating block nor the heart.
        assertFalse(shown(detail, R.id.rating_linearLayout) || shown(detail, R.id.image_like));
    }

    @Test
    public void pullReloadsTheListAndOfflineStopsWithoutARequest() throws Exception {
        MainActivity main = loginAs("john@example.com", "secret1");
        openTile(main, "Messages");
        row(main, "Is there Wi-Fi?");
        // The server now has a message the app has not loaded, so only a reload can show it.
        postMessage("Pulled in");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Clearing Robolectric's active network makes the app see no connection; the saved
        // NetworkInfo is put back afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SwipyRefreshLayout layout = screen(main).findViewById(R.id.sr_content);
        pull(layout);
        // Offline the pull ends at once: no refresh indicator, no progress bar and no new row.
        assertFalse(layout.isRefreshing());
        assertNull(find(screen(main), v -> v instanceof ProgressBar));
        assertFalse(rowTitles(main).contains("Pulled in"));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        pull(layout);
        // Back online the same pull loads the posted message.
        row(main, "Pulled in");
        assertFalse(layout.isRefreshing());
        // Exactly one copy of an old row shows the reload replaced the rows instead of appending
        // to them.
        assertEquals(1, Collections.frequency(rowTitles(main), "Is there Wi-Fi?"));
    }

    @Test
    public void listThatCannotBeLoadedSaysSoAndDropsTheSpinner() {
        MainActivity main = loginAs("john@example.com", "secret1");
        // Changed after login, so only the following list load is sent there and fails.
        AppState.getInstance().updater.serverUrl = "http://127.0.0.1:1/"; // nothing listens there
        click(main, R.id.navigation_3);
        waitForToast(main.getString(R.string.custom_onGetFolderListFailed));
        assertNull(find(screen(main), v -> v instanceof ProgressBar));
        // A failed load leaves the list empty and removes the progress bar after its toast.
        assertTrue(rows(main).isEmpty());
    }
}
