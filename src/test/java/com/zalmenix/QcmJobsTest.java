/*
 * Drives the quiz, report, profile, map and welcome screens through the running activity, the way
 * a logged-in user would tap through them. Every lookup goes through whichever fragment currently
 * fills the content frame, so the helpers always follow navigation. The tile helpers log in lazily
 * and hold the resulting activity in one field, which the tests then reuse. The report and profile
 * tests first call sendAnswers, so the stored answers they read are known and do not depend on
 * which test ran before. Each assertion waits on polled conditions, because screens fill in only
 * after their server answers arrive.
 */
package com.zalmenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.highsoft.highcharts.core.HIChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * QCM, report, profile, map and welcome page, as a logged-in user runs them. The tests share one
 * server; each that reads the report first sends John's answers (Lyon; Sensors and Heat maps; two
 * stars), so what it reads does not hang on the order the tests run in.
 */
@RunWith(RobolectricTestRunner.class)
public class QcmJobsTest extends AppTestSupport {
    /**
     * Star ids in rating order, so index 0 is one star and index 4 is five stars.
     */
    private static final int[] STARS = {R.id.rate_1, R.id.rate_2, R.id.rate_3, R.id.rate_4, R.id.rate_5};
    /**
     * Stays null until a test logs in directly or the first tile() call logs in; tile() logs in
     * only while it is null.
     */
    private MainActivity main;

    /**
     * The fragment now in the content frame; it changes with each navigation, so callers look it
     * up again on every use.
     */
    private Fragment shown() {
        return main.getFragmentManager().findFragmentById(R.id.fl_content);
    }

