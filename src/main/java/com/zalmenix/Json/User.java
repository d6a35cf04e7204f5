/*
 * Serializable holder for an account's fields. Its ToString() debug dump leaves out
 * signup_password, which LoginActivity fills from the password box just before saving the user.
 */
package com.zalmenix.Json;

import com.zalmenix.Core.AppHelper;

import java.io.Serializable;

public class User implements Serializable
{
    public long id = 0;

    public String mail = "";
    public String name = "";

    public boolean is_admin = false;

    public long user_group_id = 0;

    public String signup_password = "";

    public String ToString()
    {
        String sResult = "";

        sResult += "----  User START ----\n";

        sResult += "id : " + id + "\n";

        sResult += AppHelper.formatField("mail", mail);
        sResult += AppHelper.formatField("name", name);

        sResult += "is_admin : " + is_admin + "\n";

        sResult += "user_group_id : " + user_group_id + "\n";

        sResult += "----  User  END  ----\n";

        return sResult;
    }
}
