package com.zalmenix.Json;

import com.zalmenix.Core.AppHelper;

/**
 * Points to one child, by table name and id. getDisplayObjectReference() recognises only the
 * agenda and speaker tables.
 */
public class KeyChilds {

    public String sTable = "";
    public long id = 0;



    /**
     * Constructor of KeyChilds ( key to get childs linked to the object )
     */
    public KeyChilds () {
        this.sTable = "";
        // An id of 0 is the default and matches no real entry unless some object has id 0.
        this.id = 0;
    }


    /**
     * ToString()
     * to display all values in this object KeyChilds
     * @return aMess
     */
    public String ToString () {
        String aMess = "";

        aMess += "----  KeyChilds START ----\n";

        aMess += AppHelper.formatField("sTable", this.sTable);
        aMess += "id : " + this.id + "\n";

        aMess += "----  KeyChilds  END ----\n";

        return aMess;
    }


}
