/*
 * Data holder for one answer option. Its ToString() dumps all five fields between START and END
 * markers, and QuestionObject nests that dump for each entry in its response map.
 */
package com.zalmenix.Json;

import com.zalmenix.Core.AppHelper;

public class ResponseObject
{
    public String sTitle = "";

    public long iValue = 0;
    public float iPC = 0;

    public long order = 0;

    public boolean bIsTrue = false;

    public String ToString()
    {
        String sResult = "";

        sResult += "----  ResponseObject START ----\n";

        sResult += AppHelper.formatField("sTitle", sTitle);

        sResult += "iValue : " + iValue + "\n";
        sResult += "iPC : " + iPC + "\n";

        sResult += "order : " + order + "\n";

        sResult += "bIsTrue : " + bIsTrue + "\n";

        sResult += "----  ResponseObject  END ----\n";

        return sResult;
    }
}
