/*
 * Turns a server JSON response into a MainObject and merges its reference collections into the
 * lists held by the AppState singleton, then answers lookups against those lists. createMainObject
 * reads each top-level field in its own try block, so a field that is absent or malformed keeps
 * its default and, depending on AppHelper.debugLevel, gets logged, while the other fields are
 * still read. addReferences then upserts media, agenda, speaker and QCM question entries by id
 * into the shared lists, and getMediaUrl and findQcmQuestion scan those same lists in order. All
 * list state lives in AppState, so results here depend on what earlier addReferences calls have
 * merged.
 */
package com.zalmenix;

import android.content.Context;

import com.zalmenix.Core.AppHelper;
import com.zalmenix.Json.DisplayObject;
import com.zalmenix.Json.Img;
import com.zalmenix.Json.MainObject;
import com.zalmenix.Json.Media;
import com.zalmenix.Json.User;
import com.zalmenix.Json.Versions;
import com.zalmenix.Json.aError;
import com.jsoniter.JsonIterator;
import com.jsoniter.any.Any;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Holds only static helpers and keeps no state of its own; every list it reads or changes belongs
 * to AppState.getInstance().
 */
public class JsonHelper {

    /**
     * Builds a MainObject from the response text; aEntries_Type picks which typed map receives
     * aEntries (1 agenda, 2 speakers, 3 messages, 4 users, 5 abstracts), because the same JSON key
     * carries different kinds of entries depending on the request.
     */
    public static MainObject createMainObject(Context context, String json, int aEntries_Type)
    {
        MainObject mainObject = new MainObject();

        // Declared outside the try so the later field reads can use it once parsing has succeeded.
        Any root;
        try
        {
            // If the text cannot be parsed, the error is logged and a MainObject with every field
            // at its default is returned, so callers always get a non-null object.
            root = JsonIterator.deserialize(json);
        }
        catch(Exception e) {
            AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in createMainObject() : " + e.getMessage(), false);
            return mainObject;
        }

        try
        {
            // Read before aError so the maintenance flag is still filled in on a response that
            // carries an error and returns early.
            mainObject.bMaintenanceMode = root.get("bMaintenanceMode").as(boolean.class);
        }
        catch(Exception e){
            // Logging in these catch blocks treats a message containing "Value not found" as the
            // field being absent. At debugLevel 2 an absent field is logged; at debugLevel 1 only
            // other errors are logged. Example: debugLevel 1 with the field absent fails both
            // tests and is only logged on SDK levels up to LOLLIPOP.
            if(AppHelper.debugLevel >= 2 && e.getMessage().contains("Value not found")) {
                AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in bMaintenanceMode : No bMaintenanceMode founded !", false);
            }
            else if (AppHelper.debugLevel >= 1 && !e.getMessage().contains("Value not found")) {
                AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in bMaintenanceMode : " + e.getMessage(), false);
            }
            else if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in bMaintenanceMode : Value not found (normally)", false);
            }
        }

        // When aError is present the object is returned as is; the remaining fields are only read when it is missing
        try
        {
            // When aError is present and deserializes, the method ends here, so aVersions, oUser,
            // aEntries, the references, oEntry, bGroupByTitle and sTitle all keep their defaults
            // in error responses.
            mainObject.aError = root.get("aError").as(aError.class);
            return mainObject;
        }
        catch(Exception e1){
            if(AppHelper.debugLevel >= 2 && e1.getMessage().contains("Value not found")) {
                AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in aError : No aError founded !", false);
            }
            else if (AppHelper.debugLevel >= 1 && !e1.getMessage().contains("Value not found")) {
                AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in aError : " + e1.getMessage(), false);
            }
            else if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in aError : Value not found (normally)", false);
            }

