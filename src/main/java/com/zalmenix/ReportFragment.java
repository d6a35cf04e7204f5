/*
 * Loads one report from the server and shows it as four user counts above a scrolling list of
 * question cards. The arguments set in newInstance supply the report id, the table name and
 * optional filter params. Both onStart and a pull-down refresh call loadReport, whose success and
 * failure come back through ReportResponseTask and ReportFailureTask. A good reply goes through
 * onResponse, showReport and loadQuestions, which gives every question a sort order, and
 * displayQuestions then refills the list that the inner ReportAdapter shares with the fragment.
 * The adapter draws each card either as a five-step rating row or as a pie chart of answer
 * percentages.
 */
package com.zalmenix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.zalmenix.Json.GraphObject;
import com.zalmenix.Json.MainObject;
import com.zalmenix.Json.Param;
import com.zalmenix.Json.QuestionObject;
import com.zalmenix.Json.ResponseObject;
import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.hichartsclasses.HIChart;
import com.highsoft.highcharts.common.hichartsclasses.HICredits;
import com.highsoft.highcharts.common.hichartsclasses.HIDataLabels;
import com.highsoft.highcharts.common.hichartsclasses.HIExporting;
import com.highsoft.highcharts.common.hichartsclasses.HILegend;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPie;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HISeries;
import com.highsoft.highcharts.common.hichartsclasses.HISubtitle;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HITooltip;
import com.highsoft.highcharts.core.HIChartView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * The fields below are filled in onCreateView from the arguments. Loading starts in onStart, which
 * the fragment lifecycle runs after the view exists, so the request always sees the id, table and
 * params.
 */
public class ReportFragment extends Fragment {
    // Set the variables
    private Context context;
    private Activity activity;

    /**
     * Set back to 0 by each loadReport and read by onResponse to decide whether checkResponse gets
     * the failure message.
     */
    private int loadAttempt = 0;
    /**
     * Report id from the "id" argument; it stays 0 when that argument is absent. It is passed with
     * tableName to build the request path.
     */
    private long reportId = 0;
    /**
     * Table part of the request path, appended after "get/"; it stays empty when no "table"
     * argument was given.
     */
    private String tableName = "";
    /**
     * Optional filters; stays null when no "params" bundle was passed, and then the request body
     * gets no "q" entry.
     */
    private Param params = null;
    // End: Set the variables

    // Set the resources variable
    private View rootView;
    /**
     * This same list object is handed to the adapter, so displayQuestions changes it in place
     * rather than replacing it.
     */
    private List<QuestionObject> questions;
    private ReportAdapter adapter;
    /**
     * Running sum of the vertical scroll deltas; 0 means the list is at its top, the only place
     * where pull-to-refresh is enabled.
     */
    private int scrollOffset = 0;
    // End: Set the resources variable

    // Set the view variable
    @BindView(R.id.users) ImageView _users;
    /**
     * Four header icons, each tinted the same way in loadQuestions and each paired with a detail
     * text that holds one user count.
     */
    @BindView(R.id.evaluated) ImageView _evaluated;
    @BindView(R.id.logins) ImageView _logins;
    @BindView(R.id.voted) ImageView _voted;

    @BindView(R.id.users_bigtitle) TextView _users_bigtitle;

    @BindView(R.id.sr_content) SwipyRefreshLayout _sr_content;
    @BindView(R.id.rv_content) RecyclerView _rv_content;

    @BindView(R.id.users_detail) TextView _users_detail;
    @BindView(R.id.evaluated_detail) TextView _evaluated_detail;
    @BindView(R.id.logins_detail) TextView _logins_detail;
    @BindView(R.id.voted_detail) TextView _voted_detail;
    // End: Set the view variable

    public ReportFragment() {}

