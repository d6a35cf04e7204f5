package com.zalmenix.Json;

import com.zalmenix.Core.AppHelper;

/**
 * Holds an error code and message. ToString() renders them as a block between START and END
 * markers, passing the message through AppHelper.formatField like the other string fields.
 */
public class aError
{
    public long iCode = 0;
    public String sRealMessage = "";

    public String ToString()
    {
        String sResult = "";

        sResult += "----  aError START ----\n";

        sResult += "iCode : " + iCode + "\n";

        sResult += AppHelper.formatField("sRealMessage", sRealMessage);

        sResult += "----  aError  END ----\n";

        return sResult;
    }

}