            try
            {
                // A missing or unreadable aVersions leaves the field at its default; parsing goes
                // on with the next field.
                mainObject.aVersions = root.get("aVersions").as(Versions.class);
            }
            catch(Exception e) {
                if(AppHelper.debugLevel >= 2 && e.getMessage().contains("Value not found")) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in oInfo : No oInfo founded !", false);
                }
                else if (AppHelper.debugLevel >= 1 && !e.getMessage().contains("Value not found")) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in oInfo : " + e.getMessage(), false);
                }
                else if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in oInfo : Value not found (normally)", false);
                }
            }

            try
            {
                mainObject.oUser = root.get("oUser").as(User.class);

                // The user dump is written at debug level 1 of the logger and only when debugLevel
                // is 2 or more.
                if(AppHelper.debugLevel >= 2) {
                    AppState.getInstance().logger.log(context, 1, mainObject.oUser.ToString(), false);
                }
            }
            catch(Exception e){
                if(AppHelper.debugLevel >= 2 && e.getMessage().contains("Value not found")) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in oUser : No oUser founded !", false);
                }
                else if (AppHelper.debugLevel >= 1 && !e.getMessage().contains("Value not found")) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in oUser : " + e.getMessage(), false);
                }
                else if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in oUser : Value not found (normally)", false);
                }
            }

            try
            {
                // The raw text of aEntries is checked before converting, so an empty value or an
                // empty array "[]" is skipped and leaves aEntries_type and every entries map
                // untouched.
                Any entries_any = root.get("aEntries");
                String s = entries_any.toString();
                if(!Objects.equals(s, "") && !Objects.equals(s, "[]")) {

                    // The type is recorded only for non-empty entries, so callers can read
                    // aEntries_type to know which of the five maps was filled.
                    mainObject.aEntries_type = aEntries_Type;

                    // Entries are read as a JSON object keyed by string; each value becomes a
                    // DisplayObject under the same key.
                    Map<String, Any> m = root.get("aEntries").asMap();
                    // Any aEntries_Type outside 1 to 5 matches no case: aEntries_type is still
                    // set, but no map is filled.
                    switch (aEntries_Type) {

                        case 1:
                            Map<String, DisplayObject> mm_Agenda = new HashMap<String, DisplayObject>();
                            for (Map.Entry<String, Any> entry : m.entrySet())
                                mm_Agenda.put(entry.getKey(), entry.getValue().as(DisplayObject.class));
                            mainObject.aEntries_Agenda = mm_Agenda;
                            break;

                        case 2:
                            Map<String, DisplayObject> mm_Speakers = new HashMap<String, DisplayObject>();
                            for (Map.Entry<String, Any> entry : m.entrySet())
                                mm_Speakers.put(entry.getKey(), entry.getValue().as(DisplayObject.class));
                            mainObject.aEntries_Speakers = mm_Speakers;
                            break;

                        case 3:
                            Map<String, DisplayObject> mm_Messages = new HashMap<String, DisplayObject>();
                            for (Map.Entry<String, Any> entry : m.entrySet())
                                mm_Messages.put(entry.getKey(), entry.getValue().as(DisplayObject.class));
                            mainObject.aEntries_Messages = mm_Messages;
                            break;

                        case 4:
                            Map<String, DisplayObject> mm_Users = new HashMap<String, DisplayObject>();
                            for (Map.Entry<String, Any> entry : m.entrySet())
                                mm_Users.put(entry.getKey(), entry.getValue().as(DisplayObject.class));
                            mainObject.aEntries_Users = mm_Users;
                            break;

                        case 5:
                            Map<String, DisplayObject> mm_Abstracts = new HashMap<String, DisplayObject>();
                            for (Map.Entry<String, Any> entry : m.entrySet())
                                mm_Abstracts.put(entry.getKey(), entry.getValue().as(DisplayObject.class));
                            mainObject.aEntries_Abstracts = mm_Abstracts;
                            break;
                    }
                }
            }
            catch(Exception e){
                if(AppHelper.debugLevel >= 2 && e.getMessage().contains("Value not found")) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in aEntries : No aEntries founded !", false);
                }
                else if (AppHelper.debugLevel >= 1 && !e.getMessage().contains("Value not found")) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in aEntries : " + e.getMessage(), false);
                }
                else if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in aEntries : Value not found (normally)", false);
                }
            }

            try
            {
                // The two-part path reads aReferences.media; a missing aReferences or missing
                // media key both land in the catch below.
                Map<String, Any> m = root.get("aReferences", "media").asMap();

                // A new HashMap is built and assigned only after every entry converts, so one bad
                // entry leaves aReferences_media at its default rather than half filled.
                Map<String, Media> mm = new HashMap<String, Media>();
                for (Map.Entry<String, Any> entry : m.entrySet())
                    mm.put(entry.getKey(), entry.getValue().as(Media.class));

                mainObject.aReferences_media = mm;
            }
            catch(Exception e){
                // The reference blocks test debugLevel with == rather than >=: absence is logged
                // only at level 1, other errors only at level 2. Example: debugLevel 2 with media
                // absent skips both and falls to the SDK check.
                if(AppHelper.debugLevel == 1 && e.getMessage().contains("Value not found")) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in aReferences_media : No aReferences_media founded !", false);
                }
                else if (AppHelper.debugLevel == 2 && !e.getMessage().contains("Value not found")) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in aReferences_media : " + e.getMessage(), false);
                }
                else if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in aReferences_media : Value not found (normally)", false);
                }
            }

            try
            {
                // Same conversion as media, but each value becomes a DisplayObject and feeds
                // agendaList through addAgendaList.
                Map<String, Any> m = root.get("aReferences", "_md_lrg_agenda").asMap();

                Map<String, DisplayObject> mm = new HashMap<String, DisplayObject>();
                for (Map.Entry<String, Any> entry : m.entrySet())
                    mm.put(entry.getKey(), entry.getValue().as(DisplayObject.class));

                mainObject.aReferences_md_lrg_agenda = mm;
            }
            catch(Exception e){
                if(AppHelper.debugLevel == 1 && e.getMessage().contains("Value not found")) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in aReferences_md_lrg_agenda : No aReferences_md_lrg_agenda founded !", false);
                }
                else if (AppHelper.debugLevel == 2 && !e.getMessage().contains("Value not found")) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in aReferences_md_lrg_agenda : " + e.getMessage(), false);
                }
                else if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in aReferences_md_lrg_agenda : Value not found (normally)", false);
                }
            }

            try
            {
                // Fills the map that addSpeakerList later merges into speakerList.
                Map<String, Any> m = root.get("aReferences", "_md_lrg_speaker").asMap();

                Map<String, DisplayObject> mm = new HashMap<String, DisplayObject>();
                for (Map.Entry<String, Any> entry : m.entrySet())
                    mm.put(entry.getKey(), entry.getValue().as(DisplayObject.class));

                mainObject.aReferences_md_lrg_speaker = mm;
            }
            catch(Exception e){
                if(AppHelper.debugLevel == 1 && e.getMessage().contains("Value not found")) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in aReferences_md_lrg_speaker : No aReferences_md_lrg_speaker founded !", false);
                }
                else if (AppHelper.debugLevel == 2 && !e.getMessage().contains("Value not found")) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in aReferences_md_lrg_speaker : " + e.getMessage(), false);
                }
                else if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in aReferences_md_lrg_speaker : Value not found (normally)", false);
                }
            }

            try
            {
                // Fills the map that addQcmQuestionList merges into qcmQuestionList, which
                // findQcmQuestion searches.
                Map<String, Any> m = root.get("aReferences", "qcm_question").asMap();

                Map<String, DisplayObject> mm = new HashMap<String, DisplayObject>();
                for (Map.Entry<String, Any> entry : m.entrySet())
                    mm.put(entry.getKey(), entry.getValue().as(DisplayObject.class));

                mainObject.aReferences_qcm_question = mm;
            }
            catch(Exception e){
                if(AppHelper.debugLevel == 1 && e.getMessage().contains("Value not found")) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in aReferences_qcm_question : No aReferences_qcm_question founded !", false);
                }
                else if (AppHelper.debugLevel == 2 && !e.getMessage().contains("Value not found")) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in aReferences_qcm_question : " + e.getMessage(), false);
                }
                else if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in aReferences_qcm_question : Value not found (normally)", false);
                }
            }

            try
            {
                // oEntry holds a single DisplayObject, separate from the aEntries maps.
                mainObject.oEntry = root.get("oEntry").as(DisplayObject.class);

                if (AppHelper.debugLevel >= 2)
                    AppState.getInstance().logger.log(context, 1, mainObject.oEntry.ToString(), false);
            }
            catch(Exception e){
                if(AppHelper.debugLevel >= 2 && e.getMessage().contains("Value not found")) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in oEntry : No oUser founded !", false);
                }
                else if (AppHelper.debugLevel >= 1 && !e.getMessage().contains("Value not found")) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in oEntry : " + e.getMessage(), false);
                }
                else if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in oEntry : Value not found (normally)", false);
                }
            }

            try
            {
                // A missing flag keeps MainObject's default for bGroupByTitle.
                mainObject.bGroupByTitle = root.get("bGroupByTitle").as(boolean.class);
            }
            catch(Exception e){
                if(AppHelper.debugLevel >= 2 && e.getMessage().contains("Value not found")) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in bGroupByTitle : No bGroupByTitle founded !", false);
                }
                else if (AppHelper.debugLevel >= 1 && !e.getMessage().contains("Value not found")) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in bGroupByTitle : " + e.getMessage(), false);
                }
                else if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in bGroupByTitle : Value not found (normally)", false);
                }
            }
            try
            {
                // sTitle is read last; a failure here affects only this field.
                mainObject.sTitle = root.get("sTitle").as(String.class);
            }
            catch(Exception e){
                if(AppHelper.debugLevel >= 2 && e.getMessage().contains("Value not found")) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in sTitle : No sTitle founded !", false);
                }
                else if (AppHelper.debugLevel >= 1 && !e.getMessage().contains("Value not found")) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in sTitle : " + e.getMessage(), false);
                }
                else if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in sTitle : Value not found (normally)", false);
                }
            }

            // Reached whether or not any of the fields above were found; the caller checks fields
            // one by one to see what arrived.
            return mainObject;
        }
    }

    /**
     * Linear scan by id; an empty list gives false, and the first match ends the loop.
     */
    public static boolean containsDisplayObject(ArrayList<DisplayObject> list, long value) {
        for(DisplayObject item : list) {
            if(item.id == value)
                return true;
        }
        return false;
    }

    /**
     * Upserts each media reference into AppState.mediaList by id; with clear set, the list is
     * emptied first so it ends up holding only this response's media.
     */
    private static void addMediaList(MainObject mainObject, Context context, boolean clear)
    {
        try
        {
            // Clearing happens inside the try, so even a null aReferences_media still empties the
            // list when clear is true.
            if(clear)
                AppState.getInstance().mediaList.clear();

            // Map values are cast to Media; iteration order is the map's, so append order follows
            // HashMap order, not the order in the JSON.
            Iterator it = mainObject.aReferences_media.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry pair = (Map.Entry) it.next();
                // New ids are appended at the end of the list.
                if(!containsMedia(AppState.getInstance().mediaList, ((Media)pair.getValue()).id)) {
                    AppState.getInstance().mediaList.add(((Media)pair.getValue()));
                }
                else
                {
                    // An id already present is replaced by removing the first item with that id
                    // and appending the new one, so updated items move to the end. Example: [A(1),
                    // B(2)] with an incoming id 1 becomes [B(2), A'(1)].
                    int i = 0; boolean found = false;
                    for(Media item : AppState.getInstance().mediaList) {
                        if(item.id == ((Media)pair.getValue()).id) {
                            found = true; break;
                        }
                        i++;
                    }
                    // found is true whenever this branch runs, since containsMedia has just
                    // matched the same id in the same list.
                    if(found) {
                        AppState.getInstance().mediaList.remove(i);
                        AppState.getInstance().mediaList.add(((Media)pair.getValue()));
                    }
                }
            }
        }
        catch(Exception e){
            // An exception ends the merge at that point, so entries already handled stay merged
            // and the rest are dropped; the message is logged only at debugLevel 1.
            if(AppHelper.debugLevel == 1) {
                AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in addMediaList() : " + e.getMessage(), false);
            }
            else if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in addMediaList() : Value not found (normally)", false);
            }
        }
    }
    /**
     * Same linear id scan as containsDisplayObject, typed for Media.
     */
    private static boolean containsMedia(ArrayList<Media> list, long value) {
        for(Media item : list) {
            if(item.id == value)
                return true;
        }
        return false;
    }

    /**
     * Same upsert-by-id merge as addMediaList, applied to agendaList from
     * aReferences_md_lrg_agenda.
     */
    private static void addAgendaList(MainObject mainObject, Context context, boolean clear)
    {
        try
        {
            // With clear false, agenda items from earlier responses stay and are updated in place
            // by id.
            if(clear)
                AppState.getInstance().agendaList.clear();

            Iterator it = mainObject.aReferences_md_lrg_agenda.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry pair = (Map.Entry) it.next();
                if(!containsAgenda(AppState.getInstance().agendaList, ((DisplayObject)pair.getValue()).id)) {
                    AppState.getInstance().agendaList.add(((DisplayObject)pair.getValue()));
                }
                else
                {
                    int i = 0; boolean found = false;
                    for(DisplayObject item : AppState.getInstance().agendaList) {
                        if(item.id == ((DisplayObject)pair.getValue()).id) {
                            found = true; break;
                        }
                        i++;
                    }
                    if(found) {
                        // As with media, a replaced agenda item leaves its old position and goes
                        // to the end of agendaList.
                        AppState.getInstance().agendaList.remove(i);
                        AppState.getInstance().agendaList.add(((DisplayObject)pair.getValue()));
                    }
                }
            }
        }
        catch(Exception e){
            // Logged only at debugLevel 1; otherwise only on SDK levels up to LOLLIPOP.
            if(AppHelper.debugLevel == 1) {
                AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in addSpeakersList() : " + e.getMessage(), false);
            }
            else if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in addSpeakersList() : Value not found (normally)", false);
            }
        }
    }
    /**
     * Linear id scan over agenda items; false on an empty list.
     */
    private static boolean containsAgenda(ArrayList<DisplayObject> list, long value) {
        for(DisplayObject item : list) {
            if(item.id == value)
                return true;
        }
        return false;
    }

    /**
     * Merges aReferences_md_lrg_speaker into speakerList using the same clear-then-upsert rules as
     * addMediaList.
     */
    private static void addSpeakerList(MainObject mainObject, Context context, boolean clear)
    {
        try
        {
            if(clear)
                AppState.getInstance().speakerList.clear();

            Iterator it = mainObject.aReferences_md_lrg_speaker.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry pair = (Map.Entry) it.next();
                // A speaker id not yet in the list is appended.
                if(!containsSpeaker(AppState.getInstance().speakerList, ((DisplayObject)pair.getValue()).id)) {
                    AppState.getInstance().speakerList.add(((DisplayObject)pair.getValue()));
                }
                else
                {
                    int i = 0; boolean found = false;
                    for(DisplayObject item : AppState.getInstance().speakerList) {
                        if(item.id == ((DisplayObject)pair.getValue()).id) {
                            found = true; break;
                        }
                        i++;
                    }
                    if(found) {
                        // Removing before appending keeps one entry per id, as long as the list
                        // held no duplicate ids before the merge.
                        AppState.getInstance().speakerList.remove(i);
                        AppState.getInstance().speakerList.add(((DisplayObject)pair.getValue()));
                    }
                }
            }
        }
        catch(Exception e){
            if(AppHelper.debugLevel == 1) {
                AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in addSpeakersList() : " + e.getMessage(), false);
            }
            else if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in addSpeakersList() : Value not found (normally)", false);
            }
        }
    }
    /**
     * Linear id scan over speakers; the first match returns true.
     */
    private static boolean containsSpeaker(ArrayList<DisplayObject> list, long value) {
        for(DisplayObject item : list) {
            if(item.id == value)
                return true;
        }
        return false;
    }

    /**
     * Merges aReferences_qcm_question into qcmQuestionList; findQcmQuestion relies on this list
     * being filled first.
     */
    private static void addQcmQuestionList(MainObject mainObject, Context context, boolean clear)
    {
        try
        {
            if(clear)
                AppState.getInstance().qcmQuestionList.clear();

            Iterator it = mainObject.aReferences_qcm_question.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry pair = (Map.Entry) it.next();
                // A new question id is appended; a known one is replaced below.
                if(!containsQcmQuestion(AppState.getInstance().qcmQuestionList, ((DisplayObject)pair.getValue()).id)) {
                    AppState.getInstance().qcmQuestionList.add(((DisplayObject)pair.getValue()));
                }
                else
                {
                    int i = 0; boolean found = false;
                    for(DisplayObject item : AppState.getInstance().qcmQuestionList) {
                        if(item.id == ((DisplayObject)pair.getValue()).id) {
                            found = true; break;
                        }
                        i++;
                    }
                    if(found) {
                        // The updated question moves to the end of qcmQuestionList, which changes
                        // the order seen by callers that walk the list.
                        AppState.getInstance().qcmQuestionList.remove(i);
                        AppState.getInstance().qcmQuestionList.add(((DisplayObject)pair.getValue()));
                    }
                }
            }
        }
        catch(Exception e){
            if(AppHelper.debugLevel == 1) {
                AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in addQcmQuestionsList() : " + e.getMessage(), false);
            }
            else if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                AppState.getInstance().logger.log(context, 4, "JsonHelper - Error in addQcmQuestionsList() : Value not found (normally)", false);
            }
        }
    }
    /**
     * Linear id scan over QCM questions.
     */
    private static boolean containsQcmQuestion(ArrayList<DisplayObject> list, long value) {
        for(DisplayObject item : list) {
            if(item.id == value)
                return true;
        }
        return false;
    }

    /**
     * Runs the four merges in a fixed order with one clear flag for all; each catches its own
     * exceptions, so a failure in one list does not stop the others.
     */
    public static void addReferences(MainObject reference, Context context, boolean clear)
    {
        addMediaList(reference, context, clear);
        addAgendaList(reference, context, clear);
        addSpeakerList(reference, context, clear);
        addQcmQuestionList(reference, context, clear);
    }

    /**
     * Returns the URL of the file stored under key index for the first media with the given id, or
     * "" when the id, the file, or a non-empty URL is missing.
     */
    static String getMediaUrl(long id, int index)
    {
        // len is taken once, so the scan assumes mediaList does not change size during the call.
        int i = 0, len = AppState.getInstance().mediaList.size();
        while (i < len)
        {
            if (AppState.getInstance().mediaList.get(i).id == id)
            {
                Media item = AppState.getInstance().mediaList.get(i);
                if(item.aFiles != null)
                {
                    // Each key of aFiles is a string that must parse as an int; a non-numeric key
                    // throws NumberFormatException out to the caller, since this method catches
                    // nothing.
                    Iterator it = item.aFiles.entrySet().iterator();
                    while (it.hasNext())
                    {
                        Map.Entry pair = (Map.Entry) it.next();
                        int key = Integer.parseInt(((String)pair.getKey())); // returns int from string
                        if(key == index)
                        {
                            // An empty URL does not count as a match, so scanning goes on and may
                            // end with "". Example: {"0": "", "1": "u"} with index 0 gives "",
                            // with index 1 gives "u".
                            if (((Img) pair.getValue()).sUrl.length() > 0)
                            {
                                return ((Img) pair.getValue()).sUrl;
                            }
                        }
                    }
                }
                // Only the first media with this id is searched
                return "";
            }
            // Only reached when this item's id does not match.
            i++;
        }
        // An empty mediaList, or an id not in it, gives "".
        return "";
    }

    /**
     * Returns the first question with the given id, or null when none matches, so callers must
     * check for null.
     */
    static DisplayObject findQcmQuestion(long qcmQuestion_id)
    {
        int i = 0, len = AppState.getInstance().qcmQuestionList.size();
        while (i < len)
        {
            if (AppState.getInstance().qcmQuestionList.get(i).id == qcmQuestion_id)
            {
                return AppState.getInstance().qcmQuestionList.get(i);
            }
            i++;
        }
        return null;
    }

    /**
     * Forms a relative path from a name and an optional id: ("agenda", 42) gives "agenda/42.json",
     * and id 0 gives "agenda.json".
     */
    public static String buildJsonPath(String name, long id)
    {
        String result = name;
        // Zero is the only id left out of the path; a negative id is appended with its minus sign.
        if(id != 0) {
            result += "/" + id;
        }
        result += ".json";
        return result;
    }
}
