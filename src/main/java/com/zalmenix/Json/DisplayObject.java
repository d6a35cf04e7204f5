/*
 * Holds the data for one displayed item in public fields, using -1 or empty defaults to mark unset
 * values, and nests related items, pictos, child keys, QCM answers, graphs and codes in maps.
 * ToString dumps every field and, recursively, the nested objects. getId and getOrder derive a key
 * and a sort value, falling back to id and to date_insert. getChilds resolves each KeyChilds entry
 * through getDisplayObjectReference, which copies the agenda or speaker list from the AppState
 * singleton at call time and searches it by id, so results depend on those lists being loaded
 * first; updateChilds walks the same lists.
 */
package com.zalmenix.Json;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zalmenix.AppState;
import com.zalmenix.Core.AppHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisplayObject {

    /**
     * -1 is the unset value; getId returns this only while id_group is also -1, and every child
     * lookup compares against it.
     */
    public long id = -1;
    /**
     * When not -1 this takes priority over id in getId.
     */
    public long id_group = -1;
    /**
     * -1 means no explicit order, which makes getOrder fall back to parsing date_insert.
     */
    public long order = -1;
    public String sPrependListTitle = "";
    public long iPrependListTitle = 0;
    public String title = "";

    public String title_list_big = "";
    public String title_top = "";
    public String title_top_2 = "";
    public String title_bottom = "";
    public String content = "";
    public String description = "";

    public String description_list = "";
    public String description_list_left = "";
    public String description_list_right = "";
    public String description_list_2 = "";

    /**
     * Media ids use -1 as the unset value, while media_id_success and media_id_warning below start
     * at 0.
     */
    public long media_id = -1;
    public long media_id_top = -1;
    public long media_id_top_small = -1;
    public long media_id_bottom = -1;
    public long media_id_footer = -1;

    public long media_id_list = -1;
    public long media_id_list_left = -1;
    public long media_id_list_right = -1;

    public long media_id_list_small_1 = -1;
    public long media_id_list_small_2 = -1;
    public long media_id_list_small_3 = -1;
    /**
     * Unlike the small media slots above, this one is a String and starts empty.
     */
    public String media_id_list_small_more = "";
    public long media_id_video_file = -1;

    /**
     * getOrder parses this when order is -1; text that fails to parse gives an order of 0 after a
     * log entry.
     */
    public String date_insert = "";
    public String date_last_update = "";

    /**
     * ToString prints each value's full ToString but never the map keys.
     */
    public Map<String, DisplayObject> aSmallRef = new HashMap<String, DisplayObject>();
    public String sSmallRef = "";
    public String sObjectType = "";
    public String sDiplayType = "";
    public String sDiplayListType = "";

    /**
     * Boxed Boolean fields print as true, false or null when concatenated in ToString.
     */
    public Boolean bIsLocalChild = false;
    public Boolean bShowCanDisplayChild = false;

    public long iLike = 0;
    public long iDislike = 0;
    public Boolean bLike = false;
    public Boolean bDisliked = false;
    public Boolean bHasFavorite = false;
    public Boolean bFavorite = false;
    public Boolean bFavoriteInList = false;
    public long iFavorite = 0;
    public Boolean bHasRating = false;
    public Boolean bRating = false;
    public long iRating = 0;
    public float iRatingAverage = 0;

    public  Map<String, Pictos> aPictos = new HashMap<String, Pictos>();
    /**
     * Printed in full by ToString; getChilds does not read this map, it resolves aKeyChilds
     * instead.
     */
    public  Map<String, DisplayObject> aChildsDefault = new HashMap<String, DisplayObject>();
    public  String sChilds = "";
    public  String sChildsNotData = "";

    /**
     * Source for getChilds and updateChilds: the sTable of the first value reached in iteration
     * sets the table for all entries, and each value's id is then looked up in that table's
     * AppState list.
     */
    public  Map<String, KeyChilds> aKeyChilds = new HashMap<String, KeyChilds>();

    /**
     * Starts at 0, unlike the -1 used by id and the media ids.
     */
    public long qcm_id = 0;
    public String reponse_1 = "";
    public String reponse_2 = "";
    public String reponse_3 = "";
    public String reponse_4 = "";
    public String reponse_5 = "";
    public String reponse_6 = "";
    public boolean reponse_1_selected = false; // User choice for response
    public boolean reponse_2_selected = false; // User choice for response
    public boolean reponse_3_selected = false; // User choice for response
    public boolean reponse_4_selected = false; // User choice for response
    public boolean reponse_5_selected = false; // User choice for response
    public boolean reponse_6_selected = false; // User choice for response
    public int media_id_success = 0;
    public String success_info = "";
    public int media_id_warning = 0;
    public String warning_info = "";

    public  Map<String, GraphObject>    aGraph      = new HashMap<String, GraphObject>();
    /**
     * ToString prints this nested block only when it is not null.
     */
    public GraphStat                    aGraphStat  = new GraphStat();

    public long     sGoogleMapZoom = 0;
    public float    sGoogleMapWithLatitude = 0f;
    public float    sGoogleMapLongitude = 0f;

    public  Map<String, String> aCodes = new HashMap<String, String>();

    public Boolean bDisableDetail = false;

    public Boolean multiple = false; // For qcm question allow multiple choice

    /**
     * Not included in ToString output.
     */
    public String signup_password = "";

    /**
     * Constructor of DisplayObject
     */
    public DisplayObject () {
        // Reassigns the declared defaults and creates fresh maps and a fresh GraphStat, so each
        // instance owns its own collections; order, title_list_big, content, media_id_video_file,
        // sDiplayListType and bFavoriteInList are not listed here and keep their declaration
        // values.
        this.id = -1;
        this.id_group = -1;
        this.sPrependListTitle = "";
        this.iPrependListTitle = 0;
        this.title = "";

        this.title_top = "";
        this.title_top_2 = "";
        this.title_bottom = "";
        this.description = "";

        this.description_list = "";
        this.description_list_left = "";
        this.description_list_right = "";
        this.description_list_2 = "";

        this.media_id = -1;
        this.media_id_top = -1;
        this.media_id_top_small = -1;
        this.media_id_bottom = -1;
        this.media_id_footer = -1;

        this.media_id_list = -1;
        this.media_id_list_left = -1;
        this.media_id_list_right = -1;

        this.media_id_list_small_1 = -1;
        this.media_id_list_small_2 = -1;
        this.media_id_list_small_3 = -1;
        this.media_id_list_small_more = "";

        this.date_insert = "";
        this.date_last_update = "";
        this.aSmallRef = new HashMap<String, DisplayObject>();
        this.sSmallRef = "";
        this.sObjectType = "";
        this.sDiplayType = "";
        this.bIsLocalChild = false;
        this.bShowCanDisplayChild = false;

        this.iLike = 0;
        this.iDislike = 0;
        this.bLike = false;
        this.bDisliked = false;
        this.bHasFavorite = false;
        this.bFavorite = false;
        this.iFavorite = 0;
        this.bHasRating = false;
        this.bRating = false;
        this.iRating = 0;
        this.iRatingAverage = 0;

        this.aPictos = new HashMap<String, Pictos>();
        this.aChildsDefault = new HashMap<String, DisplayObject>();
        this.sChilds = "";
        this.sChildsNotData = "";
        this.aKeyChilds = new HashMap<String, KeyChilds>();

        this.qcm_id = 0;
        this.reponse_1 = "";
        this.reponse_2 = "";
        this.reponse_3 = "";
        this.reponse_4 = "";
        this.reponse_5 = "";
        this.reponse_6 = "";
        this.reponse_1_selected = false;
        this.reponse_2_selected = false;
        this.reponse_3_selected = false;
        this.reponse_4_selected = false;
        this.reponse_5_selected = false;
        this.reponse_6_selected = false;
        this.media_id_success = 0;
        this.success_info = "";
        this.media_id_warning = 0;
        this.warning_info = "";

        this.aGraph = new HashMap<String, GraphObject>();
        this.aGraphStat  = new GraphStat();

        this.sGoogleMapZoom = 0;
        this.sGoogleMapWithLatitude = 0f;
        this.sGoogleMapLongitude = 0f;

        this.aCodes = new HashMap<String, String>();

        this.bDisableDetail = false;

        this.multiple = false;

        this.signup_password = "";
    }


    /**
     * ToString()
     * to display all values in this object DisplayObject
     * @return aMess
     */
    public String ToString () {
        // Builds the dump by repeated concatenation; string fields go through
        // AppHelper.formatField, while numbers and flags are written directly as "name : value"
        // lines.
        String aMess = "";

        aMess += "----  DisplayObject START ----\n";
        aMess += "id : " + this.id + "\n";
        aMess += "id_group : " + this.id_group + "\n";
        aMess += "order : " + this.order + "\n";

        aMess += AppHelper.formatField("sPrependListTitle", this.sPrependListTitle);
        aMess += "iPrependListTitle : " + this.iPrependListTitle + "\n";
        aMess += AppHelper.formatField("title", this.title);
        aMess += AppHelper.formatField("title_list_big", this.title_list_big);
        aMess += AppHelper.formatField("title_top", this.title_top);
        aMess += AppHelper.formatField("title_top_2", this.title_top_2);
        aMess += AppHelper.formatField("title_bottom", this.title_bottom);
        aMess += AppHelper.formatField("content", this.content);
        aMess += AppHelper.formatField("description", this.description);
        aMess += AppHelper.formatField("description_list", this.description_list);
        aMess += AppHelper.formatField("description_list_left", this.description_list_left);
        aMess += AppHelper.formatField("description_list_right", this.description_list_right);
        aMess += AppHelper.formatField("description_list_2", this.description_list_2);
        aMess += "media_id : " + this.media_id + "\n";
        aMess += "media_id_top : " + this.media_id_top + "\n";
        aMess += "media_id_top_small : " + this.media_id_top_small + "\n";
        aMess += "media_id_bottom : " + this.media_id_bottom + "\n";
        aMess += "media_id_footer : " + this.media_id_footer + "\n";

        aMess += "media_id_list : " + this.media_id_list + "\n";
        aMess += "media_id_list_left : " + this.media_id_list_left + "\n";
        aMess += "media_id_list_right : " + this.media_id_list_right + "\n";

        aMess += "media_id_list_small_1 : " + this.media_id_list_small_1 + "\n";
        aMess += "media_id_list_small_2 : " + this.media_id_list_small_2 + "\n";
        aMess += "media_id_list_small_3 : " + this.media_id_list_small_3 + "\n";
        aMess += AppHelper.formatField("media_id_list_small_more", this.media_id_list_small_more);
        aMess += "media_id_video_file : " + this.media_id_video_file + "\n";


        aMess += AppHelper.formatField("date_insert", this.date_insert);
        aMess += AppHelper.formatField("date_last_update", this.date_last_update);
        // Each map section copies the text so far into a StringBuilder, appends every value
        // followed by a newline, then converts back so later += steps continue from the combined
        // text. A null map is skipped and an empty one adds nothing.
        if(this.aSmallRef != null){
            StringBuilder sb = new StringBuilder(aMess);
            for (Map.Entry<String, DisplayObject> tmpSmallRef_ : this.aSmallRef.entrySet()) {
                sb.append(tmpSmallRef_.getValue().ToString()); // On utilise la méthode les objets mis dans le tableau pour les ajouter au sb, StringBuilder
                sb.append("\n");
            }
            aMess = sb.toString();
        }
        aMess += AppHelper.formatField("sSmallRef", this.sSmallRef);
        aMess += AppHelper.formatField("sObjectType", this.sObjectType);
        aMess += AppHelper.formatField("sDiplayType", this.sDiplayType);
        aMess += AppHelper.formatField("sDiplayListType", this.sDiplayListType);
        aMess += "bIsLocalChild : " + this.bIsLocalChild + "\n";
        aMess += "bShowCanDisplayChild : " + this.bShowCanDisplayChild + "\n";

        aMess += "iLike : " + this.iLike + "\n";
        aMess += "iDislike : " + this.iDislike + "\n";
        aMess += "bLike : " + this.bLike + "\n";
        aMess += "bDisliked : " + this.bDisliked + "\n";
        aMess += "bHasFavorite : " + this.bHasFavorite + "\n";
        aMess += "bFavorite : " + this.bFavorite + "\n";
        aMess += "bFavoriteInList : " + this.bFavoriteInList + "\n";
        aMess += "iFavorite : " + this.iFavorite + "\n";
        aMess += "bHasRating : " + this.bHasRating + "\n";
        aMess += "bRating : " + this.bRating + "\n";
        aMess += "iRating : " + this.iRating + "\n";
        aMess += "iRatingAverage : " + this.iRatingAverage + "\n";

        if(this.aPictos != null){
            StringBuilder sb = new StringBuilder(aMess);
            for (Map.Entry<String, Pictos> tmpPicto : this.aPictos.entrySet()) {
                sb.append(tmpPicto.getValue().ToString()); // On utilise la méthode les objets mis dans le tableau pour les ajouter au sb, StringBuilder
                sb.append("\n");
            }
            aMess = sb.toString();
        }
        // Children use this same ToString, so a child that has its own children, small refs or
        // graphs expands further inside this dump.
        if(this.aChildsDefault != null){
            StringBuilder sb = new StringBuilder(aMess);
            for (Map.Entry<String, DisplayObject> tmpChilds : this.aChildsDefault.entrySet()) {
                sb.append(tmpChilds.getValue().ToString()); // On utilise la méthode les objets mis dans le tableau pour les ajouter au sb, StringBuilder
                sb.append("\n");
            }
            aMess = sb.toString();
        }
        aMess += AppHelper.formatField("sChilds", this.sChilds);
        aMess += AppHelper.formatField("sChildsNotData", this.sChildsNotData);
        if(this.aKeyChilds != null){
            StringBuilder sb = new StringBuilder(aMess);
            for (Map.Entry<String, KeyChilds> tmpKeyChild_ : this.aKeyChilds.entrySet()) {
                sb.append(tmpKeyChild_.getValue().ToString()); // On utilise la méthode les objets mis dans le tableau pour les ajouter au sb, StringBuilder
                sb.append("\n");
            }
            aMess = sb.toString();
        }
        aMess += "qcm_id : " + this.qcm_id + "\n";
        aMess += AppHelper.formatField("reponse_1", this.reponse_1);
        aMess += AppHelper.formatField("reponse_2", this.reponse_2);
        aMess += AppHelper.formatField("reponse_3", this.reponse_3);
        aMess += AppHelper.formatField("reponse_4", this.reponse_4);
        aMess += AppHelper.formatField("reponse_5", this.reponse_5);
        aMess += AppHelper.formatField("reponse_6", this.reponse_6);
        aMess += "media_id_success : " + this.media_id_success + "\n";
        aMess += AppHelper.formatField("success_info", this.success_info);
        aMess += "media_id_warning : " + this.media_id_warning + "\n";
        aMess += AppHelper.formatField("warning_info", this.warning_info);

        if(this.aGraph != null){
            StringBuilder sb = new StringBuilder(aMess);
            for (Map.Entry<String, GraphObject> tmpGraph_ : this.aGraph.entrySet()) {
                sb.append(tmpGraph_.getValue().ToString()); // On utilise la méthode les objets mis dans le tableau pour les ajouter au sb, StringBuilder
                sb.append("\n");
            }
            aMess = sb.toString();
        }
        if(this.aGraphStat != null){
            aMess += "aGraphStat : " + this.aGraphStat.ToString() + "\n";
        }

        aMess += "sGoogleMapZoom : " + this.sGoogleMapZoom + "\n";
        aMess += "sGoogleMapWithLatitude : " + this.sGoogleMapWithLatitude + "\n";
        aMess += "sGoogleMapLongitude : " + this.sGoogleMapLongitude + "\n";

        // Only the values are appended, one per line, so the output does not show which key a code
        // belongs to.
        if(this.aCodes != null){
            StringBuilder sb = new StringBuilder(aMess);
            for (Map.Entry<String, String> tmpCodes_ : this.aCodes.entrySet()) {
                sb.append(tmpCodes_.getValue()); // On utilise la méthode les objets mis dans le tableau pour les ajouter au sb, StringBuilder
                sb.append("\n");
            }
            aMess = sb.toString();
        }

        aMess += "bDisableDetail : " + this.bDisableDetail + "\n";

        aMess += "multiple : " + this.multiple + "\n";

        aMess += "----  DisplayObject  END  ----\n";

        return aMess;
    }

    /**
     * getId()
     * If DisplayObject have an id_group we want to use it,
     * Else we use the id
     * @return the id to use
     */
    public long getId() {
        // Example: id 12 with id_group -1 returns 12; id 12 with id_group 5 returns 5.
        if (id_group != -1) {
            return id_group;
        } else {
            return id;
        }
    }


    /**
     * getOrder(Context aContext_)
     * If DisplayObject have an order we want to use it,
     * Else we parse the date_insert into a timestamp in milliseconds
     * @param aContext_ is the Context used to write the log
     * @return order
     */
    @SuppressLint("SimpleDateFormat")
    public long getOrder(Context aContext_) {
        // Any value other than -1, including 0 or a negative number, is returned as is.
        if (order != -1) {
            return order;
        } else {
            // The date branch runs only when date_insert is set (formatField returns "" for an
            // empty one); no date gives order 0.
            String tmpDateFormat = AppHelper.formatField("", this.date_insert);
            if (!tmpDateFormat.equals("")) {
                try {
                    // The pattern expects a five-digit year, full month name, day, era, 12-hour
                    // time and AM/PM marker, separated by dots and spaces; month names and markers
                    // follow the default locale. A new formatter is made on every call.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyy.MMMM.dd GGG hh:mm aaa");
                    Date parsedDate = sdf.parse(date_insert);
                    // Milliseconds since the epoch, as given by Date.getTime.
                    return parsedDate.getTime();
                } catch (ParseException e) {
                    // Logs at level 4 with the parser message and returns 0, so unparsable dates
                    // share order 0 with missing ones.
                    AppState.getInstance().logger.log(aContext_, 4, "DisplayObject - Error in getOrder() : " + e.getMessage(), false);
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }


    /**
     * updateChilds(DisplayObject aDisplayObject_)
     * For each child key, copies the AppState list of the child's table and
     * removes this object and the given one from that copy
     * @param aDisplayObject_ is the DisplayObject to remove from list
     */
    public void updateChilds (DisplayObject aDisplayObject_) {

        List <DisplayObject> aListDisplayObject = new ArrayList<DisplayObject>();
        String tmp_row_ref_table = "";

        for (Map.Entry<String, KeyChilds> tmp_aKeyChild_ : this.aKeyChilds.entrySet()) {
            KeyChilds tmp_aKeyChild = tmp_aKeyChild_.getValue();

            // The table is taken only from the first key; later keys reuse it even when their own
            // sTable differs.
            if(tmp_row_ref_table.equals("")){
                tmp_row_ref_table = tmp_aKeyChild.sTable;
            }

            // Each key gets a new list copied from AppState; a table other than the two listed
            // leaves it empty, so the scan below does nothing.
            aListDisplayObject = new ArrayList<DisplayObject>();
            switch (tmp_row_ref_table) {
                case "_md_lrg_agenda" : {
                    aListDisplayObject.addAll(AppState.getInstance().agendaList);
                    break;
                }
                case "_md_lrg_speaker" : {
                    aListDisplayObject.addAll(AppState.getInstance().speakerList);
                    break;
                }
            }

            // Scans for the first object whose id equals this object's id; on a match it removes
            // that object and aDisplayObject_ (List.remove(Object) drops the first element equal
            // to the argument), and the break ends the scan before the shifted indices are used.
            for (int i = 0; i < aListDisplayObject.size(); i++) {
                DisplayObject tmpDisplayObject = aListDisplayObject.get(i);

                if (tmpDisplayObject.id == this.id) {
                    aListDisplayObject.remove(tmpDisplayObject);
                    aListDisplayObject.remove(aDisplayObject_);
                    break;
                }
            }
        }
    }


    /**
     * getChilds()
     * This method will get all displayObject childs
     * @return aList
     */
    public ArrayList <DisplayObject> getChilds () {

        ArrayList <DisplayObject> aList = new ArrayList<DisplayObject>();
        String tmp_row_ref_table = "";

        // Adds one result per key in the map's iteration order, so the list size always equals the
        // number of keys.
        for (Map.Entry<String, KeyChilds> tmp_aKeyChild_ : this.aKeyChilds.entrySet()) {
            KeyChilds tmp_aKeyChild = tmp_aKeyChild_.getValue();

            // Same first-key table rule as in updateChilds.
            if(tmp_row_ref_table.equals("")){
                tmp_row_ref_table = tmp_aKeyChild.sTable;
            }

            // A key whose id is not found still adds an entry: the blank object that
            // getDisplayObjectReference returns, with id -1.
            DisplayObject tmpDisplayObject = getDisplayObjectReference(tmp_row_ref_table, tmp_aKeyChild.id);

            aList.add(tmpDisplayObject);
        }

        return aList;
    }


    /**
     * getDisplayObjectReference(String sTable_, long id_)
     * This method will get DisplayObject reference to id and aTable
     * @param sTable_ is the table "_md_lrg_agenda" or other
     * @param id_ is the id of the DisplayObject
     * @return aDisplayObject
     */
    public DisplayObject getDisplayObjectReference (String sTable_, long id_) {
        // Returned unchanged when nothing matches, so the result is never null and a miss shows as
        // id -1.
        DisplayObject aDisplayObject = new DisplayObject();

        List<DisplayObject> tmpList = new ArrayList<DisplayObject>();
        tmpList.clear();

        // Table names other than these two leave the list empty and lead to the blank result; a
        // null sTable_ throws, as any switch on a null String does.
        switch (sTable_) {
            case "_md_lrg_agenda" : {
                tmpList.addAll(AppState.getInstance().agendaList);
                break;
            }
            case "_md_lrg_speaker" : {
                tmpList.addAll(AppState.getInstance().speakerList);
                break;
            }
        }

        // Linear scan; if the list holds duplicate ids, the first match wins.
        for (int i = 0; i < tmpList.size(); i++) {
            DisplayObject tmpDisplayObject = tmpList.get(i);

            if (tmpDisplayObject.id == id_) {
                aDisplayObject = tmpDisplayObject;
                break;
            }
        }

        return aDisplayObject;
    }


}
