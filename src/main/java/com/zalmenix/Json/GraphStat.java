/*
 * Holds five user counters, all starting at 0, and ToString prints them one per line between START
 * and END marker lines; DisplayObject creates one per instance as aGraphStat and embeds this
 * output in its own dump when it is not null.
 */
package com.zalmenix.Json;

public class GraphStat {

    public long iUser = 0;
    public long iUserLogged = 0;
    public long iUserQcmOk = 0;
    public long iUserVoted = 0;
    public long iUserEveluated = 0;

    /**
     * Constructor of GraphStat
     */
    public GraphStat () {
        this.iUser = 0;
        this.iUserLogged = 0;
        this.iUserQcmOk = 0;
        this.iUserVoted = 0;
        this.iUserEveluated = 0;
    }


    /**
     * ToString()
     * to display all values in this object GraphStat
     * @return aMess
     */
    public String ToString () {
        String aMess = "";

        aMess += "----  GraphStat START ----\n";

        aMess += "iUser : " + this.iUser + "\n";
        aMess += "iUserLogged : " + this.iUserLogged + "\n";
        aMess += "iUserQcmOk : " + this.iUserQcmOk + "\n";
        aMess += "iUserVoted : " + this.iUserVoted + "\n";
        aMess += "iUserEveluated : " + this.iUserEveluated + "\n";

        aMess += "----  GraphStat  END ----\n";

        return aMess;
    }


}
