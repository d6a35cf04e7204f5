package com.zalmenix.Json;

import com.zalmenix.Core.AppHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * One block of questions within a graph. order holds the position value that came with it.
 */
public class GraphObject {

    public String sTitle = "";
    public long order = 0;
    /**
     * Keyed by string. Iteration order, as in ToString(), is unspecified.
     */
    public  Map<String, QuestionObject> aQuestions = new HashMap<String, QuestionObject>(); // QCM question of the graph object


    /**
     * Constructor of GraphObject
     */
    public GraphObject () {
        this.sTitle = "";
        this.order = 0;
        this.aQuestions = new HashMap<String, QuestionObject>();
    }


    /**
     * ToString()
     * to display all values in this object GraphObject
     * @return aMess
     */
    public String ToString () {
        String aMess = "";

        aMess += "----  GraphObject START ----\n";

        aMess += AppHelper.formatField("sTitle", this.sTitle);
        aMess += "order : " + this.order + "\n";
        // A null map, which a deserializer can produce, prints no question section.
        if(this.aQuestions != null){
            StringBuilder sb = new StringBuilder(aMess);
            for (Map.Entry<String, QuestionObject> tmpQuestion : this.aQuestions.entrySet()) {
                sb.append(tmpQuestion.getValue().ToString()); // On utilise la méthode les objets mis dans le tableau pour les ajouter au sb, StringBuilder
                sb.append("\n");
            }
            aMess = sb.toString();
        }

        aMess += "----  GraphObject  END ----\n";

        return aMess;
    }


}
