package com.zalmenix.Json;

/**
 * Wraps the user returned by a login action. oUser stays null until it is set.
 */
public class FrontCommunityActionLogin {

    public User oUser = null;

    /**
     * Constructor of FrontCommunityActionLogin
     */
    public FrontCommunityActionLogin () {
        this.oUser = null;
    }


    /**
     * ToString()
     * to display all values in this FrontCommunityActionLogin object
     * @return aMess
     */
    public String ToString () {
        String aMess = "";

        aMess += "----  FrontCommunityActionLogin START ----\n";

        // Only the start and end markers are printed when there is no user.
        if(this.oUser != null) {
            aMess += this.oUser.ToString() + "\n";
        }


        aMess += "----  FrontCommunityActionLogin  END  ----\n";

        return aMess;
    }


}
