package com.zalmenix;

import com.zalmenix.Core.AppHelper;
import com.zalmenix.Json.DisplayObject;
import com.zalmenix.Json.Media;

import java.util.ArrayList;

/**
 * Process-wide singleton holding session values and the shared lists that JsonHelper fills. The
 * lists themselves are plain ArrayLists with no locking.
 */
public class AppState  {
    private static AppState instance;

    /*
    Le static fait en sorte que la référence à l'instance soit réservé.
    Le synchronized joue un rôle important. Il assure que l'on passe qu'une fois à un temps t dans le bloc d'instruction.
    Le getInstance() va me retourner uniquement l'instance unique. Comme cela il n'y a plus de problèmes si l'on a plusieurs thread
    qui vont faire appel au singeton en même temps, du coup je vais pouvoir passer qu'un thread.
     */
    public synchronized static AppState getInstance(){
        if (instance == null){
            instance = new AppState();
        }
        return instance;
    }

    /**
     * The constructor is protected rather than private, so subclasses or classes in the same
     * package can still create more instances.
     */
    protected AppState() {
        // constructor is protected to avoid instantiation
    }

    public AppHelper logger = new AppHelper();
    public AppSettings updater = new AppSettings();

    boolean initialized = true;
    public boolean isFirstLaunch = true;
    boolean isReady = true;
    public float scale = 0;
    public int retryCount = 0;
    public boolean isConnected = false;
    public boolean isLoading = false;
    public boolean showMainMenu = false;

    public String signupPseudo = "";
    public String signupEmail = "";
    public String signupPassword = "";
    public String signupPasswordAgain = "";
    public String signupPrefill = "";

    DisplayObject currentEntry = null;
    public DisplayObject selectedEntry = null;
    DisplayObject agendaDetail = null;
    DisplayObject speakerDetail = null;
    DisplayObject messageDetail = null;
    DisplayObject userDetail = null;
    DisplayObject abstractDetail = null;

    /**
     * These lists are updated in place by JsonHelper.addReferences, and lookups by id take the
     * first match.
     */
    public ArrayList<Media> mediaList = new ArrayList<Media>();
    public ArrayList<DisplayObject> agendaList = new ArrayList<DisplayObject>();
    public ArrayList<DisplayObject> speakerList = new ArrayList<DisplayObject>();
    public ArrayList<DisplayObject> qcmQuestionList = new ArrayList<DisplayObject>();

    public String lastSyncDate = "";
    public String lastError = "";
    public String appVersion = "";

    /**
     * Puts the updater's settings back to their defaults.
     */
    void resetSettings() {
        updater.resetSettings();
    }
}
