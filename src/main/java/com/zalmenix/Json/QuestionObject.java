/*
 * Plain data holder for one question and its answers. All public fields default to empty strings,
 * false or zero. ToString() builds a multi-line debug dump between START and END markers and nests
 * each response's own dump inside it.
 */
package com.zalmenix.Json;

import com.zalmenix.Core.AppHelper;

import java.util.HashMap;
import java.util.Map;

public class QuestionObject
{
    public String title = "";
    public String sSousTitle = "";
    public String sSousTitle2 = "";

    public boolean bIsCorrect = false;
    public boolean bIsRating = false;
    public long iGoodResponseAverage = 0;

    public long order = 0;

    public Map<String, ResponseObject> aResponses = new HashMap<>();

    public String title_graph = "";

    public String ToString()
    {
        String sResult = "";

        sResult += "----  QuestionObject START ----\n";

        sResult += AppHelper.formatField("title", title);
        sResult += AppHelper.formatField("sSousTitle", sSousTitle);
        sResult += AppHelper.formatField("sSousTitle2", sSousTitle2);

        sResult += "bIsCorrect : " + bIsCorrect + "\n";
        sResult += "bIsRating : " + bIsRating + "\n";
        sResult += "iGoodResponseAverage : " + iGoodResponseAverage + "\n";

        sResult += "order : " + order + "\n";

        // aResponses is public and can be set to null, so the response section is simply left out
        // in that case.
        if (aResponses != null)
        {
            StringBuilder sTemp = new StringBuilder(sResult);
            // HashMap iteration order is unspecified, so responses print in no fixed order; the
            // order field is not used to sort them.
            for (Map.Entry<String, ResponseObject> entry : aResponses.entrySet())
            {
                sTemp.append(entry.getValue().ToString()).append("\n");
            }

            sResult = sTemp.toString();
        }

        sResult += "----  QuestionObject  END ----\n";

        return sResult;
    }
}
