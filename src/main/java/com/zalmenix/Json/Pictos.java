package com.zalmenix.Json;

import com.zalmenix.Core.AppHelper;

/**
 * An action icon shown for an entry, with its parameters. The notif count arrives as a string.
 */
public class Pictos {

    /**
     * exemple : {
     *  "txt":"Envoyer en Network",
     *  "icon":"forum",
     *  "table":"qcm",
     *  "notif":"3",
     *  "secondary":true,
     *  "id": 0,
     *  "order":0,
     *  "params": {
     *      "parent_id":"",
     *      "ref_table":"_md_lrg_agenda",
     *      "type":"schedule",
     *      "ref_id":96
     *  }
     */

    public String txt = "";
    public String icon = "";
    public String table = "";
    /**
     * Kept as a String, matching "notif":"3" in the example. Parse it before doing any arithmetic.
     */
    public String notif = "";
    public Boolean secondary = false;
    public long id = 0;
    public long order = 0;
    /**
     * Starts non-null, but a deserializer can replace it with null, so ToString() checks it.
     */
    public Param params = new Param();


    /**
     * Constructor of pictos ( list of icon to display in the app )
     */
    public Pictos () {
        this.txt = "";
        this.icon = "";
        this.table = "";
        this.notif = "";
        this.secondary = false;
        this.id = 0;
        this.order = 0;
        this.params = new Param();
    }


    /**
     * ToString()
     * to display all values in this object pictos
     * @return aMess
     */
    public String ToString () {
        String aMess = "";

        aMess += "----  Pictos START ----\n";

        aMess += AppHelper.formatField("txt", this.txt);
        aMess += AppHelper.formatField("icon", this.icon);
        aMess += AppHelper.formatField("table", this.table);
        aMess += AppHelper.formatField("notif", this.notif);
        aMess += "secondary : " + this.secondary + "\n";
        aMess += "id : " + this.id + "\n";
        aMess += "order : " + this.order + "\n";
        // The params block is left out when it is null.
        if(this.params != null) {
            aMess += "params : " + this.params.ToString() + "\n";
        }

        aMess += "----  Pictos  END ----\n";

        return aMess;
    }


}
