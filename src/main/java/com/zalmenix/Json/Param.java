/*
 * Holds the parameters of one Pictos entry (parent id, referenced table, type and referenced id),
 * with empty or zero defaults. ToString prints them between START and END marker lines; Pictos
 * creates an empty instance in its constructor and embeds this output when params is not null.
 */
package com.zalmenix.Json;

import com.zalmenix.Core.AppHelper;

public class Param {

    public String parent_id = "";
    public String ref_table = "";
    public String type = "";
    /**
     * Unlike parent_id, which is text, this is numeric and defaults to 0.
     */
    public long ref_id = 0;


    /**
     * Constructor of Param
     */
    public Param () {
        this.parent_id = "";
        this.ref_table = "";
        this.type = "";
        this.ref_id = 0;
    }


    /**
     * ToString()
     * to display all values in this object Param
     * @return aMess
     */
    public String ToString () {
        String aMess = "";

        aMess += "----  Param START ----\n";

        aMess += AppHelper.formatField("parent_id", this.parent_id);
        aMess += AppHelper.formatField("ref_table", this.ref_table);
        aMess += AppHelper.formatField("type", this.type);
        aMess += "ref_id : " + this.ref_id + "\n";

        aMess += "----  Param  END ----\n";

        return aMess;
    }


}
