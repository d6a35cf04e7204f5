/*
 * Hosts the main screen: a drawer menu, a bottom navigation bar and a content frame
 * (R.id.fl_content) whose fragment is swapped by showFragment, each swap replacing the frame and
 * pushing a back-stack entry named by its tag. Drawer clicks, bottom-bar clicks and the back key
 * lead into showHome, openSettings, showProfile or showCustomFragment, and all three handlers
 * return early while loggingOut is set. Logout runs from the drawer's logout item through
 * requestLogout and doLogout, whose request callbacks, LogOutResponseTask and LogOutResultTask,
 * feed onServiceResponse and onLogoutResult. State shared with other screens lives in the AppState
 * singleton's updater and logger, read here for rights, build type and display settings.
 */
package com.zalmenix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.zalmenix.Core.CustomAppCompatActivity;
import com.zalmenix.Core.AppHelper;
import com.zalmenix.Core.PayloadHolder;
import com.zalmenix.Core.ResultCallable;
import com.zalmenix.Login.PreLoginActivity;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.ncapdevi.fragnav.FragNavController;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer selections arrive through this class's own onNavigationItemSelected; bottom-bar
 * selections arrive through the navListener field instead.
 */
public class MainActivity extends CustomAppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, FragNavController.RootFragmentListener
{
    /**
     * These view fields are filled by ButterKnife.bind in onCreate through
     * MainActivity_ViewBinding, so they are null before that call and must stay non-private for
     * the binding class to assign them.
     */
    @BindView(R.id.bnb_navigation)
    BottomNavigationViewEx _bnb_navigation;

    @BindView(R.id.nav_view)
    NavigationView _nav_view;

    @BindView(R.id.debug_floating_action_button)
    FloatingActionButton _debug_floatingActionButton;

    @BindView(R.id.rights_linearLayout)
    LinearLayout _rights_linearLayout;

    @BindView(R.id.text_rights)
    TextView _text_rights;

    /**
     * Base context captured in onCreate and passed to the logger and AppHelper calls.
     */
    private Context appContext;
    private Activity activity;
    private Toolbar toolbar;

    /**
     * Bound to the window's root content view, which serves as the anchor for the loading overlay
     * and showMessage.
     */
    @BindView(android.R.id.content)
    View mLoadingView;

    /**
     * Set by doLogout and goToLogin and cleared by onLogoutResult; while it is true, back presses
     * and both navigation listeners do nothing.
     */
    private boolean loggingOut = false;
    private boolean loadingShown = false;

    /**
     * Holds the timer of the currently open debug panel; a new one replaces it each time the panel
     * opens.
     */
    private Timer debugTimer;
    /**
     * Gates the superclass call in onSaveInstanceState; in the code here it becomes true only on
     * the not-logged-in path of onCreate.
     */
    private boolean stateSaveAllowed = false;

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        appContext = getBaseContext();
        activity = this;

        // The layout must be in place before ButterKnife.bind, because the bound views are looked
        // up in it.
        AppHelper.setContentLayout(activity, R.layout.activity_main);

        ButterKnife.bind(this);

