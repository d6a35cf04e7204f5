package com.zalmenix.Json;

import com.zalmenix.Core.AppHelper;

/**
 * One file variant of a Media. Width and height are 0 when they are unknown, as in the example
 * above.
 */
public class Img {

    /**
     * exemple : {
     *  "iWidth": 0,
     *  "iHeight": 0,
     *  "sExt": "jpg"
     * }
     */

    public String sUrl = "";
    /**
     * A width and height of 0 give no aspect ratio, so callers should not divide by them.
     */
    public long iWidth = 0;
    public long iHeight = 0;
    public String sExt = "";



    /**
     * Constructor of Img ( all horizontal pictures, resolution, etc... )
     */
    public Img () {
        this.sUrl = "";
        this.iWidth = 0;
        this.iHeight = 0;
        this.sExt = "";
    }


    /**
     * ToString()
     * to display all values in this object img
     * @return aMess
     */
    public String ToString () {
        String aMess = "";

        aMess += "----  Img START ----\n";

        aMess += AppHelper.formatField("sUrl", this.sUrl);
        aMess += "iWidth : " + this.iWidth + "\n";
        aMess += "iHeight : " + this.iHeight + "\n";
        aMess += AppHelper.formatField("sExt", this.sExt);

        aMess += "----  Img  END ----\n";

        return aMess;
    }


}