    /**
     * Puts every value in an argument Bundle so it is restored along with the fragment;
     * onCreateView reads back "id", "table" and "params".
     */
    public static ReportFragment newInstance(String dir, long id, String table, Bundle params) {
        // Resets the shared updater's welcome counter each time a report screen is built.
        AppState.getInstance().updater.welcomeCounter = 0;
        ReportFragment fragment = new ReportFragment();

        Bundle args = new Bundle();
        args.putString("dir", dir);
        args.putLong("id", id);
        args.putString("table", table);
        args.putBundle("params", params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialize the variable and get the dependency
        context = getContext();
        activity = getActivity();

        View view = inflater.inflate(R.layout.fragment_report, container, false);

        // Binding views
        ButterKnife.bind(this, view);
        // Kept for the loading helpers, which take the root view to show and hide the loading
        // state.
        rootView = view;

        // Read the arguments
        Bundle args = getArguments();
        // Each argument is read in its own try block, so a failure on one is logged at level 4 and
        // the others are still read.
        if (args != null) {
            try {
                if (args.containsKey("id")) {
                    reportId = args.getLong("id", 0);
                }
            } catch (Exception e) {
                AppState.getInstance().logger.log(context, 4,
                        "ReportFragment - Error in onCreate() [mId] : " + e.getMessage(),
                        false);
            }
        }

        try {
            if (args != null) {
                if (args.containsKey("table")) {
                    tableName = args.getString("table", "");
                }
            }
        } catch (Exception e) {
            AppState.getInstance().logger.log(context, 4,
                    "ReportFragment - Error in onCreate() [mTable] : " + e.getMessage(),
                    false);
        }

        try {
            if (args != null) {
                if (args.containsKey("params")) {
                    Bundle paramsBundle = args.getBundle("params");
                    if (paramsBundle != null) {
                        // A fresh Param supplies the defaults: each getString and getLong call
                        // falls back to the Param's current value when its key is missing from the
                        // bundle.
                        params = new Param();

                        params.parent_id = paramsBundle.getString("parent_id", params.parent_id);
                        params.ref_table = paramsBundle.getString("ref_table", params.ref_table);
                        params.type = paramsBundle.getString("type", params.type);
                        params.ref_id = paramsBundle.getLong("ref_id", params.ref_id);
                    }
                }
            }
        } catch (Exception e) {
            AppState.getInstance().logger.log(context, 4,
                    "ReportFragment - Error in onCreate() [mParams] : " + e.getMessage(),
                    false);
        }

        // Setup the recycler view
        questions = new ArrayList<>();
        // Starts from the top, which matches the new adapter's empty list.
        scrollOffset = 0;
        // The adapter gets the activity as its context and the same questions list that the
        // fragment fills later.
        adapter = new ReportAdapter(activity, questions);
        _rv_content.setLayoutManager(new LinearLayoutManager(context));
        _rv_content.setItemAnimator(new DefaultItemAnimator());
        _rv_content.setAdapter(adapter);
        _rv_content.setNestedScrollingEnabled(false);

        _sr_content.setOnRefreshListener(this::onRefreshRequested);
        _sr_content.setColorSchemeColors(ContextCompat.getColor(context, AppHelper.getThemeColor()));
        _rv_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Because every dy is added, the sum returns to exactly 0 only when the user
                // scrolls back by the full amount, e.g. +300 and then -300; any other sum turns
                // the refresh gesture off.
                scrollOffset += dy;

                // Only allow pull-to-refresh at the top of the list
                if (scrollOffset == 0) {
                    _sr_content.setEnabled(true);
                } else {
                    _sr_content.setEnabled(false);
                }
            }
        });

        // Setup the toolbar
        setHasOptionsMenu(true);

        return view;
    }

    /**
     * -----------------------------------------------------------------------------------------
     * Refresh Data
     * -----------------------------------------------------------------------------------------
     */
    private void onRefreshRequested(SwipyRefreshLayoutDirection direction) {
        // Update the network status
        AppState.getInstance().logger.checkConnection(context);

        // Handle network connectivity status
        if (!AppState.getInstance().logger.isConnected(context)) {
            // Without a connection the spinner is stopped and no request is sent.
            _sr_content.setRefreshing(false);

            return;
        }

        // loadReport shows its own loading view, so the swipe spinner is turned off as soon as
        // loadReport returns rather than in the reply callbacks.
        loadReport();

        // Set the ui
        _sr_content.setRefreshing(false);
    }

    /**
     * -----------------------------------------------------------------------------------------
     * Load Data
     * -----------------------------------------------------------------------------------------
     */
    @Override
    public void onStart() {
        // Runs every time the fragment starts, so coming back to this screen loads the report
        // again.
        super.onStart();

        // Handle the states
        AppState.getInstance().isLoading = true;

        // Get and Set the remote data
        loadReport();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Fills the toolbar from the activity_main_menu_toolbar_empty resource, using the
        // activity's inflater rather than the one passed in.
        activity.getMenuInflater().inflate(R.menu.activity_main_menu_toolbar_empty, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sorts by order, ascending, by subtracting the int-cast values: orders 201 and 100 give 101,
     * so 100 goes first.
     */
    private void displayQuestions(List<QuestionObject> pQuestions) {
        // Sort the data
        Collections.sort(pQuestions, (fp, sp) -> (int) fp.order - (int) sp.order);

        // Add the data
        questions.clear();
        // Refilling the existing list keeps the adapter, which holds this same list, in step;
        // notifyDataSetChanged then redraws every card.
        questions.addAll(pQuestions);
        adapter.notifyDataSetChanged();
    }

    // Get the questions
    private void loadQuestions(MainObject data) {
        // Group the question
        DisplayObject oEntry = data.oEntry;
        // When the reply has no entry object nothing on screen changes, and the counts and list
        // keep their previous values.
        if (oEntry != null) {
            Map<String, GraphObject> aGraph = oEntry.aGraph;
            List<QuestionObject> pQuestions = new ArrayList<>();
            // Worked orders: a first group with two non-rating and two rating questions gets 100,
            // 101, 200 and 201 and leaves groupStart at 202. The next group then starts at 302 for
            // non-rating and 402 for rating questions.
            long groupStart = 0;

            for (Map.Entry<String, GraphObject> groupEntry : aGraph.entrySet()) {
                GraphObject oGraph = groupEntry.getValue();
                // Rating questions are numbered from 200 and other questions from 100 past the
                // group's start, so after sorting a group's non-rating questions come before its
                // rating ones. Each group starts past the previous group's last rating order, so
                // the groups stay apart after sorting.
                long iRating = groupStart + 200;
                long iOther = groupStart + 100;

                // Only the first question that the group's map yields carries the group title,
                // which bindItem shows as the big heading on that card.
                boolean isFirst = true;
                for (Map.Entry<String, QuestionObject> qEntry : oGraph.aQuestions.entrySet()) {
                    QuestionObject oQuestion = qEntry.getValue();

                    if (isFirst) {
                        oQuestion.title_graph = oGraph.sTitle;
                        isFirst = false;
                    }

                    // bIsRating picks which counter numbers the question, and each counter goes up
                    // by one per question of its kind.
                    if (oQuestion.bIsRating) {
                        oQuestion.order = iRating;
                        iRating++;
                    } else {
                        oQuestion.order = iOther;
                        iOther++;
                    }

                    pQuestions.add(oQuestion);
                }
                groupStart = iRating;
            }

            // The header counts come from aGraphStat and are set once per loaded reply, after the
            // questions are grouped and before the list is refreshed.
            _users_bigtitle.setText(getString(R.string.word_users));

            // Set the normal view
            _users.setColorFilter(
                    ContextCompat.getColor(context, R.color.DEFAULT_COLOR),
                    PorterDuff.Mode.MULTIPLY
            );
            _users_detail.setText(String.valueOf(oEntry.aGraphStat.iUser));

            _evaluated.setColorFilter(
                    ContextCompat.getColor(context, R.color.DEFAULT_COLOR),
                    PorterDuff.Mode.MULTIPLY
            );
            _evaluated_detail.setText(String.valueOf(oEntry.aGraphStat.iUserEveluated));

            _logins.setColorFilter(
                    ContextCompat.getColor(context, R.color.DEFAULT_COLOR),
                    PorterDuff.Mode.MULTIPLY
            );
            _logins_detail.setText(String.valueOf(oEntry.aGraphStat.iUserLogged));

            _voted.setColorFilter(
                    ContextCompat.getColor(context, R.color.DEFAULT_COLOR),
                    PorterDuff.Mode.MULTIPLY
            );
            _voted_detail.setText(String.valueOf(oEntry.aGraphStat.iUserVoted));

            // Show the questions
            displayQuestions(pQuestions);
        }
    }

    // Show the report
    private void showReport(PayloadHolder holder) {
        // Sets the activity title with the outer spaces trimmed and runs of spaces collapsed, so "
        // Team   Review " becomes "Team Review". It then fills the list and hides the loading
        // view.
        MainObject data = holder.getData();

        // Set the title
        Objects.requireNonNull(getActivity()).setTitle(data.sTitle.trim().replaceAll(" +", " "));

        // Get all the questions
        loadQuestions(data);

        // Display the view
        AppHelper.hideLoading(context, activity, rootView, true);
    }

    /**
     * Reached from ReportFailureTask and from onResponse. The isAdded check drops the call once
     * the fragment has left its activity, because getString and the views need it.
     */
    private void onLoadComplete(Boolean pSuccess) {
        if (!isAdded()) {
            return;
        }

        // Display the view
        AppHelper.hideLoading(context, activity, rootView, true);

        // Only a failed load logs the failure message, at level 1 with the last flag set, unlike
        // the level-4 internal logs, which pass false.
        if (!pSuccess) {
            AppState.getInstance().logger.log(context,
                    1,
                    getString(R.string.custom_onGetFolderListFailed),
                    true
            );
        }
    }

    /**
     * Builds the body, headers and url, then sends one high-priority request named
     * "doCallGetReport", the name that onResponse matches on.
     */
    private void loadReport() {
        // Each new load restarts the attempt count, so its first reply is handled as a first
        // attempt.
        loadAttempt = 0;

        try {
            // Show the loading view
            AppHelper.showLoading(context, activity, rootView, "");

            // Init the vars
            JSONObject body = AppHelper.buildRequestBody(context);

            // Check and append params if needed
            if (params != null) {
                // Only filled-in filters are sent: empty strings and a ref_id of 0 are left out,
                // so a Param whose fields are all empty or 0 sends an empty "q" object.
                JSONObject paramsJson = new JSONObject();
                if (!params.parent_id.equals("")) {
                    paramsJson.put("parent_id", params.parent_id);
                }

                if (!params.ref_table.equals("")) {
                    paramsJson.put("ref_table", params.ref_table);
                }

                if (!params.type.equals("")) {
                    paramsJson.put("type", params.type);
                }

                if (params.ref_id != 0) {
                    paramsJson.put("ref_id", params.ref_id);
                }

                // The filter parameters go in the body under "q".
                body.put("q", paramsJson);
            }

            // Set the headers
            JSONObject headers = AppHelper.getHeaders(context);

            // Set the url
            String url = JsonHelper.buildJsonPath("get" + "/" + tableName, reportId);

            // The last two arguments are the callbacks: the success task passes the reply to
            // onResponse and the failure task passes a Boolean to onLoadComplete.
            AppHelper.sendRequest(
                    context,
                    activity,
                    "doCallGetReport",
                    null,
                    url,
                    body,
                    headers,
                    Request.Priority.HIGH,
                    "ReportFragment",

                    new ReportResponseTask(),
                    new ReportFailureTask()
            );
        } catch (Exception e) {
            // Hiding the loading view here stops the screen from staying in its loading state when
            // building or sending the request throws.
            AppState.getInstance().logger.log(context,
                    4,
                    "ReportFragment - Error in doCallGetReport() : " + e.getMessage(),
                    false
            );

            // Display the view
            AppHelper.hideLoading(context, activity, rootView, true);
        }
    }

    /**
     * Success path for every request this fragment sends; the request name picks what is done with
     * the reply.
     */
    public void onResponse(PayloadHolder holder) {
        // A reply that comes after the user left this screen is dropped.
        if (!isAdded()) {
            return;
        }

        // Set and Check if there is any error
        String errorMsg = loadAttempt == 0 ? getString(R.string.custom_onGetFolderListFailed) : "";
        // checkResponse gets the failure message only on the first attempt and an empty one
        // otherwise; a false return means the reply carried errors.
        boolean hasErrors = !AppHelper.checkResponse(context, activity, rootView, holder, errorMsg);

        if (hasErrors) {
            // On a first-attempt error, onLoadComplete(true) only hides the loading view, since
            // the message was already handed to checkResponse; other attempts return without
            // touching the view.
            if (loadAttempt == 0) {
                onLoadComplete(true);
            }
            return;
        }

        // Add the references
        JsonHelper.addReferences(holder.getData(), context, false);

        // References are added before the name check, so they are attached for every reply that
        // passes checkResponse.
        if ("doCallGetReport".equals(holder.getName())) {
            showReport(holder);
        }
    }

    /**
     * Success callback: compute casts getResult to PayloadHolder and hands it to the enclosing
     * fragment's onResponse, and call just runs compute.
     */
    class ReportResponseTask extends ResultCallable {
        @Override
        public Object call() throws Exception {
            return compute();
        }

        @Override
        public Void compute() {
            PayloadHolder holder = (PayloadHolder) getResult();
            ReportFragment.this.onResponse(holder);

            return null;
        }
    }

    /**
     * Failure callback: compute casts getResult to Boolean and passes it to onLoadComplete, which
     * logs the failure message when it is false.
     */
    class ReportFailureTask extends ResultCallable {
        @Override
        public Object call() throws Exception {
            return compute();
        }

        @Override
        public Void compute() {
            Boolean success = (Boolean) getResult();
            ReportFragment.this.onLoadComplete(success);

            return null;
        }
    }

    /**
     * -----------------------------------------------------------------------------------------
     * Custom Adapter
     * -----------------------------------------------------------------------------------------
     */
    class ReportAdapter extends RecyclerView.Adapter implements Filterable {
        /**
         * The adapter's own context, used for the description colours; the rating icons use the
         * fragment's context instead.
         */
        private Context context;

        /**
         * Both lists start as the same object, the fragment's questions list. shownQuestions is
         * the one the rows are drawn and counted from, and a non-empty filter replaces it with a
         * copy of allQuestions.
         */
        private List<QuestionObject> allQuestions;
        private List<QuestionObject> shownQuestions;

        /**
         * One card layout serves both kinds of question: bindItem shows either ratingLayout or
         * pieLayout and hides the other.
         */
        class ReportItemHolder extends RecyclerView.ViewHolder {
            CardView card;
            TextView bigTitle;
            TextView title;
            TextView description;
            TextView description2;
            LinearLayout pieLayout;
            HIChartView pieChart;
            LinearLayout ratingLayout;

            /**
             * Five icon and count pairs, one for each rating step from 1 to 5.
             */
            ImageView rate1Icon;
            TextView rate1Value;
            ImageView rate2Icon;
            TextView rate2Value;
            ImageView rate3Icon;
            TextView rate3Value;
            ImageView rate4Icon;
            TextView rate4Value;
            ImageView rate5Icon;
            TextView rate5Value;

            ReportItemHolder(View view) {
                super(view);

                card = view.findViewById(R.id.cv_content);
                bigTitle = view.findViewById(R.id.bigtitle);
                title = view.findViewById(R.id.title);
                description = view.findViewById(R.id.description);
                description2 = view.findViewById(R.id.description2);

                pieLayout = view.findViewById(R.id.pie_linearLayout);
                pieChart = view.findViewById(R.id.piechart);
                ratingLayout = view.findViewById(R.id.rating_linearLayout);

                rate1Icon = view.findViewById(R.id.rate_1);
                rate1Value = view.findViewById(R.id.rate_1_value);
                rate2Icon = view.findViewById(R.id.rate_2);
                rate2Value = view.findViewById(R.id.rate_2_value);
                rate3Icon = view.findViewById(R.id.rate_3);
                rate3Value = view.findViewById(R.id.rate_3_value);
                rate4Icon = view.findViewById(R.id.rate_4);
                rate4Value = view.findViewById(R.id.rate_4_value);
                rate5Icon = view.findViewById(R.id.rate_5);
                rate5Value = view.findViewById(R.id.rate_5_value);
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from createItemHolder, so this cast always succeeds.
            ReportItemHolder itemHolder = (ReportItemHolder) holder;
            bindItem(itemHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        ReportAdapter(Context pContext, List<QuestionObject> pList) {
            this.context = pContext;
            this.allQuestions = pList;
            this.shownQuestions = pList;
        }

        /**
         * Inflates item_report_raw without attaching it, since RecyclerView attaches rows itself;
         * viewType is not used because every row uses the same layout.
         */
        public ReportItemHolder createItemHolder(ViewGroup parent, int viewType) {
            // Inflate the layout
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_report_raw, parent, false);

            return new ReportItemHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        public void bindItem(ReportItemHolder holder, int position) {
            // Set the variables
            QuestionObject oQuestion = shownQuestions.get(position);

            // Set the general views
            boolean hasBigTitle = !AppHelper.valueOrDefault("", oQuestion.title_graph).equals("");
            // Every optional text sets its visibility in both branches because holders are reused;
            // without the GONE branch a recycled card would keep the previous question's text.
            if (hasBigTitle) {
                holder.bigTitle.setText(oQuestion.title_graph);
                holder.bigTitle.setVisibility(View.VISIBLE);
            } else {
                holder.bigTitle.setVisibility(View.GONE);
            }

            if (!AppHelper.valueOrDefault("", oQuestion.title).equals("")) {
                holder.title.setText(oQuestion.title);
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
            }

            if (!AppHelper.valueOrDefault("", oQuestion.sSousTitle).equals("")) {
                holder.description.setText(oQuestion.sSousTitle);

                // The subtitle colour marks the kind of question: rating questions use
                // DEFAULT_COLOR_ALT and the others LIKE_COLOR.
                if (oQuestion.bIsRating) {
                    holder.description.setTextColor(ContextCompat
                            .getColor(context, R.color.DEFAULT_COLOR_ALT));
                } else {
                    holder.description.setTextColor(ContextCompat
                            .getColor(context, R.color.LIKE_COLOR));
                }

                holder.description.setVisibility(View.VISIBLE);
            } else {
                holder.description.setVisibility(View.GONE);
            }

            if (!AppHelper.valueOrDefault("", oQuestion.sSousTitle2).equals("")) {
                holder.description2.setText(AppHelper.formatText(oQuestion.sSousTitle2));

                // The second subtitle is formatted through AppHelper.formatText and coloured green
                // when bIsCorrect is set, red otherwise.
                if (oQuestion.bIsCorrect) {
                    holder.description2.setTextColor(ContextCompat
                            .getColor(context, R.color.GREEN_COLOR));
                } else {
                    holder.description2.setTextColor(ContextCompat
                            .getColor(context, R.color.RED_COLOR));
                }

                holder.description2.setVisibility(View.VISIBLE);
            } else {
                holder.description2.setVisibility(View.GONE);
            }

            // Then show the respective layouts
            Map<String, ResponseObject> pResponses = oQuestion.aResponses;

            // Show rating view
            if (oQuestion.bIsRating) {
                // Set the icons
                if (oQuestion.iGoodResponseAverage >= 20F) {
                    // Each of the five icons lights up once iGoodResponseAverage reaches 20 times
                    // its step. An average of 65 colours icons 1 to 3 with LIKE_COLOR and greys 4
                    // and 5, and only 100 or more colours all five.
                    holder.rate1Icon.setColorFilter(
                            ContextCompat.getColor(ReportFragment.this.context, R.color.LIKE_COLOR),
                            PorterDuff.Mode.MULTIPLY
                    );
                } else {
                    holder.rate1Icon.setColorFilter(
                            ContextCompat.getColor(ReportFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE),
                            PorterDuff.Mode.MULTIPLY
                    );
                }

                if (oQuestion.iGoodResponseAverage >= 40F) {
                    holder.rate2Icon.setColorFilter(
                            ContextCompat.getColor(ReportFragment.this.context, R.color.LIKE_COLOR),
                            PorterDuff.Mode.MULTIPLY
                    );
                } else {
                    holder.rate2Icon.setColorFilter(
                            ContextCompat.getColor(ReportFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE),
                            PorterDuff.Mode.MULTIPLY
                    );
                }

                if (oQuestion.iGoodResponseAverage >= 60F) {
                    holder.rate3Icon.setColorFilter(
                            ContextCompat.getColor(ReportFragment.this.context, R.color.LIKE_COLOR),
                            PorterDuff.Mode.MULTIPLY
                    );
                } else {
                    holder.rate3Icon.setColorFilter(
                            ContextCompat.getColor(ReportFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE),
                            PorterDuff.Mode.MULTIPLY
                    );
                }

                if (oQuestion.iGoodResponseAverage >= 80F) {
                    holder.rate4Icon.setColorFilter(
                            ContextCompat.getColor(ReportFragment.this.context, R.color.LIKE_COLOR),
                            PorterDuff.Mode.MULTIPLY
                    );
                } else {
                    holder.rate4Icon.setColorFilter(
                            ContextCompat.getColor(ReportFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE),
                            PorterDuff.Mode.MULTIPLY
                    );
                }

                if (oQuestion.iGoodResponseAverage >= 100F) {
                    holder.rate5Icon.setColorFilter(
                            ContextCompat.getColor(ReportFragment.this.context, R.color.LIKE_COLOR),
                            PorterDuff.Mode.MULTIPLY
                    );
                } else {
                    holder.rate5Icon.setColorFilter(
                            ContextCompat.getColor(ReportFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE),
                            PorterDuff.Mode.MULTIPLY
                    );
                }

                // Counts are placed by each response's order from 1 to 5; a response with any
                // other order is not shown.
                for (Map.Entry<String, ResponseObject> rEntry : pResponses.entrySet()) {
                    switch ((int) rEntry.getValue().order) {
                        case 1:
                            holder.rate1Value.setText(String.valueOf(rEntry.getValue().iValue));
                            break;
                        case 2:
                            holder.rate2Value.setText(String.valueOf(rEntry.getValue().iValue));
                            break;
                        case 3:
                            holder.rate3Value.setText(String.valueOf(rEntry.getValue().iValue));
                            break;
                        case 4:
                            holder.rate4Value.setText(String.valueOf(rEntry.getValue().iValue));
                            break;
                        case 5:
                            holder.rate5Value.setText(String.valueOf(rEntry.getValue().iValue));
                            break;
                    }
                }

                // The rating row replaces the pie, and the else branch does the reverse, so a
                // reused card never shows both.
                holder.ratingLayout.setVisibility(View.VISIBLE);
                holder.pieLayout.setVisibility(View.GONE);
            } else {
                // Show pie chart view
                HIColor colorWhite = HIColor.initWithRGBA(255, 255, 255, 1.0);

                // A new option set is built on every bind, so each pie reflects only this
                // question's responses.
                HIOptions chartOptions = new HIOptions();

                HIChart chart = new HIChart();
                // Alpha 0 makes the chart background fully transparent, so the card colour shows
                // through.
                chart.setBackgroundColor(HIColor.initWithRGBA(0, 0, 0, 0.0));
                chart.setType("pie");
                chart.setPlotBorderWidth(null);
                chart.setPlotShadow(false);
                chartOptions.setChart(chart);

                HITitle title = new HITitle();
                title.setText("");
                title.setVerticalAlign("top");
                chartOptions.setTitle(title);

                HISubtitle subtitle = new HISubtitle();
                subtitle.setText("");
                chartOptions.setSubtitle(subtitle);

                HITooltip tooltip = new HITooltip();
                // The tooltip shows the slice's share to one decimal, e.g. a share of 33.333 reads
                // "33.3 %".
                tooltip.setPointFormat("<b>{point.percentage:.1f} %</b>");
                chartOptions.setTooltip(tooltip);

                HILegend legend = new HILegend();
                legend.setEnabled(false);
                chartOptions.setLegend(legend);

                HIPlotOptions plotOptions = new HIPlotOptions();
                plotOptions.setPie(new HIPie());
                plotOptions.getPie().setAllowPointSelect(true);
                plotOptions.getPie().setCursor(null);

                plotOptions.getPie().setDataLabels(new HIDataLabels());
                plotOptions.getPie().getDataLabels().setColor(colorWhite);
                plotOptions.getPie().getDataLabels().setEnabled(false);
                plotOptions.getPie().getDataLabels().setFormat("<b>{point.name}</b>:<br>{point.percentage:.1f} %");

                chartOptions.setPlotOptions(plotOptions);

                HIExporting exporting = new HIExporting();
                exporting.setEnabled(false);
                chartOptions.setExporting(exporting);

                HICredits credits = new HICredits();
                credits.setEnabled(false);
                chartOptions.setCredits(credits);

                // chartColors grows in step with the points, one colour per response, so the n-th
                // colour is used for the n-th slice.
                ArrayList<String> chartColors = new ArrayList<>();
                String chartAnswerDefaultColor = "#434348";
                String chartAnswerTrueColor = "#FC5454";
                String chartAnswerOtherColor1 = "#7CB5EC";
                String chartAnswerOtherColor2 = "#F7A35C";
                String chartAnswerOtherColor3 = "#90ED7D";
                String chartAnswerOtherColor4 = "#C42525";

                HISeries chartSerie = new HISeries();
                chartSerie.setData(new ArrayList());
                chartSerie.getData().clear();

                // Wrong answers take colours in turn from a list of five, starting over after the
                // fifth, so each colour lines up with its slice. Correct answers always take the
                // true colour and are drawn pulled out of the pie.
                int chartColorPosition = 1;

                for (Map.Entry<String, ResponseObject> rEntry : pResponses.entrySet()) {
                    // Set the data
                    ResponseObject oResponse = rEntry.getValue();
                    // Each slice takes the response title as its name and iPC as its value; the
                    // chart works out the shown percentage from the values.
                    HashMap<String, Object> point = new HashMap<>();
                    point.put("name", oResponse.sTitle);
                    point.put("y", oResponse.iPC);
                    // A correct answer is drawn sliced and selected and takes the true colour
                    // without moving the position on. With responses wrong, right, wrong, the
                    // colours are the default, the true colour, then OtherColor1.
                    if (oResponse.bIsTrue) {
                        point.put("sliced", true);
                        point.put("selected", true);

                        chartColors.add(chartAnswerTrueColor);
                    } else {
                        if (chartColorPosition == 1) {
                            chartColors.add(chartAnswerDefaultColor);
                        } else if (chartColorPosition == 2) {
                            chartColors.add(chartAnswerOtherColor1);
                        } else if (chartColorPosition == 3) {
                            chartColors.add(chartAnswerOtherColor2);
                        } else if (chartColorPosition == 4) {
                            chartColors.add(chartAnswerOtherColor3);
                        } else if (chartColorPosition == 5) {
                            chartColors.add(chartAnswerOtherColor4);
                        }

                        // Cycles from 1 to 5: at 5 it becomes 5 % 5 + 1 = 1, so the sixth wrong
                        // answer takes the default colour again.
                        chartColorPosition = chartColorPosition % 5 + 1;
                    }

                    chartSerie.getData().add(point);
                }

                chartOptions.setColors(chartColors);
                chartOptions.setSeries(new ArrayList<HISeries>());
                chartOptions.getSeries().clear();

                HIPie pieOptions = new HIPie();
                pieOptions.setType("pie");
                pieOptions.setData(chartSerie.getData());
                pieOptions.setAllowPointSelect(true);
                pieOptions.setCursor(null);

                HIDataLabels pieDataLabels = new HIDataLabels();
                pieDataLabels.setEnabled(true);
                pieDataLabels.setColor(colorWhite);
                pieDataLabels.setFormat("<b>{point.name}</b>:<br>{point.percentage:.1f}");
                pieDataLabels.setDistance(5);
                pieOptions.setDataLabels(pieDataLabels);

                // The series is set last, as a one-item list holding chartSerie and its points,
                // and the options then go to the chart view, which is made visible.
                chartOptions.setSeries(new ArrayList<HISeries>(Collections.singletonList(chartSerie)));
                holder.pieChart.setOptions(chartOptions);
                holder.pieChart.setVisibility(View.VISIBLE);
                holder.pieChart.b();

                holder.ratingLayout.setVisibility(View.GONE);
                holder.pieLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Counts shownQuestions, the list that bindItem reads from, not allQuestions.
            return shownQuestions.size();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    // An empty query brings back the full shared list. Any other text gives a copy
                    // of every question, since no question is checked against the text.
                    if (charSequence.toString().isEmpty()) {
                        shownQuestions = allQuestions;
                    } else {
                        shownQuestions = new ArrayList<>(allQuestions);
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = shownQuestions;
                    return filterResults;
                }

                // Gets the list built in performFiltering and sorts it by order, with the same
                // comparison as displayQuestions, before every row is redrawn.
                @Override
                protected void publishResults(CharSequence charSequence,
                                              FilterResults filterResults) {
                    // Set the data
                    shownQuestions = (ArrayList<QuestionObject>) filterResults.values;

                    // Sort the data
                    Collections.sort(shownQuestions,
                            (fp, sp) -> (int) fp.order - (int) sp.order);

                    // Show the data
                    notifyDataSetChanged();
                }
            };
        }
    }
}
