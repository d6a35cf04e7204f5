package com.zalmenix.Json;

/**
 * Holds one minimum Android version number and prints it between START and END markers for
 * debugging.
 */
public class Versions
{
    public long androidMin = 0;

    public String ToString()
    {
        String sResult = "";

        sResult += "----  Versions START ----\n";

        sResult += "androidMin : " + androidMin + "\n";

        sResult += "----  Versions  END  ----\n";

        return sResult;
    }
}