    private View screen(int id) {
        return shown().getView().findViewById(id);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The item view of the shown screen's list at the position. */
    private View row(int position) {
        // Position is the child order inside the list view, not an adapter position, so it only
        // reaches rows that are laid out.
        return ((ViewGroup) screen(R.id.rv_content)).getChildAt(position);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * the label, or null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Logs in as John (once) and returns the home tile with the label. */
    private View tile(String label) {
        if (main == null) main = loginAs("john@example.com", "secret1");
        // The home screen fills its tiles asynchronously, so this waits until the label exists
        // before searching for it again.
        waitFor(() -> shown() instanceof HomeFragment && find(shown().getView(), label) != null);
        View tile = find(shown().getView(), label);
        while (tile.getId() != R.id.cv_content) tile = (View) tile.getParent();
        return tile;
    }

    /** Taps the home tile with the label; waits for the screen's title. */
    private void openTile(String label, String title) {
        tile(label).performClick();
        // Waiting on both conditions keeps a stale home fragment or an old title from ending the
        // wait too early.
        waitFor(() -> !(shown() instanceof HomeFragment) && title.equals(String.valueOf(main.getTitle())));
    }

    /** Taps the tile and opens Settings before its screen's answer can come; that late answer leaves Settings alone. */
    private void leaveAtOnce(String label) {
        tile(label).performClick();
        click(main, R.id.nav_settings);
        // The wait runs for one second of wall-clock time, long enough for the tile's reply to
        // arrive after Settings is already shown.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(main.getString(R.string.word_settings), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        // Goes back to the home tab so the next openTile finds the tiles again.
        click(main, R.id.navigation_1);
    }

    private int color(int id) {
        return main.getColor(id);
    }

    private boolean lit(View star) {
        // A star counts as lit only when its filter equals a MULTIPLY filter in the like colour;
        // an unfiltered star gives null and is not lit.
        return new PorterDuffColorFilter(color(R.color.LIKE_COLOR), PorterDuff.Mode.MULTIPLY).equals(((ImageView) star).getColorFilter());
    }

    /** Sends John's answers through the Quiz tile: Lyon (wrong), Sensors and Heat maps (right), two stars. */
    private void sendAnswers() {
        openTile("Quiz", "Quiz");
        // The three rows are the city question, the topics question and the rating row, in that
        // order.
        waitFor(() -> ((ViewGroup) screen(R.id.rv_content)).getChildCount() == 3);
        row(0).findViewById(R.id.response_1).performClick();
        row(1).findViewById(R.id.response_1).performClick();
        row(1).findViewById(R.id.response_3).performClick();
        // The second star of the rating row.
        row(2).findViewById(R.id.rate_2).performClick();
        screen(R.id.button_send).performClick();
        // The confirmation toast shows the send succeeded, and the app then returns to the home
        // screen.
        waitForToast(main.getString(R.string.custom_onQcmSend));
        waitFor(() -> shown() instanceof HomeFragment);
    }

    /** The chart options of a pie row, through the chart view's map; points are {name, percentage, true?}. */
    @SuppressWarnings("unchecked")
    private static void assertPie(View row, Object[]... points) {
        // The rest of this method checks only the options map taken from the chart view.
        Map<String, Object> options = ((HIChartView) row.findViewById(R.id.piechart)).b();
        assertEquals("pie", ((Map<String, Object>) options.get("chart")).get("type"));
        List<Map<String, Object>> series = (List<Map<String, Object>>) options.get("series");
        assertEquals(1, series.size());
        List<Map<String, Object>> data = (List<Map<String, Object>>) series.get(0).get("data");
        assertEquals(points.length, data.size());
        String[] colors = new String[points.length];
        for (int i = 0, wrong = 0; i < points.length; i++) {
            Map<String, Object> point = data.get(i);
            boolean right = (Boolean) points[i][2];
            assertEquals(points[i][0], point.get("name"));
            // Percentages are compared as doubles within 0.01, so an expected integer 50 matches a
            // stored 50.0.
            assertEquals(((Number) points[i][1]).doubleValue(), ((Number) point.get("y")).doubleValue(), 0.01);
            // Only points for right answers are sliced out and selected; points for wrong answers
            // leave both keys absent.
            assertEquals(right ? true : null, point.get("sliced"));
            assertEquals(right ? true : null, point.get("selected"));
            // Right answers take the highlight colour, and wrong ones take the palette colours in
            // order; for Lyon wrong, Paris right and Nice wrong that gives #434348, #FC5454,
            // #7CB5EC.
            colors[i] = right ? "#FC5454" : new String[] {"#434348", "#7CB5EC", "#F7A35C"}[wrong++];
        }
        assertEquals(Arrays.asList(colors), options.get("colors"));
        assertEquals("<b>{point.percentage:.1f} %</b>", ((Map<String, Object>) options.get("tooltip")).get("pointFormat"));
        Map<String, Object> pie = (Map<String, Object>) ((Map<String, Object>) options.get("plotOptions")).get("pie");
        assertEquals("<b>{point.name}</b>:<br>{point.percentage:.1f} %", ((Map<String, Object>) pie.get("dataLabels")).get("format"));
    }

    @Test
    public void qcmShowsQuestionsAndSendsOnlyWhenAllAreAnswered() {
        // Checks first that a late quiz reply does not pull the user away from Settings.
        leaveAtOnce("Quiz");
        // All three tiles open the same quiz screen; each one except the last is closed with back,
        // so the final loop leaves the quiz open.
        for (String label : new String[] {"Questions", "Rating", "Quiz"}) {
            openTile(label, "Quiz");
            waitFor(() -> ((ViewGroup) screen(R.id.rv_content)).getChildCount() == 3);
            assertEquals(Arrays.asList("Answer the three questions.", "Which city hosts the event?", "Lyon", "Paris", "Nice",
                    "Which topics are on the agenda?", "Sensors", "Cooking", "Heat maps", "Sailing", "Rate the event", "Send"),
                    visibleTexts(shown().getView()));
            if (!label.equals("Quiz")) main.onBackPressed();
        }
        // All five stars are shown before any is chosen.
        for (int star : STARS) assertTrue(row(2).findViewById(star).isShown());
        int white = color(R.color.WHITE_COLOR);
        row(0).findViewById(R.id.response_1).performClick();
        row(0).findViewById(R.id.response_2).performClick();
        // The city question takes a single choice, so tapping the second answer turns the first
        // back from the white selected text.
        assertFalse(white == ((TextView) row(0).findViewById(R.id.response_1)).getCurrentTextColor());
        assertEquals(white, ((TextView) row(0).findViewById(R.id.response_2)).getCurrentTextColor());
        row(1).findViewById(R.id.response_1).performClick();
        row(1).findViewById(R.id.response_3).performClick();
        // The topics question takes several choices, so both taps stay selected.
        assertEquals(white, ((TextView) row(1).findViewById(R.id.response_1)).getCurrentTextColor());
        assertEquals(white, ((TextView) row(1).findViewById(R.id.response_3)).getCurrentTextColor());

        screen(R.id.button_send).performClick();
        // With the rating still empty, sending is refused with a toast and no loading starts.
        assertEquals(main.getString(R.string.error_fill_all_fields), lastToast());
        assertFalse(AppState.getInstance().isLoading);

        row(2).findViewById(R.id.rate_4).performClick();
        // Four stars light the first four and leave the fifth off.
        assertTrue(lit(row(2).findViewById(R.id.rate_4)) && !lit(row(2).findViewById(R.id.rate_5)));
        screen(R.id.button_send).performClick();
        waitForToast(main.getString(R.string.custom_onQcmSend));
        waitFor(() -> shown() instanceof HomeFragment);
    }

    @Test
    public void reportShowsCountsStarsAndPiesFromTheStoredAnswers() {
        main = loginAs("john@example.com", "secret1");
        sendAnswers();
        // Checks that a late report reply leaves Settings alone before the report is opened for
        // real.
        leaveAtOnce("Report");
        openTile("Report", "Quiz report");
        waitFor(() -> ((ViewGroup) screen(R.id.rv_content)).getChildCount() == 3);
        View report = shown().getView();
        // These are the user, evaluated, login and vote totals, in the order of the detail fields.
        assertArrayEquals(new String[] {"4", "2", "1", "2"}, new String[] {text(report, R.id.users_detail),
                text(report, R.id.evaluated_detail), text(report, R.id.logins_detail), text(report, R.id.voted_detail)});
        assertEquals("Which city hosts the event?", text(row(0), R.id.title));
        assertPie(row(0), new Object[] {"Lyon", 50, false}, new Object[] {"Paris", 50, true}, new Object[] {"Nice", 0, false});
        // The topics question has a graph of its own: it comes after the whole Quiz graph, under its title.
        assertEquals("Which topics are on the agenda?", text(row(2), R.id.title));
        assertEquals("Topics", text(row(2), R.id.bigtitle));
        assertPie(row(2), new Object[] {"Sensors", 100, true}, new Object[] {"Cooking", 0, false},
                new Object[] {"Heat maps", 100, true}, new Object[] {"Sailing", 0, false});
        // The rating row sits at position 1, between the two questions, and it shows star counts
        // in place of a pie.
        assertEquals("Rate the event", text(row(1), R.id.title));
        assertTrue(row(1).findViewById(R.id.rating_linearLayout).isShown() && !row(1).findViewById(R.id.piechart).isShown());
        // Per-star vote counts from one star up to five.
        assertArrayEquals(new String[] {"0", "1", "0", "1", "0"}, new String[] {text(row(1), R.id.rate_1_value),
                text(row(1), R.id.rate_2_value), text(row(1), R.id.rate_3_value), text(row(1), R.id.rate_4_value), text(row(1), R.id.rate_5_value)});
        assertTrue(lit(row(1).findViewById(R.id.rate_3)) && !lit(row(1).findViewById(R.id.rate_4)));
    }

    @Test
    public void profileShowsTheUserAndTheirOwnRightAndWrongAnswers() {
        main = loginAs("john@example.com", "secret1");
        sendAnswers();
        // The fifth bottom-navigation item opens the profile.
        main.findViewById(R.id.navigation_5).performClick();
        waitFor(() -> shown() instanceof ProfilFragment && ((ViewGroup) screen(R.id.rv_content)).getChildCount() == 3);
        assertEquals("John Smith", text(shown().getView(), R.id.text_pseudo));
        assertEquals("john@example.com", text(shown().getView(), R.id.text_mail));
        // The city answer sent was Lyon, so it is marked wrong in red, while the topics answer is
        // marked right in green.
        assertEquals("Your answer is wrong", text(row(0), R.id.description2));
        assertEquals(color(R.color.RED_COLOR), ((TextView) row(0).findViewById(R.id.description2)).getCurrentTextColor());
        assertEquals("Your answer is right", text(row(2), R.id.description2));
        assertEquals("Topics", text(row(2), R.id.bigtitle));
        assertEquals(color(R.color.GREEN_COLOR), ((TextView) row(2).findViewById(R.id.description2)).getCurrentTextColor());
        assertEquals("Your rating: 2 / 5", text(row(1), R.id.description2));
        assertPie(row(0), new Object[] {"Lyon", 50, false}, new Object[] {"Paris", 50, true}, new Object[] {"Nice", 0, false});
    }

    @Test
    public void mapShowsTheSlideMarkerCameraAndText() {
        openTile("Venue", "Venue");
        // A one-slot array lets the async callback store the map, because a lambda can only
        // capture effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) shown().getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Waits until both the map is ready and the screen has added its marker.
        waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        Marker marker = map[0].getMarkers().get(0);
        assertEquals(43.2965, marker.getPosition().latitude, 1e-4);
        assertEquals(5.3698, marker.getPosition().longitude, 1e-4);
        assertEquals("Congress Centre", marker.getTitle());
        assertEquals("Main entrance", marker.getSnippet());
        assertEquals(15f, map[0].getCameraPosition().zoom, 0f);
        assertEquals(43.2965, map[0].getCameraPosition().target.latitude, 1e-4);
        TextView text = (TextView) screen(R.id.title);
        assertEquals("Congress Centre\n1 Harbour Street", text.getText().toString());
        ViewGroup column = (ViewGroup) text.getParent();
        // The address text sits after the map in their shared parent, so it appears below the map.
        assertTrue(column.indexOfChild(text) > column.indexOfChild(screen(R.id.map)));
    }

    @Test
    public void welcomeShowsThePageTitleAndTopImage() {
        leaveAtOnce("Welcome");
        openTile("Welcome", "Welcome");
        assertEquals("Welcome", String.valueOf(main.getTitle()));
        ImageView image = (ImageView) screen(R.id.title_media);
        // The server's placeholder is 64 px wide; the layout's own picture is 48.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
    }
}
