package com.zalmenix.Json;

import java.util.Map;

/**
 * A media entry and its file variants. aFiles starts as null rather than empty, so callers must
 * check it.
 */
public class Media {

    public  Map<String, Img> aFiles = null;
    public long id = 0;

    /**
     * Constructor of Media
     */
    public Media () {
        this.aFiles = null;
        this.id = 0;
    }


    /**
     * ToString()
     * to display all values in this object Media
     * @return aMess
     */
    public String ToString () {
        String aMess = "";

        aMess += "----  Media START ----\n";

        aMess += "id : " + this.id + "\n";
        // With no files, only the id is printed.
        if(this.aFiles != null){
            StringBuilder sb = new StringBuilder(aMess);
            for (Map.Entry<String, Img> tmpFile : this.aFiles.entrySet()) {
                sb.append(tmpFile.getValue().ToString()); // On utilise la méthode les objets mis dans le tableau pour les ajouter au sb, StringBuilder
                sb.append("\n");
            }
            aMess = sb.toString();
        }

        aMess += "----  Media  END ----\n";

        return aMess;
    }


}
