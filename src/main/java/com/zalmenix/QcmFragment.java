/*
 * Loads a questionnaire from the server, shows each question as a rating row or a multiple-choice
 * row, and posts the user's answers back. newInstance stores the record id, table and optional
 * filter values as arguments; onCreateView reads them and wires the list, and onStart calls
 * requestQcm. The reply comes back through ResponseCallback into onRequestResult, which fills the
 * shared items list via showMainObject and showQcm. Answers live on each DisplayObject and are
 * changed by the adapter's click handlers; submitAnswers turns them into a JSON map that sendQcm
 * posts. requestMode, set by the request sent last, picks the error text and failure handler for
 * each reply.
 */
package com.zalmenix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.zalmenix.Core.AppHelper;
import com.zalmenix.Core.PayloadHolder;
import com.zalmenix.Core.ResultCallable;
import com.zalmenix.Json.DisplayObject;
import com.zalmenix.Json.KeyChilds;
import com.zalmenix.Json.MainObject;
import com.zalmenix.Json.Param;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class QcmFragment extends Fragment
{
    /**
     * Builds the fragment with its arguments in a Bundle, which Android keeps when it recreates
     * the fragment. Each call also resets welcomeCounter on AppState's shared updater.
     */
    public static QcmFragment newInstance(String dir, long id, String table, Bundle params)
    {
        // Set welcome screen counter
        AppState.getInstance().updater.welcomeCounter = 0; // RESET

        QcmFragment fragment = new QcmFragment();

        Bundle args = new Bundle();
        args.putString("dir", dir);
        args.putLong("id", id);
        args.putString("table", table);
        // params may be null. onCreateView then leaves the params field null, and requestQcm sends
        // no "q" object.
        args.putBundle("params", params);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and are null before it
     * runs.
     */
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.title)
    TextView _title;
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.sr_content)
    SwipyRefreshLayout _sr_content;
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.rv_content)
    RecyclerView _rv_content;
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.button_send)
    Button _button_send;

    /**
     * context and activity are captured when the view is created and are reused later by request
     * callbacks and adapter handlers.
     */
    private Context context;
    private Activity activity;
    private View rootView;

    /**
     * The same list object is handed to the adapter as both its items and filteredItems. showQcm
     * clears and refills it in place, so the adapter sees new data without being given a new list.
     */
    private List<DisplayObject> items;
    private QcmAdapter adapter;

    /**
     * 0 means fetch and 1 means send. It is set when requestQcm or sendQcm starts and read when a
     * reply arrives, so a reply is judged by the request started most recently.
     */
    private int requestMode = 0;

    /**
     * These defaults stay when an argument is missing: id 0 is still sent in the URL and the send
     * body, and an empty table gives the path "get/".
     */
    private long id = 0;
    private String table = "";
    private Param params = null;

    /**
     * Running sum of the vertical scroll deltas. Pull-to-refresh is allowed only while it is zero,
     * i.e. back where scrolling started.
     */
    private int scrollOffset = 0;

    /**
     * Each argument is read in its own try block, so a failure on one key is logged at level 4 and
     * the others are still read.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Instancier
        context = getContext();
        activity = getActivity();

        // store view
        View view = inflater.inflate(R.layout.fragment_qcm, container, false);
        ButterKnife.bind(this, view);
        rootView = view;

        // Retrieve arguments
        Bundle arguments = getArguments();

        if(arguments != null)
        {
            try
            {
                if(arguments.containsKey("id"))
                {
                    this.id = arguments.getLong("id", 0);
                }
            }
            catch(Exception e)
            {
                AppState.getInstance().logger.log(context, 4, "QcmFragment - Error in onCreate() [mId] : " + e.getMessage(), false);
            }

            try
            {
                if(arguments.containsKey("table"))
                {
                    this.table = arguments.getString("table", "");
                }
            }
            catch(Exception e)
            {
                AppState.getInstance().logger.log(context, 4, "QcmFragment - Error in onCreate() [mTable] : " + e.getMessage(), false);
            }

            try
            {
                if(arguments.containsKey("params"))
                {
                    Bundle aParams = arguments.getBundle("params");

                    if(aParams != null)
                    {
                        // A new Param starts with its own defaults. getString and getLong with a
                        // default keep that default for any key missing from the bundle, so a
                        // partial bundle gives a partly filled Param.
                        this.params = new Param();
                        this.params.parent_id = aParams.getString("parent_id", this.params.parent_id);
                        this.params.ref_table = aParams.getString("ref_table", this.params.ref_table);
                        this.params.type = aParams.getString("type", this.params.type);
                        this.params.ref_id = aParams.getLong("ref_id", this.params.ref_id);
                    }
                }
            }
            catch(Exception e)
            {
                AppState.getInstance().logger.log(context, 4, "QcmFragment - Error in onCreate() [mParams] : " + e.getMessage(), false);
            }
        }

        // Preset variables
        items = new ArrayList<>();
        // Fragment fields outlive a destroyed view, for example on the back stack. Resetting here
        // keeps a new view from starting with an old list or scroll sum.
        scrollOffset = 0;

        // Construct adapter
        adapter = new QcmAdapter(activity, items);

        // Populate view
        _rv_content.setLayoutManager(new LinearLayoutManager(context));
        _rv_content.setItemAnimator(new DefaultItemAnimator());
        _rv_content.setAdapter(adapter);
        _rv_content.setNestedScrollingEnabled(false);

        // The method reference matches the listener's single direction argument, which onRefresh
        // ignores.
        _sr_content.setOnRefreshListener(this::onRefresh);
        _sr_content.setColorSchemeColors(ContextCompat.getColor(context, AppHelper.getThemeColor()));

        _rv_content.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down and negative when scrolling up. For example,
                // +120 and then -120 returns the sum to 0 and re-enables refresh.
                scrollOffset += dy;

                if (scrollOffset == 0)
                {
                    _sr_content.setEnabled(true);
                }
                else
                {
                    _sr_content.setEnabled(false);
                }
            }
        });

        // submitAnswers decides whether anything is sent; the button itself does no checking.
        _button_send.setOnClickListener(this::submitAnswers);

        // Without this flag Android never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);

        return view;
    }

    /**
     * When offline, the refresh spinner is stopped and nothing is requested. Otherwise requestQcm
     * shows its own loading overlay, so the spinner is stopped as soon as the call returns.
     */
    private void onRefresh(SwipyRefreshLayoutDirection direction)
    {
        AppState.getInstance().logger.logAction(context);

        if (!AppState.getInstance().logger.isConnected(context))
        {
            _sr_content.setRefreshing(false);

            return;
        }

        requestQcm();

        _sr_content.setRefreshing(false);
    }

    /**
     * Reads the rows the adapter is showing (filteredItems) and writes one boolean per option
     * under the key "<question id>-<option number>". A rating question counts as answered once
     * iRating is above 0. A choice question counts as answered when any of its six flags is set.
     * If a JSONException is thrown for a question, it is logged and the completeness check skips
     * that question.
     */
    private void submitAnswers(View button_send)
    {
        List<DisplayObject> filteredItems = adapter.filteredItems;
        JSONObject json = new JSONObject();
        // Every question must be answered
        boolean isComplete = true;

        for (DisplayObject item : filteredItems)
        {
            try
            {
                boolean isAnswered = false;

                // A first response of "*" marks a 1-to-5 rating question. reponse_1 must not be
                // null here. For example, iRating 3 writes -1, -2 and -3 as true and -4 and -5 as
                // false.
                if(item.reponse_1.equals("*")) // EXCEPTION
                {
                    json.put(item.id + "-1", item.iRating >= 1);
                    json.put(item.id + "-2", item.iRating >= 2);
                    json.put(item.id + "-3", item.iRating >= 3);
                    json.put(item.id + "-4", item.iRating >= 4);
                    json.put(item.id + "-5", item.iRating >= 5);

                    if(item.iRating > 0)
                    {
                        isAnswered = true;
                    }
                }
                else // SIMPLE
                {
                    // A choice question always sends all six flags, including those for options
                    // whose text is empty and which are hidden on screen.
                    json.put(item.id + "-1", item.reponse_1_selected);
                    json.put(item.id + "-2", item.reponse_2_selected);
                    json.put(item.id + "-3", item.reponse_3_selected);
                    json.put(item.id + "-4", item.reponse_4_selected);
                    json.put(item.id + "-5", item.reponse_5_selected);
                    json.put(item.id + "-6", item.reponse_6_selected);

                    if
                    (
                        item.reponse_1_selected ||
                        item.reponse_2_selected ||
                        item.reponse_3_selected ||
                        item.reponse_4_selected ||
                        item.reponse_5_selected ||
                        item.reponse_6_selected
                    )
                    {
                        isAnswered = true;
                    }
                }

                isComplete = isComplete && isAnswered;
            }
            catch(JSONException e)
            {
                AppState.getInstance().logger.log(context, 4, "QcmFragment - Error in doCallGetQcm() : " + e.getMessage(), false);
            }
        }

        // When any question is unanswered, a message is shown and nothing is sent. The selections
        // stay on the items, so the user can finish and tap again.
        if(!isComplete)
        {
            AppState.getInstance().logger.log(context, 1, getString(R.string.error_fill_all_fields), true);
        }
        else
        {
            // An empty list leaves isComplete true, so an empty aValues object is sent.
            sendQcm(json);
        }
    }

    /**
     * Runs each time the fragment starts, including on return to it, so the questionnaire is
     * fetched again and showQcm rebuilds the list.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        AppState.getInstance().isLoading = true;

        requestQcm();
    }

    /**
     * The menu is inflated through the activity's inflater. The inflater passed in is only handed
     * on to the superclass.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        activity.getMenuInflater().inflate(R.menu.activity_main_menu_toolbar_empty, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Each value in the entry's aKeyChilds map gives a question id, and JsonHelper.findQcmQuestion
     * resolves it to a full question. onRequestResult calls JsonHelper.addReferences with the
     * reply before it reaches this method.
     */
    private void showQcm(DisplayObject entry)
    {
        // Sort content
        List<DisplayObject> children = new ArrayList<>();

        for (Map.Entry<String, KeyChilds> item : entry.aKeyChilds.entrySet()) // Parse all keys
        {
            children.add(JsonHelper.findQcmQuestion(item.getValue().id));
        }

        // Collections.sort is stable, so questions with the same order keep the map's iteration
        // order.
        Collections.sort(children, (first, second) -> compareByOrder(first, second));

        // Inject
        items.clear();
        items.addAll(children);
        // A full refresh rebinds every row, since any number of rows may have changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * The two order values are compared as longs, so a date in milliseconds sorts as it is. For
     * example, orders 2 and 5 sort 2 first.
     */
    private int compareByOrder(DisplayObject first, DisplayObject second)
    {
        // Long.compare returns the sign directly. Subtracting two longs and narrowing the result
        // to int could overflow and flip the order.
        return Long.compare(first.getOrder(context), second.getOrder(context));
    }

    /**
     * Collapses runs of spaces after trimming, so "  Quiz   one " becomes "Quiz one". A null
     * oEntry leaves the header and list unchanged, but the loading overlay is still hidden.
     */
    private void showMainObject(PayloadHolder response)
    {
        MainObject mainObject = response.getData();

        // Set title
        Objects.requireNonNull(getActivity()).setTitle(mainObject.sTitle.trim().replaceAll(" +", " "));

        // Set content
        DisplayObject entry = mainObject.oEntry;

        if(entry != null)
        {
            // entry.content must not be null. The header is hidden when the trimmed text comes out
            // empty and shown with spaces collapsed otherwise.
            if(AppHelper.valueOrDefault("", entry.content.trim()).isEmpty())
            {
                _title.setVisibility(View.GONE);
            }
            else
            {
                _title.setText(entry.content.trim().replaceAll(" +", " "));
                _title.setVisibility(View.VISIBLE);
            }

            showQcm(entry);
        }

        // Runs whether or not an entry was present, so the overlay never stays up after a
        // successful reply.
        AppHelper.hideLoading(context, activity, rootView, true);
    }

    /**
     * Called by GetQcmCallback with the flag from AppHelper.sendRequest, and by onRequestResult
     * with true. True only hides the overlay. False also shows a message, which needs getString
     * and therefore the isAdded check before it, since getString throws when the fragment is
     * detached.
     */
    private void onGetQcmFailed(Boolean exit)
    {
        if(!isAdded())
        {
            return;
        }

        AppHelper.hideLoading(context, activity, rootView, true);

        if(!exit)
        {
            AppState.getInstance().logger.log(context, 1, getString(R.string.custom_onGetFolderListFailed), true);
        }
    }

    /**
     * Builds the fetch body from AppHelper.buildRequestBody and adds a "q" object holding only the
     * filters that are set. For example, parent_id "12", empty ref_table and type, and ref_id 0
     * give q = {"parent_id":"12"}. If building the request throws, the error is logged and the
     * overlay is hidden so it does not stay on screen.
     */
    private void requestQcm()
    {
        requestMode = 0;

        try
        {
            AppHelper.showLoading(context, activity, rootView, "");

            // This local params shadows the field. The field is always read as this.params below.
            JSONObject params = AppHelper.buildRequestBody(context);

            if(this.params != null)
            {
                JSONObject q = new JSONObject();

                // parent_id, ref_table and type must not be null, because equals is called on
                // them.
                if(!this.params.parent_id.equals(""))
                {
                    q.put("parent_id", this.params.parent_id);
                }

                if(!this.params.ref_table.equals(""))
                {
                    q.put("ref_table", this.params.ref_table);
                }

                if(!this.params.type.equals(""))
                {
                    q.put("type", this.params.type);
                }

                if(this.params.ref_id != 0)
                {
                    q.put("ref_id", this.params.ref_id);
                }

                params.put("q", q);
            }

            JSONObject headers = AppHelper.getHeaders(context);
            // The request goes to a path built from the table argument, with the record id added
            // by JsonHelper.buildJsonPath.
            String url = JsonHelper.buildJsonPath("get/" + table, id);

            // The name "doCallGetQcm" is what onRequestResult switches on, so it must match the
            // case label there. The reply goes to ResponseCallback and a failure flag goes to
            // GetQcmCallback.
            AppHelper.sendRequest
            (
                context, activity, "doCallGetQcm", null, url, params, headers, Request.Priority.HIGH, "QcmFragment",
                new ResponseCallback(),
                new GetQcmCallback()
            );
        }
        catch(Exception e)
        {
            AppState.getInstance().logger.log(context, 4, "QcmFragment - Error in doCallGetQcm() : " + e.getMessage(), false);
            AppHelper.hideLoading(context, activity, rootView, true);
        }
    }

    /**
     * After the confirmation and hiding the overlay, the questionnaire screen is popped so the
     * user returns to the previous one. activity must be a FragmentActivity for the cast.
     */
    private void onSendSuccess()
    {
        AppState.getInstance().logger.log(context, 1, getString(R.string.custom_onQcmSend), true);
        AppHelper.hideLoading(context, activity, rootView, true);

        MainActivity.popFragmentStack((FragmentActivity) activity);
    }

    /**
     * Same shape as onGetQcmFailed: true only hides the overlay, and false also shows a message,
     * guarded by isAdded for getString.
     */
    private void onSendFailed(Boolean exit)
    {
        if(!isAdded())
        {
            return;
        }

        AppHelper.hideLoading(context, activity, rootView, true);

        if(!exit)
        {
            AppState.getInstance().logger.log(context, 1, getString(R.string.custom_onGetFolderListFailed), true);
        }
    }

    /**
     * Posts the answers to a fixed endpoint. The body is the common request body plus the record
     * id, a submit flag and the answer map built by submitAnswers.
     */
    private void sendQcm(JSONObject json)
    {
        requestMode = 1;

        try
        {
            AppHelper.showLoading(context, activity, rootView, "");

            JSONObject params = AppHelper.buildRequestBody(context);

            // Add specific parameters
            params.put("id", id);
            params.put("bSubmit", true);
            params.put("aValues", json);

            JSONObject headers = AppHelper.getHeaders(context);

            // "doCallSendQcm" must match the case in onRequestResult that leads to onSendSuccess.
            AppHelper.sendRequest
            (
                context, activity, "doCallSendQcm", null, "module/qcm/display.json", params, headers, Request.Priority.HIGH, "QcmFragment",
                new ResponseCallback(),
                new SendQcmCallback()
            );
        }
        catch(Exception e)
        {
            AppState.getInstance().logger.log(context, 4, "QcmFragment - Error in doCallGetQcm() : " + e.getMessage(), false);
            AppHelper.hideLoading(context, activity, rootView, true);
        }
    }

    /**
     * Public so the callback classes can reach it. The error text chosen by requestMode is handed
     * to AppHelper.checkResponse. On success the reply's references are registered, then it is
     * routed by its name. On failure the matching handler is called with true, so it only hides
     * the overlay and adds no message of its own.
     */
    public void onRequestResult(PayloadHolder response)
    {
        // A reply that comes after the user left this screen is dropped.
        if(!isAdded())
        {
            return;
        }

        String error = "";

        // A requestMode other than 0 or 1 leaves the error text empty.
        switch(requestMode)
        {
            case 0:
            {
                error = getString(R.string.custom_onGetFolderListFailed);
                break;
            }

            case 1:
            {
                error = getString(R.string.custom_onGetFolderListFailed);
                break;
            }
        }

        if(AppHelper.checkResponse(context, activity, rootView, response, error))
        {
            JsonHelper.addReferences(response.getData(), context, false);

            // Routing uses the reply's own name, not requestMode. A reply whose name matches
            // neither case is registered but otherwise ignored.
            switch(response.getName())
            {
                case "doCallGetQcm": showMainObject(response); break;
                case "doCallSendQcm": onSendSuccess(); break;
            }
        }
        else
        {
            switch(requestMode)
            {
                case 0:
                {
                    onGetQcmFailed(true);
                    break;
                }

                case 1:
                {
                    onSendFailed(true);
                    break;
                }
            }
        }
    }

    /**
     * Non-static inner class, so compute reaches the fragment's methods. It passes the result
     * given to the callable on to onRequestResult and returns null to satisfy Void.
     */
    @SuppressWarnings("Duplicates")
    class ResponseCallback extends ResultCallable<PayloadHolder>
    {
        @Override
        public Void compute()
        {
            PayloadHolder response = getResult();

            onRequestResult(response);
            return null;
        }
    }

    /**
     * Passes the Boolean failure flag from the fetch on to onGetQcmFailed.
     */
    @SuppressWarnings("Duplicates")
    class GetQcmCallback extends ResultCallable<Boolean>
    {
        @Override
        public Void compute()
        {
            Boolean exit = getResult();

            onGetQcmFailed(exit);
            return null;
        }
    }

    /**
     * Passes the Boolean failure flag from the send on to onSendFailed.
     */
    @SuppressWarnings("Duplicates")
    class SendQcmCallback extends ResultCallable<Boolean>
    {
        @Override
        public Void compute()
        {
            Boolean exit = getResult();

            onSendFailed(exit);
            return null;
        }
    }

    /**
     * Declared as a raw RecyclerView.Adapter, so binding casts each holder to QcmViewHolder. items
     * and filteredItems begin as the fragment's list, and only the filter reassigns filteredItems.
     */
    class QcmAdapter extends RecyclerView.Adapter implements Filterable
    {
        /**
         * Inside the filter's comparator this field shadows the fragment's context. Row binding
         * names QcmFragment.this.context explicitly.
         */
        private Context context;
        private List<DisplayObject> items;
        private List<DisplayObject> filteredItems;

        QcmAdapter(Context context, List<DisplayObject> items)
        {
            this.context = context;
            this.items = items;
            this.filteredItems = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createQcmViewHolder(parent, viewType);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // The cast holds because createQcmViewHolder makes the only holder type this adapter
            // returns.
            bindViewHolder((QcmViewHolder) holder, position);
        }

        public QcmViewHolder createQcmViewHolder(ViewGroup parent, int viewType)
        {
            // Every row uses the same layout. Both the rating and the choice sections are in it,
            // and bindViewHolder shows one of them.
            View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_qcm_raw, parent, false);

            return new QcmViewHolder(view);
        }

        /**
         * Rows are recycled, so every branch sets each view's visibility, color and listener both
         * ways. A view bound as a rating row may later be bound as a choice row and must not keep
         * the old state.
         */
        @SuppressWarnings("UnusedParameters")
        @SuppressLint("SetTextI18n")
        public void bindViewHolder(QcmViewHolder holder, int position)
        {
            // position indexes filteredItems, the same list getItemCount counts.
            DisplayObject item = filteredItems.get(position);

            // Set texts
            if(AppHelper.valueOrDefault("", AppHelper.formatText(item.title)).isEmpty())
            {
                holder.titleView.setVisibility(View.GONE);
            }
            else
            {
                holder.titleView.setText(AppHelper.formatText(item.title));
                holder.titleView.setVisibility(View.VISIBLE);
            }

            // Set button visibility
            if(item.reponse_1.equals("*")) // EXCEPTION
            {
                if(item.iRating >= 1)
                {
                    holder.rate1View.setColorFilter(ContextCompat.getColor(QcmFragment.this.context, R.color.LIKE_COLOR), PorterDuff.Mode.MULTIPLY);
                }
                else
                {
                    holder.rate1View.setColorFilter(ContextCompat.getColor(QcmFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE), PorterDuff.Mode.MULTIPLY);
                }

                if(item.iRating >= 2)
                {
                    holder.rate2View.setColorFilter(ContextCompat.getColor(QcmFragment.this.context, R.color.LIKE_COLOR), PorterDuff.Mode.MULTIPLY);
                }
                else
                {
                    holder.rate2View.setColorFilter(ContextCompat.getColor(QcmFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE), PorterDuff.Mode.MULTIPLY);
                }

                if(item.iRating >= 3)
                {
                    holder.rate3View.setColorFilter(ContextCompat.getColor(QcmFragment.this.context, R.color.LIKE_COLOR), PorterDuff.Mode.MULTIPLY);
                }
                else
                {
                    holder.rate3View.setColorFilter(ContextCompat.getColor(QcmFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE), PorterDuff.Mode.MULTIPLY);
                }

                if(item.iRating >= 4)
                {
                    holder.rate4View.setColorFilter(ContextCompat.getColor(QcmFragment.this.context, R.color.LIKE_COLOR), PorterDuff.Mode.MULTIPLY);
                }
                else
                {
                    holder.rate4View.setColorFilter(ContextCompat.getColor(QcmFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE), PorterDuff.Mode.MULTIPLY);
                }

                if(item.iRating >= 5)
                {
                    holder.rate5View.setColorFilter(ContextCompat.getColor(QcmFragment.this.context, R.color.LIKE_COLOR), PorterDuff.Mode.MULTIPLY);
                }
                else
                {
                    holder.rate5View.setColorFilter(ContextCompat.getColor(QcmFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE), PorterDuff.Mode.MULTIPLY);
                }

                // The listeners are set on every bind so each lambda holds the item now shown. A
                // recycled view would otherwise change the item it showed before.
                holder.rate1View.setOnClickListener(v -> setRating1(item, v));
                holder.rate2View.setOnClickListener(v -> setRating2(item, v));
                holder.rate3View.setOnClickListener(v -> setRating3(item, v));
                holder.rate4View.setOnClickListener(v -> setRating4(item, v));
                holder.rate5View.setOnClickListener(v -> setRating5(item, v));

                // Control layout
                holder.ratingLayout.setVisibility(View.VISIBLE);
                holder.qcmLayout.setVisibility(View.GONE);
            }
            else // SIMPLE
            {
                // reponse_1 to reponse_6 must not be null. An empty text hides that option.
                holder.response1View.setText(item.reponse_1);
                holder.response2View.setText(item.reponse_2);
                holder.response3View.setText(item.reponse_3);
                holder.response4View.setText(item.reponse_4);
                holder.response5View.setText(item.reponse_5);
                holder.response6View.setText(item.reponse_6);

                if(item.reponse_1.equals(""))
                {
                    holder.response1View.setVisibility(View.GONE);
                }
                else
                {
                    holder.response1View.setVisibility(View.VISIBLE);
                }

                if(item.reponse_2.equals(""))
                {
                    holder.response2View.setVisibility(View.GONE);
                }
                else
                {
                    holder.response2View.setVisibility(View.VISIBLE);
                }

                if(item.reponse_3.equals(""))
                {
                    holder.response3View.setVisibility(View.GONE);
                }
                else
                {
                    holder.response3View.setVisibility(View.VISIBLE);
                }

                if(item.reponse_4.equals(""))
                {
                    holder.response4View.setVisibility(View.GONE);
                }
                else
                {
                    holder.response4View.setVisibility(View.VISIBLE);
                }

                if(item.reponse_5.equals(""))
                {
                    holder.response5View.setVisibility(View.GONE);
                }
                else
                {
                    holder.response5View.setVisibility(View.VISIBLE);
                }

                if(item.reponse_6.equals(""))
                {
                    holder.response6View.setVisibility(View.GONE);
                }
                else
                {
                    holder.response6View.setVisibility(View.VISIBLE);
                }

                // A selected option gets the DEFAULT_COLOR_ALT background with white text. An
                // unselected one goes back to the grey background and grey text, which recycling
                // requires.
                if(item.reponse_1_selected)
                {
                    holder.response1View.setBackgroundColor(ContextCompat.getColor(QcmFragment.this.context, R.color.DEFAULT_COLOR_ALT));
                    holder.response1View.setTextColor(ContextCompat.getColor(QcmFragment.this.context, R.color.WHITE_COLOR));
                }
                else
                {
                    holder.response1View.setBackgroundColor(ContextCompat.getColor(QcmFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE_HOME));
                    holder.response1View.setTextColor(ContextCompat.getColor(QcmFragment.this.context, R.color.CUSTOM_GREY_COLOR));
                }

                if(item.reponse_2_selected)
                {
                    holder.response2View.setBackgroundColor(ContextCompat.getColor(QcmFragment.this.context, R.color.DEFAULT_COLOR_ALT));
                    holder.response2View.setTextColor(ContextCompat.getColor(QcmFragment.this.context, R.color.WHITE_COLOR));
                }
                else
                {
                    holder.response2View.setBackgroundColor(ContextCompat.getColor(QcmFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE_HOME));
                    holder.response2View.setTextColor(ContextCompat.getColor(QcmFragment.this.context, R.color.CUSTOM_GREY_COLOR));
                }

                if(item.reponse_3_selected)
                {
                    holder.response3View.setBackgroundColor(ContextCompat.getColor(QcmFragment.this.context, R.color.DEFAULT_COLOR_ALT));
                    holder.response3View.setTextColor(ContextCompat.getColor(QcmFragment.this.context, R.color.WHITE_COLOR));
                }
                else
                {
                    holder.response3View.setBackgroundColor(ContextCompat.getColor(QcmFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE_HOME));
                    holder.response3View.setTextColor(ContextCompat.getColor(QcmFragment.this.context, R.color.CUSTOM_GREY_COLOR));
                }

                if(item.reponse_4_selected)
                {
                    holder.response4View.setBackgroundColor(ContextCompat.getColor(QcmFragment.this.context, R.color.DEFAULT_COLOR_ALT));
                    holder.response4View.setTextColor(ContextCompat.getColor(QcmFragment.this.context, R.color.WHITE_COLOR));
                }
                else
                {
                    holder.response4View.setBackgroundColor(ContextCompat.getColor(QcmFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE_HOME));
                    holder.response4View.setTextColor(ContextCompat.getColor(QcmFragment.this.context, R.color.CUSTOM_GREY_COLOR));
                }

                if(item.reponse_5_selected)
                {
                    holder.response5View.setBackgroundColor(ContextCompat.getColor(QcmFragment.this.context, R.color.DEFAULT_COLOR_ALT));
                    holder.response5View.setTextColor(ContextCompat.getColor(QcmFragment.this.context, R.color.WHITE_COLOR));
                }
                else
                {
                    holder.response5View.setBackgroundColor(ContextCompat.getColor(QcmFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE_HOME));
                    holder.response5View.setTextColor(ContextCompat.getColor(QcmFragment.this.context, R.color.CUSTOM_GREY_COLOR));
                }

                if(item.reponse_6_selected)
                {
                    holder.response6View.setBackgroundColor(ContextCompat.getColor(QcmFragment.this.context, R.color.DEFAULT_COLOR_ALT));
                    holder.response6View.setTextColor(ContextCompat.getColor(QcmFragment.this.context, R.color.WHITE_COLOR));
                }
                else
                {
                    holder.response6View.setBackgroundColor(ContextCompat.getColor(QcmFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE_HOME));
                    holder.response6View.setTextColor(ContextCompat.getColor(QcmFragment.this.context, R.color.CUSTOM_GREY_COLOR));
                }

                holder.response1View.setOnClickListener(v -> toggleResponse1(item, v));
                holder.response2View.setOnClickListener(v -> toggleResponse2(item, v));
                holder.response3View.setOnClickListener(v -> toggleResponse3(item, v));
                holder.response4View.setOnClickListener(v -> toggleResponse4(item, v));
                holder.response5View.setOnClickListener(v -> toggleResponse5(item, v));
                holder.response6View.setOnClickListener(v -> toggleResponse6(item, v));

                // Control layout
                holder.ratingLayout.setVisibility(View.GONE);
                holder.qcmLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Sets the rating outright rather than toggling it, so tapping the same star again keeps
         * the value. No handler here sets it back to 0. The full refresh redraws the stars.
         */
        private void setRating1(DisplayObject item, @SuppressWarnings("UnusedParameters") View v)
        {
            AppState.getInstance().logger.logAction(QcmFragment.this.context);

            item.iRating = 1;

            adapter.notifyDataSetChanged(); // Required to refresh
        }

        /**
         * Same as setRating1 with value 2, which colors stars 1 and 2.
         */
        private void setRating2(DisplayObject item, @SuppressWarnings("UnusedParameters") View v)
        {
            AppState.getInstance().logger.logAction(QcmFragment.this.context);

            item.iRating = 2;

            adapter.notifyDataSetChanged(); // Required to refresh
        }

        /**
         * Same as setRating1 with value 3.
         */
        private void setRating3(DisplayObject item, @SuppressWarnings("UnusedParameters") View v)
        {
            AppState.getInstance().logger.logAction(QcmFragment.this.context);

            item.iRating = 3;

            adapter.notifyDataSetChanged(); // Required to refresh
        }

        /**
         * Same as setRating1 with value 4.
         */
        private void setRating4(DisplayObject item, @SuppressWarnings("UnusedParameters") View v)
        {
            AppState.getInstance().logger.logAction(QcmFragment.this.context);

            item.iRating = 4;

            adapter.notifyDataSetChanged(); // Required to refresh
        }

        /**
         * Same as setRating1 with value 5, which colors all five stars.
         */
        private void setRating5(DisplayObject item, @SuppressWarnings("UnusedParameters") View v)
        {
            AppState.getInstance().logger.logAction(QcmFragment.this.context);

            item.iRating = 5;

            adapter.notifyDataSetChanged(); // Required to refresh
        }

        /**
         * Flips option 1. For a single-choice question every other flag is cleared, so at most one
         * stays set. Tapping the selected option clears it and leaves none. For example, with
         * option 2 selected, tapping 1 gives 1 true and 2 false.
         */
        private void toggleResponse1(DisplayObject item, @SuppressWarnings("UnusedParameters") View v)
        {
            AppState.getInstance().logger.logAction(QcmFragment.this.context);

            item.reponse_1_selected = !item.reponse_1_selected;

            if(!item.multiple)
            {
                item.reponse_2_selected = false;
                item.reponse_3_selected = false;
                item.reponse_4_selected = false;
                item.reponse_5_selected = false;
                item.reponse_6_selected = false;
            }

            adapter.notifyDataSetChanged(); // Required to refresh
        }

        /**
         * Same toggle rule as toggleResponse1, applied to option 2.
         */
        private void toggleResponse2(DisplayObject item, @SuppressWarnings("UnusedParameters") View v)
        {
            AppState.getInstance().logger.logAction(QcmFragment.this.context);

            item.reponse_2_selected = !item.reponse_2_selected;

            if(!item.multiple)
            {
                item.reponse_1_selected = false;
                item.reponse_3_selected = false;
                item.reponse_4_selected = false;
                item.reponse_5_selected = false;
                item.reponse_6_selected = false;
            }

            adapter.notifyDataSetChanged(); // Required to refresh
        }

        /**
         * Same toggle rule, applied to option 3.
         */
        private void toggleResponse3(DisplayObject item, @SuppressWarnings("UnusedParameters") View v)
        {
            AppState.getInstance().logger.logAction(QcmFragment.this.context);

            item.reponse_3_selected = !item.reponse_3_selected;

            if(!item.multiple)
            {
                item.reponse_1_selected = false;
                item.reponse_2_selected = false;
                item.reponse_4_selected = false;
                item.reponse_5_selected = false;
                item.reponse_6_selected = false;
            }

            adapter.notifyDataSetChanged(); // Required to refresh
        }

        /**
         * Same toggle rule, applied to option 4.
         */
        private void toggleResponse4(DisplayObject item, @SuppressWarnings("UnusedParameters") View v)
        {
            AppState.getInstance().logger.logAction(QcmFragment.this.context);

            item.reponse_4_selected = !item.reponse_4_selected;

            if(!item.multiple)
            {
                item.reponse_1_selected = false;
                item.reponse_2_selected = false;
                item.reponse_3_selected = false;
                item.reponse_5_selected = false;
                item.reponse_6_selected = false;
            }

            adapter.notifyDataSetChanged(); // Required to refresh
        }

        /**
         * Same toggle rule, applied to option 5.
         */
        private void toggleResponse5(DisplayObject item, @SuppressWarnings("UnusedParameters") View v)
        {
            AppState.getInstance().logger.logAction(QcmFragment.this.context);

            item.reponse_5_selected = !item.reponse_5_selected;

            if(!item.multiple)
            {
                item.reponse_1_selected = false;
                item.reponse_2_selected = false;
                item.reponse_3_selected = false;
                item.reponse_4_selected = false;
                item.reponse_6_selected = false;
            }

            adapter.notifyDataSetChanged(); // Required to refresh
        }

        /**
         * Same toggle rule, applied to option 6.
         */
        private void toggleResponse6(DisplayObject item, @SuppressWarnings("UnusedParameters") View v)
        {
            AppState.getInstance().logger.logAction(QcmFragment.this.context);

            item.reponse_6_selected = !item.reponse_6_selected;

            if(!item.multiple)
            {
                item.reponse_1_selected = false;
                item.reponse_2_selected = false;
                item.reponse_3_selected = false;
                item.reponse_4_selected = false;
                item.reponse_5_selected = false;
            }

            adapter.notifyDataSetChanged(); // Required to refresh
        }

        @Override
        public int getItemCount()
        {
            // Counts the list the rows are bound from, so it stays in step with bindViewHolder.
            return filteredItems.size();
        }

        /**
         * Android runs performFiltering on a worker thread and publishResults on the main thread.
         * Whatever the query, the result here is the full items list. The query must not be null,
         * because toString is called on it.
         */
        @Override
        public Filter getFilter()
        {
            return new Filter()
            {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence)
                {
                    if(charSequence.toString().isEmpty())
                    {
                        QcmAdapter.this.filteredItems = items;
                    }
                    else
                    {
                        // Search all for none empty search request
                        QcmAdapter.this.filteredItems = items;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = QcmAdapter.this.filteredItems;

                    return filterResults;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults)
                {
                    // The values are the fragment's items list, created as an ArrayList, so the
                    // cast holds. Sorting here reorders that shared list itself.
                    QcmAdapter.this.filteredItems = (ArrayList<DisplayObject>) filterResults.values;
                    Collections.sort(QcmAdapter.this.filteredItems, (first, second) -> compareByOrder(first, second));

                    QcmAdapter.this.notifyDataSetChanged();
                }

                // Same ascending order as the fragment's comparator, but getOrder gets the
                // adapter's context field.
                private int compareByOrder(DisplayObject first, DisplayObject second)
                {
                    return Long.compare(first.getOrder(context), second.getOrder(context));
                }
            };
        }

        /**
         * Looks up each row's views once, when the holder is created, so binding does not search
         * the view tree again. The ids must exist in the row layout.
         */
        class QcmViewHolder extends RecyclerView.ViewHolder
        {
            CardView cardView;
            TextView titleView;
            LinearLayout ratingLayout;
            ImageView rate1View;
            ImageView rate2View;
            ImageView rate3View;
            ImageView rate4View;
            ImageView rate5View;
            LinearLayout qcmLayout;
            TextView response1View;
            TextView response2View;
            TextView response3View;
            TextView response4View;
            TextView response5View;
            TextView response6View;

            QcmViewHolder(View view)
            {
                super(view);

                cardView = view.findViewById(R.id.cv_content);
                titleView = view.findViewById(R.id.title);
                ratingLayout = view.findViewById(R.id.rating_linearLayout);
                rate1View = view.findViewById(R.id.rate_1);
                rate2View = view.findViewById(R.id.rate_2);
                rate3View = view.findViewById(R.id.rate_3);
                rate4View = view.findViewById(R.id.rate_4);
                rate5View = view.findViewById(R.id.rate_5);
                qcmLayout = view.findViewById(R.id.qcm_linearLayout);
                response1View = view.findViewById(R.id.response_1);
                response2View = view.findViewById(R.id.response_2);
                response3View = view.findViewById(R.id.response_3);
                response4View = view.findViewById(R.id.response_4);
                response5View = view.findViewById(R.id.response_5);
                response6View = view.findViewById(R.id.response_6);
            }
        }
    }
}
