/*
 * Screen that lets the user post a message with a title and a description. A tap on the submit
 * button runs submit, which validates both fields, disables the button, hides the keyboard and
 * passes the text to sendMessage. sendMessage builds the JSON body and queues a request through
 * AppHelper.sendRequest with two callbacks. ResponseTask routes the reply into onResponse, which
 * pops the screen through onSendSuccess when the reply passes its check. BooleanResultTask and the
 * failure branches go to onSendFailed, which hides the loading view and enables the button again.
 */
package com.zalmenix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.zalmenix.Core.AppHelper;
import com.zalmenix.Core.PayloadHolder;
import com.zalmenix.Core.ResultCallable;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMessageFragment extends Fragment {

    private Context context;
    private Activity activity;
    private View rootView;

    @BindView(R.id.button_add_message)
    Button _button_add_message;
    @BindView(R.id.title)
    EditText _title;
    @BindView(R.id.description)
    EditText _description;

    /**
     * Result callback for the network reply; it hands the PayloadHolder from getResult straight to
     * onResponse.
     */
    class ResponseTask extends ResultCallable<PayloadHolder> {
        @Override
        public Void compute() {
            PayloadHolder holder = getResult();
            onResponse(holder);
            return null;
        }
    }

    /**
     * Result callback from sendRequest; a false value makes onSendFailed show the
     * fill-all-fields message.
     */
    class BooleanResultTask extends ResultCallable<Boolean> {
        @Override
        public Void compute() {
            Boolean state = getResult();
            onSendFailed(state);
            return null;
        }
    }

    /**
     * Resets the shared welcomeCounter on the app state to 0 each time a new instance is created.
     */
    public static AddMessageFragment newInstance() {
        AppState.getInstance().updater.welcomeCounter = 0;
        return new AddMessageFragment();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getContext();
        this.activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_addmessage, container, false);
        // Binding must run before the listeners below are set, since it fills the button and text
        // fields they are attached to; without it those fields stay null.
        ButterKnife.bind(this, view);
        rootView = view;
        _button_add_message.setOnClickListener(v -> onSubmitClick(v));
        _title.setOnClickListener(v -> onTitleClick(v));
        _description.setOnClickListener(v -> onDescriptionClick(v));
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    private void onSubmitClick(View v) {
        submit();
    }

    private void onTitleClick(View v) {
        AppHelper.handleInputClick(context, v);
    }

    private void onDescriptionClick(View v) {
        AppHelper.handleInputClick(context, v);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppState.getInstance().isLoading = true;
        reload();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the toolbar menu resource with the activity's own menu inflater rather than the
        // one passed in.
        MenuInflater menuInflater = this.activity.getMenuInflater();
        menuInflater.inflate(R.menu.activity_main_menu_toolbar_empty, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void submit() {
        AppState.getInstance().logger.logAction(context);
        if (!validateInput()) {
            // Passing true means no fill-all-fields message; the per-field errors set by
            // validateInput are the only feedback, and the button stays enabled.
            onSendFailed(true);
        } else {
            // Disabled before sending so repeated taps cannot post the message twice; on success
            // the screen is popped, and on failure onSendFailed enables it again.
            _button_add_message.setEnabled(false);
            String title = _title.getText().toString();
            String description = _description.getText().toString();
            AppHelper.hideKeyboard(context, _title);
            AppHelper.hideKeyboard(context, _description);
            sendMessage(title, description);
        }
    }

    /**
     * Checks both fields instead of stopping at the first empty one, so each empty field gets its
     * own error and a filled field has its old error cleared; for example, an empty title with
     * text in the description returns false with only the title marked.
     */
    private boolean validateInput() {
        String title = _title.getText().toString();
        String description = _description.getText().toString();
        boolean check = true;

        if (title.isEmpty()) {
            _title.setError(this.getString(R.string.addmessage_error_title));
            check = false;
        } else {
            _title.setError(null);
        }

        if (description.isEmpty()) {
            _description.setError(this.getString(R.string.addmessage_error_description));
            check = false;
        } else {
            _description.setError(null);
        }
        return check;
    }

    private void onSendSuccess() {
        AppState.getInstance().logger.log(context, 1, this.getString(R.string.custom_onAddMessageSend), true);
        AppHelper.hideLoading(context, activity, rootView, true);
        MainActivity.popFragmentStack((FragmentActivity) activity);
    }

    /**
     * Called with true for local validation or request failures and with false from
     * BooleanResultTask; in every case the loading view is hidden and the button enabled.
     */
    private void onSendFailed(Boolean state) {
        AppHelper.hideLoading(context, activity, rootView, true);
        _button_add_message.setEnabled(true);
        if (!state) {
            AppState.getInstance().logger.log(context, 1, this.getString(R.string.error_fill_all_fields), true);
        }
    }

    /**
     * Reset to 0 by each sendMessage call; while it is 0, onResponse passes the failure text to
     * checkResponse and calls onSendFailed when the check fails.
     */
    private int errorState;

    private void sendMessage(String title, String description) {
        errorState = 0;
        try {
            AppHelper.showLoading(context, activity, rootView, "");
            JSONObject jData = AppHelper.buildRequestBody(context);

            // Nests the fields under value.en, giving for example
            // {"value":{"en":{"lang":"en","title":"Hi","description":"Text","bAdd_faq":true,"ref_table":"_md_lrg_lab","ref_id":labId}}}
            // merged into the common body from buildRequestBody.
            JSONObject jValue = new JSONObject();
            JSONObject jValueData = new JSONObject();
            jValueData.put("lang","en");
            jValueData.put("title",title);
            jValueData.put("description",description);
            jValueData.put("bAdd_faq",true);
            jValueData.put("ref_table","_md_lrg_lab");
            // The shared lab id is sent as the reference id for the message.
            jValueData.put("ref_id",AppState.getInstance().updater.labId);
            jValue.put("en",jValueData);
            jData.put("value",jValue);

            JSONObject jHeaders = AppHelper.getHeaders(context);

            // The name doCallAddMessage comes back on the PayloadHolder, and onResponse matches it
            // before treating the reply as a success.
            AppHelper.sendRequest(context, activity,"doCallAddMessage", null, "add/faq.json", jData,
                    jHeaders, Request.Priority.HIGH, "AddMessageFragment", new ResponseTask(), new BooleanResultTask());
        } catch ( JSONException ex ) {
            AppState.getInstance().logger.log(context, 4, "CustomFragment - Error in doCallGetAddMessage() : " + ex.getMessage(), false);
            // A JSON error means the request was never queued, so the loading view and the button
            // are restored here directly.
            AppHelper.hideLoading(context, activity, rootView, true);
            _button_add_message.setEnabled(true);
        }
    }

    public void onResponse(PayloadHolder holder)
    {
        String message = (errorState == 0) ? this.getString(R.string.custom_onAddMessageFailed) : "";
        if (!AppHelper.checkResponse(context, activity, rootView, holder, message)) {
            if (errorState == 0) {
                onSendFailed(true);
            }
        } else {
            // manage references
            JsonHelper.addReferences(holder.getData(), context, false);

            String name = holder.getName();

            // Only a reply named doCallAddMessage pops the screen; a reply with any other name
            // leaves it open.
            if ( "doCallAddMessage".equals(name) ) {
                onSendSuccess();
            }

        }
    }

    private void reload() {
    }

}