        if(AppState.getInstance().updater.animationsEnabled)
        {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

        // The builder collects four root fragments in bottom-bar order: home, the "Agenda" and
        // "Speakers" custom fragments and the profile, with -1L passed where an id is taken.
        FragNavController.Builder builder = FragNavController.newBuilder(savedInstanceState, getSupportFragmentManager(), R.id.fl_content);
        List<Fragment> fragmentList = new ArrayList<>(4);
        fragmentList.add(com.zalmenix.HomeFragment.newInstance());
        fragmentList.add(CustomFragment.newInstance("Agenda", -1L));
        fragmentList.add(CustomFragment.newInstance("Speakers", -1L));
        fragmentList.add(com.zalmenix.ProfilFragment.newInstance(-1L));
        builder.rootFragments(fragmentList);
        builder.rootFragmentListener(this, 4);

        // A failure while styling the bar is logged at level 4 and does not stop onCreate, so the
        // drawer and rights setup below still run.
        try
        {
            _bnb_navigation.enableAnimation(false);
            _bnb_navigation.c(false);

            if(AppState.getInstance().updater.barTextsEnabled)
            {
                _bnb_navigation.setTextVisibility(true);
                _bnb_navigation.setTextSize(10.0F);
            }
            else
            {
                _bnb_navigation.setTextVisibility(false);
                // Icons are 30 by 30 dp when labels are hidden.
                _bnb_navigation.setIconSize(30.0F, 30.0F);
                // The item height of 46 dp is turned into pixels by dp2px before being applied.
                _bnb_navigation.setItemHeight(BottomNavigationViewEx.dp2px(this, 46.0F));
            }

            _bnb_navigation.setOnNavigationItemSelectedListener(navListener);
        }
        catch(Exception e)
        {
            AppState.getInstance().logger.log(appContext, 4, "MainActivity - Error in onCreate() [_bnb_navigation] : " + e.getMessage(), false);
        }

        // The toolbar must be the support action bar before the drawer toggle is built on it, and
        // syncState matches the toggle icon to the drawer's current open state.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        _nav_view.setNavigationItemSelectedListener(this);

        // welcomeCounter is reset here and again by every fragment swap in showFragment and
        // showFragmentOn.
        AppState.getInstance().isLoading = true;
        AppState.getInstance().updater.welcomeCounter = 0;

        // The admin suffix is added to the welcome text only when isAdmin is set.
        if(AppState.getInstance().updater.isAdmin)
        {
            AppState.getInstance().logger.log(appContext, 1, getString(R.string.utils_welcomeback) + AppState.getInstance().updater.userName + " " + getString(R.string.utils_admin), true);
        }
        else
        {
            AppState.getInstance().logger.log(appContext, 1, getString(R.string.utils_welcomeback) + AppState.getInstance().updater.userName, true);
        }

        showUserRights(appContext, _rights_linearLayout, _text_rights);

        // Only build type 2, labelled "dev" in the debug text, shows the debug button and wires it
        // to the panel toggle.
        if(com.zalmenix.Core.AppHelper.buildType == 2)
        {
            _debug_floatingActionButton.setVisibility(View.VISIBLE);
            _debug_floatingActionButton.setOnClickListener(this::onDebugClick);
        }

        // A logged-in user resumes the session; otherwise home is shown directly, labId is
        // set to 7 and state saving is enabled.
        if(AppState.getInstance().updater.loggedIn)
        {
            AppHelper.resumeSession(appContext, this);
        }
        else
        {
            AppState.getInstance().updater.labId = 7;
            showHome();
            stateSaveAllowed = true;
        }
    }

    /**
     * Each click logs the action and flips the debug panel between open and closed.
     */
    private void onDebugClick(View view)
    {
        AppState.getInstance().logger.logAction(appContext);
        toggleDebugPanel();
    }

