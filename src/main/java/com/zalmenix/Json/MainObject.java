/*
 * Gathers several sections in nullable fields: a maintenance flag, an error, a user, versions, a
 * login result, entry maps by kind, a single entry, and reference maps of media, agenda, speaker
 * and QCM question objects. The constructor resets every section to null or its empty default.
 * ToString walks the sections in a fixed order, skips the null ones and delegates to each nested
 * object's ToString, then appends the title and grouping flag last.
 */
package com.zalmenix.Json;

import com.zalmenix.Core.AppHelper;

import java.util.Map;

public class MainObject {

    /**
     * Not printed by ToString, like url, aEntries_type and the five aEntries maps.
     */
    public String json_response = "";
    public String url = "";

    public boolean bMaintenanceMode = false;

    public aError aError = null;

    public User oUser = null;

    public Versions aVersions = null;

    public FrontCommunityActionLogin oFrontCommunityActionLogin = null;

    /**
     * -1 until set.
     */
    public int aEntries_type = -1;
    public Map<String, DisplayObject> aEntries_Agenda = null;
    public Map<String, DisplayObject> aEntries_Speakers = null;
    public Map<String, DisplayObject> aEntries_Messages = null;
    public Map<String, DisplayObject> aEntries_Users = null;
    public Map<String, DisplayObject> aEntries_Abstracts = null;

    public DisplayObject oEntry = null;

    /**
     * ToString prints the four reference maps in declaration order; each value's own ToString
     * already ends with a newline, so the extra newline leaves a blank line between values.
     */
    public Map<String, Media> aReferences_media = null;
    public Map<String, DisplayObject> aReferences_md_lrg_agenda = null;
    public Map<String, DisplayObject> aReferences_md_lrg_speaker = null;
    public Map<String, DisplayObject> aReferences_qcm_question = null;

    public String sTitle = "";
    public boolean bGroupByTitle = false;


    /**
     * Constructor of MainObject
     */
    public MainObject () {
        // Restores each field's declaration value, so every object section starts null and
        // ToString skips it until it is assigned.
        this.json_response = "";
        this.url = "";

        this.bMaintenanceMode = false;
        this.aError = null;
        this.oUser = null;
        this.aVersions = null;
        this.oFrontCommunityActionLogin = null;

        this.aEntries_type = -1;
        this.aEntries_Agenda = null;
        this.aEntries_Speakers = null;
        this.aEntries_Messages = null;
        this.aEntries_Users = null;
        this.aEntries_Abstracts = null;

        this.oEntry = null;

        this.aReferences_media = null;
        this.aReferences_md_lrg_agenda = null;
        this.aReferences_md_lrg_speaker = null;
        this.aReferences_qcm_question = null;

        this.sTitle = "";
        this.bGroupByTitle = false;
    }


    /**
     * ToString()
     * to display all values in this object MainObject
     * @return aMess
     */
    public String ToString () {
        String aMess = "";

        // The dump starts with a newline and a rule line, and ends with a rule line followed by a
        // blank line.
        aMess += "\n";
        aMess += "--------------------------\n";
        aMess += "----  MainObject START ----\n";

        aMess += "bMaintenanceMode : " + this.bMaintenanceMode + "\n";
        // Each nested object is printed only when non-null, through its own ToString followed by a
        // newline.
        if(this.aVersions != null) {
            aMess += this.aVersions.ToString() + "\n";
        }
        if(this.aError != null) {
            aMess += this.aError.ToString() + "\n";
        }
        if(this.oUser != null) {
            aMess += this.oUser.ToString() + "\n";
        }
        if(this.oFrontCommunityActionLogin != null) {
            aMess += this.oFrontCommunityActionLogin.ToString() + "\n";
        }

        if(this.oEntry != null) {
            aMess += this.oEntry.ToString() + "\n";
        }

        // Each map is appended through a StringBuilder seeded with the text so far; a null map is
        // skipped, an empty one adds nothing, and entries follow the map's own iteration order.
        if(this.aReferences_media != null){
            StringBuilder sb = new StringBuilder(aMess);
            for (Map.Entry<String, Media> tmpMedia : this.aReferences_media.entrySet()) {
                sb.append(tmpMedia.getValue().ToString()); // On utilise la méthode les objets mis dans le tableau pour les ajouter au sb, StringBuilder
                sb.append("\n");
            }
            aMess = sb.toString();
        }

        if(this.aReferences_md_lrg_agenda != null){
            StringBuilder sb = new StringBuilder(aMess);
            for (Map.Entry<String, DisplayObject> tmpMessageObject : this.aReferences_md_lrg_agenda.entrySet()) {
                sb.append(tmpMessageObject.getValue().ToString()); // On utilise la méthode les objets mis dans le tableau pour les ajouter au sb, StringBuilder
                sb.append("\n");
            }
            aMess = sb.toString();
        }

        if(this.aReferences_md_lrg_speaker != null){
            StringBuilder sb = new StringBuilder(aMess);
            for (Map.Entry<String, DisplayObject> tmpMessageObject : this.aReferences_md_lrg_speaker.entrySet()) {
                sb.append(tmpMessageObject.getValue().ToString()); // On utilise la méthode les objets mis dans le tableau pour les ajouter au sb, StringBuilder
                sb.append("\n");
            }
            aMess = sb.toString();
        }

        if(this.aReferences_qcm_question != null){
            StringBuilder sb = new StringBuilder(aMess);
            for (Map.Entry<String, DisplayObject> tmpMessageObject : this.aReferences_qcm_question.entrySet()) {
                sb.append(tmpMessageObject.getValue().ToString()); // On utilise la méthode les objets mis dans le tableau pour les ajouter au sb, StringBuilder
                sb.append("\n");
            }
            aMess = sb.toString();
        }


        aMess += AppHelper.formatField("sTitle", this.sTitle);
        aMess += "bGroupByTitle : " + this.bGroupByTitle + "\n";

        aMess += "----  MainObject  END  ----\n";
        aMess += "--------------------------\n\n";

        return aMess;
    }


}
