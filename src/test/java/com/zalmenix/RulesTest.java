/*
 * Checks the rules the screens depend on: how requests return their answers, how server JSON is
 * parsed into a MainObject, how reference lists merge into the shared app state, how DisplayObject
 * picks ids, order and children, and how answers are checked and applied. send and into together
 * turn the callback API into a blocking call for the tests. Several tests write into the AppState
 * singleton and then read its lists or updater, so their counts depend on what that state holds at
 * the start.
 */
package com.zalmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.Request;
import com.zalmenix.Core.AppHelper;
import com.zalmenix.Core.PayloadHolder;
import com.zalmenix.Core.ResultCallable;
import com.zalmenix.Json.DisplayObject;
import com.zalmenix.Json.KeyChilds;
import com.zalmenix.Json.MainObject;
import com.zalmenix.Json.Media;
import com.zalmenix.Json.Versions;
import com.zalmenix.Json.aError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Map;

import server.EventServer;

/** The rules the jobs rest on: requests, answer parsing, reference lists, DisplayObject, answer checks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestSupport {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Callback that stores its result in slot 0 of the box; two boxes let the caller tell the
     * success path from the failure path.
     */
    private static ResultCallable<Object> into(Object[] box) {
        return new ResultCallable<Object>() {
            @Override
            public Void compute() {
                box[0] = getResult();
                return null;
            }
        };
    }

    private Object send(String dir, String path) throws Exception {
        Object[] success = new Object[1], failure = new Object[1];
        AppHelper.sendRequest(context, null, "doGet", dir, path, AppHelper.buildRequestBody(context), AppHelper.getHeaders(context),
                Request.Priority.HIGH, "RulesTest", into(success), into(failure));
        // Whichever callback fires first ends the wait, and the success result wins when both are
        // filled.
        waitFor(() -> success[0] != null || failure[0] != null);
        return success[0] != null ? success[0] : failure[0];
    }

    @Test
    public void sendRequestGivesTheParsedAnswerOrFalseWhenTheServerIsDown() throws Exception {
        PayloadHolder answer = (PayloadHolder) send("Speakers", "get/_md_lrg_speaker.json");
        assertEquals("doGet", answer.getName());
        // The name and extra passed to the request come back on the payload, so callers can tell
        // answers apart.
        assertEquals("Speakers", answer.getExtra());
        assertEquals(new HashSet<>(Arrays.asList("20", "21", "22")), answer.getData().aEntries_Speakers.keySet());
        PayloadHolder image = (PayloadHolder) send(null, "media/2/2.png");
        // The image parses into a payload, but it fails the answer check.
        assertFalse(AppHelper.checkResponse(context, null, null, image, ""));

        // Starting and then stopping a server leaves a base URL with nothing listening on it.
        EventServer down = EventServer.start(0);
        down.stop();
        AppState.getInstance().updater.serverUrl = down.getBaseUrl();
        // When the connection fails, the failure callback receives plain false.
        assertEquals(false, send("Speakers", "get/_md_lrg_speaker.json"));
    }

    private MainObject parse(String json, int type) {
        return JsonHelper.createMainObject(context, json, type);
    }

    @Test
    public void answerWithErrorOrUnparsableKeepsOnlyWhatCameBefore() {
        // Fields that come after aError in the text are not read, while bMaintenanceMode, which
        // comes before it, is kept.
        MainObject error = parse("{\"bMaintenanceMode\":true,\"aError\":{\"iCode\":3,\"sRealMessage\":\"no\"},"
                + "\"aVersions\":{\"androidMin\":5},\"aEntries\":{\"1\":{\"id\":1}},\"sTitle\":\"T\"}", 1);
        assertTrue(error.bMaintenanceMode);
        assertEquals(3, error.aError.iCode);
        assertNull(error.aVersions);
        assertNull(error.aEntries_Agenda);
        assertEquals("", error.sTitle);

        // Text that is not JSON leaves every field at its default: false, null, -1 and an empty
        // title.
        MainObject broken = parse("<html>down</html>", 1);
        assertFalse(broken.bMaintenanceMode);
        assertNull(broken.aError);
        assertNull(broken.aVersions);
        assertEquals(-1, broken.aEntries_type);
        assertEquals("", broken.sTitle);
    }

    @Test
    public void entriesGoToTheMapOfTheScreenType() {
        // Types 1 to 5 fill the agenda, speaker, message, user and abstract maps in that order,
        // and every other map stays null.
        for (int type = 1; type <= 5; type++) {
            MainObject m = parse("{\"aEntries\":{\"10\":{\"id\":10,\"title\":\"A\"}},\"aVersions\":{\"androidMin\":2}}", type);
            assertEquals(type, m.aEntries_type);
            assertEquals(2, m.aVersions.androidMin);
            Map<?, ?>[] maps = {m.aEntries_Agenda, m.aEntries_Speakers, m.aEntries_Messages, m.aEntries_Users, m.aEntries_Abstracts};
            for (int i = 0; i < 5; i++) {
                if (i == type - 1) assertEquals("A", ((DisplayObject) maps[i].get("10")).title);
                else assertNull(maps[i]);
            }
        }
        // An empty array in place of an object leaves the entry type at -1.
        MainObject none = parse("{\"aEntries\":[]}", 1);
        assertEquals(-1, none.aEntries_type);
        assertNull(none.aEntries_Agenda);
    }

    /**
     * The %s sets the agenda title. Media 1 has file 2 with a URL and file 4 with an empty one.
     */
    private static final String REFS = "{\"aReferences\":{"
            + "\"media\":{\"1\":{\"id\":1,\"aFiles\":{\"2\":{\"sUrl\":\"http://m/1/2.png\"},\"4\":{\"sUrl\":\"\"}}}},"
            + "\"_md_lrg_agenda\":{\"10\":{\"id\":10,\"title\":\"%s\"}},"
            + "\"_md_lrg_speaker\":{\"20\":{\"id\":20}},\"qcm_question\":{\"101\":{\"id\":101}}}}";

    @Test
    public void referencesMergeByIdIntoTheSharedListsAndGiveMediaUrls() {
        AppState state = AppState.getInstance();
        // The false flag adds to the lists already there; the second call's entry with the same id
        // replaces the first, so the agenda holds one entry titled New.
        JsonHelper.addReferences(parse(String.format(REFS, "Old"), 0), context, false);
        JsonHelper.addReferences(parse(String.format(REFS, "New"), 0), context, false);
        assertEquals(1, state.agendaList.size());
        assertEquals("New", state.agendaList.get(0).title);
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(state.mediaList.size(), state.speakerList.size(), state.qcmQuestionList.size()));

        assertEquals("http://m/1/2.png", JsonHelper.getMediaUrl(1, 2));
        // An empty URL, an unknown file and an unknown media id all give the same empty string.
        assertEquals("", JsonHelper.getMediaUrl(1, 4));
        assertEquals("", JsonHelper.getMediaUrl(1, 30));
        assertEquals("", JsonHelper.getMediaUrl(9, 2));
        Media later = parse("{\"aReferences\":{\"media\":{\"1\":{\"id\":1,\"aFiles\":{\"30\":{\"sUrl\":\"late\"}}}}}}", 0).aReferences_media.get("1");
        state.mediaList.add(later);
        // A second media with id 1 added later is not used: the earlier media 1, which has no file
        // 30, still answers.
        assertEquals("", JsonHelper.getMediaUrl(1, 30));

        state.speakerList.add(new DisplayObject());
        // The true flag empties the shared lists first, so only agenda 11 is left and the media,
        // speaker and question lists end up empty.
        JsonHelper.addReferences(parse("{\"aReferences\":{\"_md_lrg_agenda\":{\"11\":{\"id\":11}}}}", 0), context, true);
        assertEquals(11, state.agendaList.get(0).id);
        assertEquals(Arrays.asList(1, 0, 0, 0), Arrays.asList(state.agendaList.size(), state.mediaList.size(), state.speakerList.size(), state.qcmQuestionList.size()));
    }

    @Test
    public void jsonPathAddsTheIdOnlyWhenSetAndLookupsCompareIds() {
        // An id of 0 adds no path segment.
        assertEquals("get/agenda.json", JsonHelper.buildJsonPath("get/agenda", 0));
        assertEquals("get/agenda/42.json", JsonHelper.buildJsonPath("get/agenda", 42));
        DisplayObject item = new DisplayObject();
        item.id = 42;
        assertTrue(JsonHelper.containsDisplayObject(new ArrayList<>(Arrays.asList(new DisplayObject(), item)), 42));
        assertFalse(JsonHelper.containsDisplayObject(new ArrayList<>(Arrays.asList(item)), 43));
        assertFalse(JsonHelper.containsDisplayObject(new ArrayList<>(), 42));
    }

    @Test
    public void displayObjectIdPrefersGroupAndOrderPrefersExplicitOrderThenInsertDate() {
        DisplayObject o = new DisplayObject();
        o.id = 12;
        assertEquals(12, o.getId());
        o.id_group = 4;
        // A non-zero group id takes the place of the object's own id.
        assertEquals(4, o.getId());
        // With no explicit order and no insert date, the order is 0.
        assertEquals(0, o.getOrder(context));
        o.date_insert = "02001.July.04 AD 12:08 PM";
        // Without an explicit order, the insert date gives the order, parsed with the app's
        // pattern into milliseconds.
        assertEquals(new GregorianCalendar(2001, Calendar.JULY, 4, 12, 8).getTimeInMillis(), o.getOrder(context));
        o.order = 3;
        // An explicit order wins over the insert date.
        assertEquals(3, o.getOrder(context));
    }

    private static KeyChilds key(String table, long id) {
        KeyChilds key = new KeyChilds();
        key.sTable = table;
        key.id = id;
        return key;
    }

    @Test
    public void childrenResolveToTheSharedEntriesOfTheirTable() {
        DisplayObject talk = new DisplayObject(), speaker = new DisplayObject();
        talk.id = 10;
        speaker.id = 20;
        AppState.getInstance().agendaList.add(talk);
        AppState.getInstance().speakerList.add(speaker);
        DisplayObject parent = new DisplayObject();
        // Each put replaces key "a", so getChilds holds exactly one child for each check.
        parent.aKeyChilds.put("a", key("_md_lrg_speaker", 20));
        // The key's table picks the shared list, and the lookup returns the very object stored
        // there.
        assertSame(speaker, parent.getChilds().get(0));
        parent.aKeyChilds.put("a", key("_md_lrg_agenda", 10));
        assertSame(talk, parent.getChilds().get(0));
        parent.aKeyChilds.put("a", key("_md_lrg_agenda", 99));
        // An unknown id, or a table with no shared list, gives a placeholder child with id -1.
        assertEquals(-1, parent.getChilds().get(0).id);
        parent.aKeyChilds.put("a", key("faq", 10));
        assertEquals(-1, parent.getChilds().get(0).id);
    }

    @Test
    public void checkResponseRejectsErrorOrMissingAnswerAndShowsTheMessage() {
        PayloadHolder payload = new PayloadHolder();
        // A payload with no MainObject fails the check and shows the message passed in.
        assertFalse(AppHelper.checkResponse(context, null, null, payload, "Login failed"));
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        MainObject answer = new MainObject();
        payload.setData(answer);
        assertTrue(AppHelper.checkResponse(context, null, null, payload, "Login failed"));
        answer.aError = new aError();
        // An answer holding an error fails even though the data is present.
        assertFalse(AppHelper.checkResponse(context, null, null, payload, "Refused"));
        assertEquals("Refused", ShadowToast.getTextOfLatestToast());
        assertFalse(AppHelper.checkResponse(context, null, null, null, ""));
        // A null payload fails the check without a new toast, so the latest toast is still the
        // previous one.
        assertEquals("Refused", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAMinimumVersionAboveTheAppsRequiresTheRedirect() {
        MainObject answer = new MainObject();
        // An answer with no version block changes nothing.
        AppHelper.applyMainObject(context, null, answer);
        answer.aVersions = new Versions();
        answer.aVersions.androidMin = 1;
        AppHelper.applyMainObject(context, null, answer);
        // A minimum version of 1 leaves the redirect off, while 2 turns it on.
        assertFalse(AppState.getInstance().updater.redirectRequired);
        answer.aVersions.androidMin = 2;
        AppHelper.applyMainObject(context, null, answer);
        assertTrue(AppState.getInstance().updater.redirectRequired);
    }
}