    /**
     * The bundle gets one string entry on every call, while the superclass state, fragment state
     * included, is written only once stateSaveAllowed is true.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");

        if(stateSaveAllowed)
        {
            super.onSaveInstanceState(outState);
        }
    }

    /**
     * Uses the debug container's visibility as the open or closed state: GONE means closed, so the
     * call starts a timer and shows the panel; any other visibility stops the timer and hides the
     * panel.
     */
    private void toggleDebugPanel()
    {
        LinearLayout debug_container = findViewById(R.id.debug_container);

        if(debug_container.getVisibility() == View.GONE)
        {
            // A new Timer is made each time the panel opens; it ticks every 1000 ms after a 1000
            // ms delay and is cancelled when the panel closes or the activity is destroyed.
            debugTimer = new Timer();
            TimerTask task = new TimerTask()
            {
                @Override
                @SuppressLint("SetTextI18n")
                public void run()
                {
                    try
                    {
                        // TimerTask runs on the Timer's own background thread, so the view update
                        // is posted to the UI thread.
                        runOnUiThread(this::updateDebugText);
                    }
                    catch(Exception e)
                    {
                        AppState.getInstance().logger.log(appContext, 4, "MainActivity - Error in startTimer() : " + e.getMessage(), false);
                    }
                }

                private void updateDebugText()
                {
                    // Usage stats are refreshed before the CPU and RAM fields are read for
                    // display.
                    AppHelper.refreshUsageStats(appContext, activity, true);

                    TextView debug_content_textView = findViewById(R.id.debug_content_textView);

                    // Build type 2 reads "dev", 1 reads "debug" and any other value reads "prod";
                    // the release label is fixed.
                    String build = com.zalmenix.Core.AppHelper.buildType == 2 ? "dev" : com.zalmenix.Core.AppHelper.buildType == 1 ? "debug" : "prod";
                    String release = "release";
                    // The availableCpu and availableRam fields hold the available CPU and RAM
                    // percentages; used is 100 minus each, e.g. 62.5 gives 37.5% used.
                    debug_content_textView.setText("build : " + build + " (" + release + ")" + "\n" +
                            "availableCpu : " + String.valueOf(AppState.getInstance().updater.availableCpu) + "%  (" + String.valueOf(100.0 - AppState.getInstance().updater.availableCpu) + "% used)" + "\n" +
                            "availableRam : " + String.valueOf(AppState.getInstance().updater.availableRam) + "%  (" + String.valueOf(100.0 - AppState.getInstance().updater.availableRam) + "% used)");
                }
            };
            // The first tick comes one second after opening, so the text stays as laid out until
            // then.
            debugTimer.scheduleAtFixedRate(task, 1000, 1000);
            debug_container.setVisibility(View.VISIBLE);
        }
        else
        {
            if(debugTimer != null)
            {
                // cancel stops further runs and purge removes the cancelled task from the timer's
                // queue.
                debugTimer.cancel();
                debugTimer.purge();
            }
            debug_container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only forwards to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes an open drawer first; otherwise, with exactly one back-stack entry it either hands
     * leaving to AppHelper or returns to home, and with more entries it clears the first three
     * drawer checks and pops one entry.
     */
    @Override
    public void onBackPressed()
    {
        if(loggingOut)
        {
            return;
        }

        AppState.getInstance().logger.logAction(appContext);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if(drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else
        {
            // Every swap through showFragment adds one entry, so a count of 1 means only the first
            // swapped-in fragment remains.
            if(getSupportFragmentManager().getBackStackEntryCount() == 1)
            {
                // Looks up the tag that showHome uses; a null result means no home fragment is
                // held, and that case is handled like a visible home.
                HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment");
                if(homeFragment == null || homeFragment.isVisible())
                {
                    AppHelper.handleBackPressed(appContext, activity);
                }
                else
                {
                    showHome();
                }
            }
            else
            {
                _nav_view.getMenu().getItem(0).setChecked(false);
                _nav_view.getMenu().getItem(1).setChecked(false);
                _nav_view.getMenu().getItem(2).setChecked(false);

                getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Scans the manager's fragment list from the end and decides on the first non-null fragment
     * met: true only if that one is an instance of fragmentClass. Earlier fragments are never
     * checked, so with [Home, Settings] and HomeFragment.class the result is false, and an empty
     * list gives false.
     */
    private boolean isFragmentShowing(Class<?> fragmentClass)
    {
        FragmentManager manager = getSupportFragmentManager();
        if(manager != null)
        {
            List<Fragment> fragments = manager.getFragments();
            if(fragments != null)
            {
                for(int i = fragments.size() - 1; i >= 0; i--)
                {
                    Fragment fragment = fragments.get(i);
                    if(fragment != null)
                    {
                        if(fragmentClass.isInstance(fragment))
                        {
                            return true;
                        }
                        else
                        {
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true for every item, so the drawer marks the clicked item; unknown ids fall through
     * and only close the drawer.
     */
    @Override
    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onNavigationItemSelected(MenuItem item)
    {
        if(loggingOut)
        {
            return true;
        }

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if(id == R.id.nav_home)
        {
            AppState.getInstance().logger.logAction(appContext);
            showHome();
        }
        else if(id == R.id.nav_settings)
        {
            AppState.getInstance().logger.logAction(appContext);
            openSettings();
        }
        else if(id == R.id.nav_disconnect)
        {
            // The strings passed are the logout title, message and the no and yes words, and the
            // lambda given with the yes word calls onLogoutClick, so logout starts only from that
            // path.
            AppState.getInstance().logger.logAction(appContext);
            ((com.a.a.c) ((com.a.a.c) new com.a.a.c(activity)
                    .c(AppHelper.getThemeColor())
                    .a(AppHelper.getThemeColor())
                    .b(appContext.getResources().getString(R.string.logout_title))
                    .a((CharSequence) appContext.getResources().getString(R.string.logout_message)))
                    .a(true))
                    .a(appContext.getString(R.string.word_no))
                    .a(appContext.getString(R.string.word_yes), view -> onLogoutClick((View) view))
                    .b();
        }

        // The drawer closes after any handled or unhandled item, but not when the loggingOut check
        // returned early.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The clicked view is ignored; the logout always goes through requestLogout.
     */
    private void onLogoutClick(View v)
    {
        requestLogout();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // loadingShown decides whether the loading message is shown again through showMessage when
        // the screen pauses.
        if(loadingShown)
        {
            showMessage(mLoadingView, "MainActivity");
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Only the latest timer is cancelled here, since debugTimer keeps just the most recent
        // one.
        if(debugTimer != null)
        {
            debugTimer.cancel();
        }

        if(loadingShown)
        {
            showMessage(mLoadingView, "MainActivity");
        }
    }

    /**
     * Fills textView with a rights sentence built from the user's flags and shows the banner, or
     * hides the banner when no rights flag is set.
     */
    @SuppressLint("SetTextI18n")
    void showUserRights(final Context context, final LinearLayout rights_linearLayout, TextView textView)
    {
        // The rights banner is hidden unless at least one of isSuperAdmin, isAdmin or
        // isManager is set.
        if(!AppState.getInstance().updater.isSuperAdmin && !AppState.getInstance().updater.isAdmin && !AppState.getInstance().updater.isManager)
        {
            rights_linearLayout.setVisibility(View.GONE);
            return;
        }

        // For the "francais" language a space goes before the exclamation mark, giving "... admin
        // !" rather than "... admin!".
        String additionalSpaceLang = (AppState.getInstance().updater.language.equals("francais")) ? " " : "";

        // The checks run in order, so isSuperAdmin wins over isAdmin, which wins over
        // isManager.
        if(AppState.getInstance().updater.isSuperAdmin)
        {
            textView.setText(context.getString(R.string.utils_rights_youare_a) + " " + context.getString(R.string.word_super_admin) + additionalSpaceLang + "!");
        }
        else
        {
            if(AppState.getInstance().updater.isAdmin)
            {
                textView.setText(context.getString(R.string.utils_rights_youare_an) + " " + context.getString(R.string.word_admin) + additionalSpaceLang + "!");
            }
            else
            {
                if(AppState.getInstance().updater.isManager)
                {
                    textView.setText(context.getString(R.string.utils_rights_youare_a) + " " + context.getString(R.string.word_manager) + additionalSpaceLang + "!");
                }
            }
        }

        rights_linearLayout.setVisibility(View.VISIBLE);
        // Tapping the banner hides it for the rest of this screen's life; nothing here shows it
        // again.
        rights_linearLayout.setOnClickListener(v -> hideUserRights(context, rights_linearLayout, v));
    }

    /**
     * Static so the click lambda needs only the context and layout it is given; the view argument
     * is not used.
     */
    private static void hideUserRights(Context context, LinearLayout rights_linearLayout, View view)
    {
        AppState.getInstance().logger.logAction(context);
        rights_linearLayout.setVisibility(View.GONE);
    }

    /**
     * Returns without a new entry when a settings fragment is already last in the manager, so
     * repeated taps do not stack copies; otherwise sets the title before the swap.
     */
    private void openSettings()
    {
        if(isFragmentShowing(com.zalmenix.SettingsFragment.class))
        {
            return;
        }

        toolbar.setTitle(getString(R.string.word_settings));

        showFragment(SettingsFragment.newInstance(), "SettingsFragment");
    }

    /**
     * loggingOut stays true so no further navigation runs before finish removes this activity; the
     * login screen receives the string extra "relog" set to "true".
     */
    private void goToLogin()
    {
        loggingOut = true;

        AppState.getInstance().logger.logAction(appContext);

        Intent intent = new Intent(this, PreLoginActivity.class);
        intent.putExtra("relog", "true");
        startActivity(intent);

        finish();
    }

    private void showHome()
    {
        // Repeated selection of home is ignored when a home fragment is already last in the
        // manager.
        if(isFragmentShowing(com.zalmenix.HomeFragment.class))
        {
            return;
        }

        setBottomNavColor(AppHelper.getThemeColor());
        // The "HomeFragment" tag is the one onBackPressed looks up, so it must stay in step with
        // that lookup.
        showFragment((new HomeFragment()), "HomeFragment");

        // Must run after showFragment, which clears the first three drawer checks; in the other
        // order home would end unchecked.
        _nav_view.getMenu().getItem(0).setChecked(true);
    }

    /**
     * Same guard and bar colour as showHome, but no drawer item is checked for the profile.
     */
    private void showProfile()
    {
        if(isFragmentShowing(com.zalmenix.ProfilFragment.class))
        {
            return;
        }

        setBottomNavColor(AppHelper.getThemeColor());
        showFragment((new ProfilFragment()), "ProfilFragment");
    }

    /**
     * Kept in a field so onCreate can hand the same listener to the bottom bar.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = this::onBottomNavItemSelected;

    /**
     * Returns true for the four handled ids so the bar marks the item selected, and false for any
     * other id so it is left unselected.
     */
    private boolean onBottomNavItemSelected(MenuItem item)
    {
        if(loggingOut)
        {
            return true;
        }

        switch(item.getItemId())
        {
            case R.id.navigation_1:
                AppState.getInstance().logger.logAction(appContext);

                showHome();
                return true;

            case R.id.navigation_2:
                AppState.getInstance().logger.logAction(appContext);

                showCustomFragment("Agenda", "Agenda", AppHelper.getThemeColor(), new CustomFragment());
                return true;

            case R.id.navigation_3:
                AppState.getInstance().logger.logAction(appContext);

                showCustomFragment("Speakers", "Speakers", AppHelper.getThemeColor(), new CustomFragment());
                return true;

            case R.id.navigation_5:
                AppState.getInstance().logger.logAction(appContext);

                showProfile();
                return true;
        }
        return false;
    }

    /**
     * The dir value reaches the fragment as the "dir" argument, and the tag is built from the
     * title, e.g. "Agenda" gives "Fragment_Agenda".
     */
    private void showCustomFragment(String dir, String title, int actionBarColor, Fragment fragmentToUse)
    {
        AppState.getInstance().logger.logAction(appContext);

        setBottomNavColor(actionBarColor);

        Bundle args = new Bundle();
        args.putString("dir", dir);
        fragmentToUse.setArguments(args);

        showFragment(fragmentToUse, "Fragment_" + title);
    }

    /**
     * Clears the first three drawer checks, then replaces the content frame and records a
     * back-stack entry under the tag.
     */
    private void showFragment(Fragment fragment, String fragmentTag)
    {
        _nav_view.getMenu().getItem(0).setChecked(false);
        _nav_view.getMenu().getItem(1).setChecked(false);
        _nav_view.getMenu().getItem(2).setChecked(false);

        AppState.getInstance().updater.welcomeCounter = 0;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_content, fragment, fragmentTag);
        transaction.addToBackStack(fragmentTag);
        transaction.commit();
        // Running the commit at once puts the new fragment into the manager's list, so the next
        // isFragmentShowing check sees it rather than the old fragment.
        this.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Static form used from other screens; unlike showFragment it leaves the drawer checks
     * untouched.
     */
    public static void showFragmentOn(Fragment fragment, FragmentActivity fragmentNav, String fragmentTag)
    {
        AppState.getInstance().updater.welcomeCounter = 0;
        FragmentTransaction transaction = fragmentNav.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_content, fragment, fragmentTag);
        transaction.addToBackStack(fragmentTag);
        transaction.commit();
        fragmentNav.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * The pop is queued and takes effect when the fragment manager next runs its pending
     * operations.
     */
    public static void popFragmentStack(FragmentActivity fragmentNav)
    {
        fragmentNav.getSupportFragmentManager().popBackStack();
    }

    /**
     * actionBarColor is a colour resource id resolved through getResources, and the items get a
     * transparent background so the bar colour shows behind them.
     */
    private void setBottomNavColor(int actionBarColor)
    {
        _bnb_navigation.setBackground(new ColorDrawable(getResources().getColor(actionBarColor)));
        _bnb_navigation.setItemBackgroundResource(R.drawable.transparent);
    }

    /**
     * Logs the request and starts the logout without further checks; the drawer's yes path is the
     * caller here.
     */
    private void requestLogout()
    {
        AppState.getInstance().logger.logAction(appContext);

        doLogout();
    }

    private void onLogoutSuccess()
    {
        AppState.getInstance().logger.log(appContext, 1, getString(R.string.main_onLogOutSuccess), true);

        // Settings are reset before the login screen starts, so it begins from the reset state.
        AppState.getInstance().resetSettings();
        goToLogin();
    }

    /**
     * Clears loggingOut and hides the overlay in every case, so navigation works again; only a
     * false result also logs the failure message.
     */
    private void onLogoutResult(Boolean bDone)
    {
        loggingOut = false;
        AppHelper.hideLoading(appContext, activity, mLoadingView, true);
        if(!bDone)
        {
            AppState.getInstance().logger.log(appContext, 1, getString(R.string.main_onLogOutFailed), true);
        }
    }

    private void doLogout()
    {
        // Set before the request so all navigation is blocked while logging out; onLogoutResult
        // clears it if logout fails.
        loggingOut = true;

        try
        {
            AppHelper.showLoading(appContext, activity, mLoadingView, getString(R.string.main_doCallLogOut_start));

            // The body comes from the common request builder with the logout flag and push token
            // added, while the headers are built separately.
            JSONObject headerJsonInfos = AppHelper.buildRequestBody(appContext);
            // The header flags this login call as a logout.
            headerJsonInfos.put("bLog_out", true);
            headerJsonInfos.put("sAndroidFCM", AppState.getInstance().updater.pushToken);
            JSONObject infosJsonObj = AppHelper.getHeaders(appContext);

            // The request name "doCallLogOut" is the one onServiceResponse checks, and the two
            // task objects deliver the payload and the done flag back to this activity.
            AppHelper.sendRequest(appContext, activity, "doCallLogOut", null, "module/community/actionLogin.json", headerJsonInfos, infosJsonObj, Request.Priority.HIGH, "MainActivity", new LogOutResponseTask(), new LogOutResultTask());
        }
        catch(JSONException e)
        {
            AppState.getInstance().logger.log(appContext, 4, "MainActivity - Error in doCallAddUser() : " + e.getMessage(), false);
            // On a JSON build error the loading overlay is hidden and the failure message is logged.
            onLogoutResult(false);
        }
    }

    public void onServiceResponse(PayloadHolder payloadHolder)
    {
        // A failed response check shows the logout-failed message and hides the loading overlay;
        // only a "doCallLogOut" payload leads on to the login screen.
        if(!AppHelper.checkResponse(appContext, activity, mLoadingView, payloadHolder, getString(R.string.main_onLogOutFailed)))
        {
            // Passing true clears loggingOut and hides the overlay without logging the failure
            // message a second time.
            onLogoutResult(true);
            return;
        }

        if("doCallLogOut".equals(payloadHolder.getName()))
        {
            onLogoutSuccess();
        }
    }

    /**
     * An inner class, so compute can forward the received payload to this activity's
     * onServiceResponse.
     */
    class LogOutResponseTask extends ResultCallable<PayloadHolder>
    {
        @Override
        public Void compute()
        {
            PayloadHolder payloadHolder = getResult();
            onServiceResponse(payloadHolder);
            return null;
        }
    }

    /**
     * Forwards the request's done flag to onLogoutResult, which re-enables navigation and logs a
     * failure when the flag is false.
     */
    class LogOutResultTask extends ResultCallable<Boolean>
    {
        @Override
        public Void compute()
        {
            Boolean bDone = getResult();
            onLogoutResult(bDone);
            return null;
        }
    }
}
