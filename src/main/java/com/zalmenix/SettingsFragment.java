/*
 * Builds a settings screen whose switches and language spinner take their starting values from the
 * shared updater object reached through AppState.getInstance(), and write changes back to it. Each
 * switch click flips the stored flag, logs the action and asks AppHelper to refresh the activity's
 * UI. The bar-text toggle also shows an info dialog. Choosing a language stores the item in
 * lowercase, refreshes the UI, applies the language through AppHelper.setLanguage and shows a
 * dialog. The sound, bar-text and language layout rows are hidden right after they are set up.
 */
package com.zalmenix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalmenix.Core.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends Fragment
{
    @BindView(R.id.switch_vibration) Switch _switch_vibration;
    @BindView(R.id.switch_sound) Switch _switch_sound;
    @BindView(R.id.switch_bartexts) Switch _switch_bartexts;
    @BindView(R.id.spinner_lang) Spinner _spinner_lang;
    @BindView(R.id.sound_relativeLayout) RelativeLayout _sound_relativeLayout;
    @BindView(R.id.bartexts_relativeLayout) RelativeLayout _bartexts_relativeLayout;
    @BindView(R.id.lang_relativeLayout) RelativeLayout _lang_relativeLayout;

    private Context context;
    private Activity activity;
    /**
     * True while the next onItemSelected call is the spinner's own first selection after
     * setAdapter. That call must not be treated as a user change.
     */
    private boolean firstSelection = true;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        activity = getActivity();

        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, rootView);

        // Set current Vibration Switch
        _switch_vibration.setChecked(AppState.getInstance().updater.vibrationEnabled);
        // A click listener is used, so the setChecked call above does not fire it. The handler
        // flips the stored flag instead of reading the switch.
        _switch_vibration.setOnClickListener(view -> toggleVibration(view));

        // Set current Sound Switch
        _switch_sound.setChecked(AppState.getInstance().updater.soundEnabled);
        _switch_sound.setOnClickListener(view -> toggleSound(view));

        // Set current BottomNavigation Show/Hide Texts Switch
        _switch_bartexts.setChecked(AppState.getInstance().updater.barTextsEnabled);
        _switch_bartexts.setOnClickListener(view -> toggleBarTexts(view));


        // Set current Language
        List<String> lang = new ArrayList<>();
        // The saved language, compared without regard to case, goes first so the spinner's initial
        // position 0 matches it. Any other value, including an empty one, puts francais first. For
        // example, "English" gives english, francais, and "" gives francais, english.
        if (AppState.getInstance().updater.language.toLowerCase().equals("english")) {
            lang.add("english");
            lang.add("francais");
        }
        else {
            lang.add("francais");
            lang.add("english");
        }
        ArrayAdapter<String> arrayLang = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, lang);
        arrayLang.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _spinner_lang.setAdapter(arrayLang);
        // Reset on each view creation because every new adapter triggers one more initial
        // selection that has to be skipped.
        firstSelection = true;
        _spinner_lang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first call comes from setting the adapter, not from the user
                if (!firstSelection) {
                    AppState.getInstance().logger.logAction(context);
                    // Save preferences
                    AppState.getInstance().updater.language = String.valueOf(_spinner_lang.getSelectedItem()).toLowerCase();
                    AppHelper.updateUi(activity);
                    // Update UI
                    AppHelper.setLanguage(context, activity, String.valueOf(_spinner_lang.getSelectedItem()).toLowerCase());

                    // Info Dialog
                    new MaterialDialog.Builder(activity)
                            .title(context.getResources().getString(R.string.settings_changelang_title))
                            .content(context.getResources().getString(R.string.settings_changelang_message))
                            .positiveText(R.string.word_ok)
                            .cancelable(true)
                            .build().show();
                }

                // Cleared after every call, so only the first selection after the adapter is bound
                // is skipped.
                firstSelection = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // These rows are hidden on every view creation, after their controls have been initialized
        // and given listeners above.
        _sound_relativeLayout.setVisibility(View.GONE);
        _bartexts_relativeLayout.setVisibility(View.GONE);
        _lang_relativeLayout.setVisibility(View.GONE);

        AppState.getInstance().updater.welcomeCounter = 0;

        // Do not show ToolBar Options Menu
        setHasOptionsMenu(false);

        return rootView;
    }

    private void toggleVibration(View view) {
        // The switch has already changed its own checked state on the click. This line flips the
        // stored flag to match without reading the switch.
        AppState.getInstance().updater.vibrationEnabled = !AppState.getInstance().updater.vibrationEnabled;
        AppState.getInstance().logger.logAction(context);

        // Update UI
        AppHelper.updateUi(activity);
    }

    private void toggleSound(View view) {
        AppState.getInstance().updater.soundEnabled = !AppState.getInstance().updater.soundEnabled;
        AppState.getInstance().logger.logAction(context);

        // Update UI
        AppHelper.updateUi(activity);
    }

    private void toggleBarTexts(View view) {
        AppState.getInstance().updater.barTextsEnabled = !AppState.getInstance().updater.barTextsEnabled;
        AppState.getInstance().logger.logAction(context);

        // Update UI
        AppHelper.updateUi(activity);

        // Info Dialog
        new MaterialDialog.Builder(activity)
                .title(context.getResources().getString(R.string.settings_changebnbtexts_title))
                .content(context.getResources().getString(R.string.settings_changebnbtexts_message))
                .positiveText(R.string.word_ok)
                .cancelable(true)
                .build().show();
    }

    /**
     * Takes no arguments; onCreateView reads every starting value from the shared state.
     */
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set back main toolBar Options Menu
        AppState.getInstance().showMainMenu = true;
    }

}
