/*
 * Loads and shows a report for one user. newInstance puts the user id in the fragment arguments,
 * and onCreateView reads it back, using AppState's current user id when none was given.
 * onCreateView also binds the views and sets up a pull-to-refresh that is enabled only while the
 * list sits at its starting scroll position. Each start or refresh calls loadReport, which sends
 * one request through AppHelper.sendRequest with two callbacks: ReportTask hands the payload to
 * onServerResponse, which checks it and calls showReport, and FolderLoadTask hands a success flag
 * to handleLoadResult. showReport turns the payload's graphs into one ordered list of questions,
 * and the adapter draws each question as either a five-icon rating row or a Highcharts pie. The
 * fragment and the adapter share a single question list, which showQuestions refills in place.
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
 * The lifecycle drives loading: onCreateView builds the list and the refresher, onStart loads on
 * every start, and server callbacks are dropped once the fragment is no longer added.
 */
public class ProfilFragment extends Fragment
{
    /*
    *
    *  Members
    */

    // Activity references
    private Context context;
    /**
     * Both are captured in onCreateView and used by the loading helpers and the adapter, so they
     * are null until the view has been created.
     */
    private Activity activity;

    // Views
    private View rootView;

    @BindView(R.id.users_bigtitle)
    TextView _users_bigtitle;

    @BindView(R.id.users_detail_linearLayout)
    LinearLayout _users_detail_linearLayouts;

    @BindView(R.id.users)
    ImageView _users;

    @BindView(R.id.users_detail)
    TextView _users_detail;

    @BindView(R.id.evaluated)
    ImageView _evaluated;

    @BindView(R.id.evaluated_detail)
    TextView _evaluated_detail;

    @BindView(R.id.logins)
    ImageView _logins;

    @BindView(R.id.logins_detail)
    TextView _logins_detail;

    @BindView(R.id.voted)
    ImageView _voted;

    @BindView(R.id.voted_detail)
    TextView _voted_detail;

    @BindView(R.id.text_pseudo)
    TextView _text_pseudo;

    @BindView(R.id.text_mail)
    TextView _text_mail;

    /**
     * Pull-to-refresh wrapper around the list; the scroll listener turns it off whenever the list
     * is scrolled away from its starting position.
     */
    @BindView(R.id.sr_content)
    SwipyRefreshLayout _sr_content;

    @BindView(R.id.rv_content)
    RecyclerView _rv_content;

    // Report/Question/Response
    private List<QuestionObject> questions;
    /**
     * Built with the same list object as questions, so the adapter reads whatever showQuestions
     * puts into that list.
     */
    private ReportAdapter adapter;

    // Loading/Query
    private int requestAttempts = 0;
    /**
     * -1 means no id was given; onCreateView replaces it with either the argument or the current
     * user id before any request is sent.
     */
    private long userId = -1;
    /**
     * Set in onCreateView and appended to "get/" to form the request path in loadReport.
     */
    private String reportParam = "";

    // Scroll
    private int scrollOffset = 0;

    /*
    *
    *  Constructor
    */

    public static ProfilFragment newInstance(long iUserId)
    {
        // Resets the welcome counter held by AppState every time a profile fragment is built, as a
        // side effect of this factory call.
        AppState.getInstance().updater.welcomeCounter = 0;

        ProfilFragment fragment = new ProfilFragment();

        // give param
        Bundle args = new Bundle();
        // The id travels in the arguments Bundle so it survives fragment recreation; onCreateView
        // reads it back under the same "id" key.
        args.putLong("id", iUserId);
        fragment.setArguments(args);
        return fragment;
    }

    /*
	*	OnCreate
	*/

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Context
        this.context = getContext();
        // Read here rather than in field initialisers because getContext and getActivity return
        // null before the fragment is attached.
        this.activity = getActivity();

        // Get Layout
        View view = inflater.inflate(R.layout.fragment_profil, container, false);
        // Binding must come first: every view call below goes through the fields that this call
        // fills.
        ButterKnife.bind(this, view);
        this.rootView = view;

        // Gives the request path "get/param" in loadReport.
        reportParam = "param";

        // Param
        Bundle bundle = this.getArguments();
        if (bundle != null)
        {
            try
            {
                // containsKey is checked first, so the default of 0 is returned only when "id"
                // holds something that is not a long; when the key is absent, userId keeps -1 and
                // the fallback below applies.
                if(bundle.containsKey("id"))
                    // Default 0
                    userId = bundle.getLong("id", 0);
            }
            catch (Exception ex)
            {
                // A failure here is only logged at level 4, with false as the last argument, and
                // userId keeps whatever value it had.
                AppState.getInstance().logger.log(context, 4, "WelcomeFragment - Error in onCreate() [mId] : " + ex.getMessage(), false);
            }
        }

        // Fallback to current user
        if (userId == -1)
        {
            // Covers a missing Bundle, a missing "id" key and an explicit -1 passed to
            // newInstance; in each case the id held by AppState's updater is used.
            userId = AppState.getInstance().updater.userId;
        }

        // Adapter
        questions = new ArrayList<>();
        // Reset because onCreateView runs again when the view is recreated, and the scroll
        // listener compares this running total to zero.
        scrollOffset = 0;
        // The adapter holds this exact list, so later code must change its contents rather than
        // assign a new list to questions.
        adapter = new ReportAdapter(activity, questions);
        _rv_content.setLayoutManager(new LinearLayoutManager(context));
        _rv_content.setItemAnimator(new DefaultItemAnimator());
        _rv_content.setAdapter(adapter);
        _rv_content.setNestedScrollingEnabled(false);

        // Add refresher
        _sr_content.setOnRefreshListener(direction -> refreshReport(direction));
        // The spinner colour comes from the resource id that AppHelper.getThemeColor returns.
        _sr_content.setColorSchemeColors(ContextCompat.getColor(context, AppHelper.getThemeColor()));

        // Add scroll listener to toggle the refresher
        _rv_content.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                // Visibility
                scrollOffset += dy;
                // scrollOffset is a running sum of dy, so it is 0 only when the list is back where
                // it started. For example, scrolling down 120 px and then up 120 px gives 0 and
                // turns pull-to-refresh back on, while any other total turns it off so that a
                // swipe scrolls instead of refreshing.
                if(scrollOffset == 0)
                    _sr_content.setEnabled(true);
                else
                    _sr_content.setEnabled(false);
            }
        });

        // Toolbar
        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Refresher callback; the swipe direction is ignored. When the logger reports no connection,
     * the spinner is stopped and no request is sent.
     */
    private void refreshReport(SwipyRefreshLayoutDirection direction)
    {
        AppState.getInstance().logger.checkConnection(this.context);

        if(!AppState.getInstance().logger.isConnected(this.context))
        {
            _sr_content.setRefreshing(false);
            return;
        }

        // Refresh
        loadReport();
        // The refresher's own spinner stops at once; loadReport shows AppHelper's loading view
        // instead, which showReport or handleLoadResult hides later.
        _sr_content.setRefreshing(false);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Sets the app-wide loading flag before each load. Loading runs on every start, so coming
        // back to this fragment fetches the report again.
        AppState.getInstance().isLoading = true;

        loadReport();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Uses the activity's inflater with this screen's toolbar menu resource;
        // setHasOptionsMenu(true) in onCreateView is what makes this method get called.
        activity.getMenuInflater().inflate(R.menu.activity_main_menu_toolbar_empty, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /*
	*	Display
	*/

    private void showQuestions(List<QuestionObject> aQuestion)
    {
        // Order question
        Collections.sort(aQuestion, (first, second) -> compareByOrder(first, second));

        // Add Questions
        this.questions.clear();
        // Clearing and then adding keeps the list object the adapter holds, so
        // notifyDataSetChanged redraws every row from the new contents. The sort above also
        // reorders the caller's list in place.
        this.questions.addAll(aQuestion);

        // Show data
        adapter.notifyDataSetChanged();
    }

    /**
     * Orders are cast to int before subtracting. They grow by a few hundred per graph here, so the
     * difference cannot overflow.
     */
    private static int compareByOrder(QuestionObject a, QuestionObject b)
    {
        return (int)a.order - (int)b.order;
    }

    /*
	*	Report
	*/

    private void showReport(PayloadHolder payloadHolder)
    {
        // Gather data
        MainObject data = payloadHolder.getData();
        // Runs of spaces are collapsed to a single space, e.g. "A   B " becomes "A B". This throws
        // if the title is null.
        Objects.requireNonNull(getActivity()).setTitle(data.sTitle.trim().replaceAll(" +"," "));
        // When oEntry is null, only the title changes and the loader is hidden; the stats and the
        // question list keep their earlier contents.
        DisplayObject oEntry = data.oEntry;

        if(oEntry != null)
        {
            // Flatten graphs into a single question list
            Map<String, GraphObject> aGraph = oEntry.aGraph;
            // Collects every graph's questions into one list, each tagged with an order value that
            // decides its final position.
            List<QuestionObject> queries = new ArrayList<>();
            // Each graph's orders start past the previous graph's, so graphs stay apart once sorted
            long iGraphStartOrder = 0;
            // Graphs are visited in the map's iteration order, and that order fixes their sequence
            // in the list.
            for(Map.Entry<String, GraphObject> graphChecker : aGraph.entrySet())
            {
                GraphObject graphDetail = graphChecker.getValue();

                // Rating question
                long iRatingQueryStartOrder = iGraphStartOrder + 200;
                // Normal question
                long iNormalQueryStartOrder = iGraphStartOrder + 100;

                // Set data
                boolean bFirst = true;
                for(Map.Entry<String, QuestionObject> questionChecker : graphDetail.aQuestions.entrySet())
                {
                    QuestionObject questionObject = questionChecker.getValue();

                    // Add  first question title marker
                    if(bFirst)
                    {
                        // Only the first question met in each graph's map carries the graph title;
                        // bindHolder shows it as a heading above that row and hides the heading on
                        // all other rows.
                        questionObject.title_graph = graphDetail.sTitle;
                        bFirst = false;
                    }

                    // Order
                    if(questionObject.bIsRating)
                    {
                        questionObject.order = iRatingQueryStartOrder;
                        iRatingQueryStartOrder++;
                    }
                    else
                    {
                        questionObject.order = iNormalQueryStartOrder;
                        iNormalQueryStartOrder++;
                    }

                    // Add
                    queries.add(questionObject);
                }
                // The next graph starts where this graph's rating orders stopped. For example,
                // starting at 0 with three normal and two rating questions gives normal orders
                // 100, 101, 102 and rating orders 200, 201. The next graph then starts at 202,
                // with normal orders from 302 and rating orders from 402. While a graph has fewer
                // than 100 normal questions, sorting puts its normal questions before its rating
                // ones, and all of them before the next graph's.
                iGraphStartOrder = iRatingQueryStartOrder;
            }

            // Profil
            _users_bigtitle.setText(getString(R.string.word_users));
            // MULTIPLY tints the icon with DEFAULT_COLOR; the same tint goes on all four stat
            // icons below.
            _users.setColorFilter(ContextCompat.getColor(context, R.color.DEFAULT_COLOR), PorterDuff.Mode.MULTIPLY);
            // The four counters come from aGraphStat and are written as plain numbers with
            // String.valueOf.
            _users_detail.setText(String.valueOf(oEntry.aGraphStat.iUser));

            // Evaluated
            _evaluated.setColorFilter(ContextCompat.getColor(context, R.color.DEFAULT_COLOR), PorterDuff.Mode.MULTIPLY);
            _evaluated_detail.setText(String.valueOf(oEntry.aGraphStat.iUserEveluated));

            // Logins
            _logins.setColorFilter(ContextCompat.getColor(context, R.color.DEFAULT_COLOR), PorterDuff.Mode.MULTIPLY);
            _logins_detail.setText(String.valueOf(oEntry.aGraphStat.iUserLogged));

            // Voted
            _voted.setColorFilter(ContextCompat.getColor(context, R.color.DEFAULT_COLOR), PorterDuff.Mode.MULTIPLY);
            _voted_detail.setText(String.valueOf(oEntry.aGraphStat.iUserVoted));

            // Populate query
            _text_pseudo.setText(AppHelper.formatText(oEntry.title_top));
            _text_mail.setText(AppHelper.formatText(oEntry.title_top_2));
            // showQuestions sorts queries by the order values set above before the adapter sees
            // them.
            showQuestions(queries);

            // Hide users block
            _users_bigtitle.setVisibility(View.GONE);
            _users_detail_linearLayouts.setVisibility(View.GONE);
        }

        // Stop loading
        AppHelper.hideLoading(context, activity, rootView, true);
    }

    /*
	*	Server
	*/

    private void handleLoadResult(Boolean isSuccessful)
    {
        // Drops a callback that arrives after the fragment was detached, since getString and the
        // views need an attached fragment.
        if(!isAdded())
            return;

        // Hide loader
        AppHelper.hideLoading(context, activity, rootView, true);

        // Only a false result shows the failure message. It is logged at level 1 with true as the
        // last argument, whereas the exception logs elsewhere use level 4 with false.
        if(!isSuccessful)
            AppState.getInstance().logger.log(context, 1, getString(R.string.custom_onGetFolderListFailed), true);
    }

    /**
     * Passed to sendRequest as its last callback. call only delegates to compute, which reads the
     * stored result as a Boolean and passes it to handleLoadResult.
     */
    class FolderLoadTask extends ResultCallable
    {
        @Override
        public Object call() throws Exception
        {
            return compute();
        }

        @Override
        public Void compute()
        {
            // Get result
            Boolean isSuccessful = (Boolean)this.getResult();

            // Handle
            handleLoadResult(isSuccessful);

            return null;
        }
    }

    /*
	*	Report Data
	*/

    private void loadReport()
    {
        try
        {
            // Every new load starts the attempt count at zero, and onServerResponse uses that
            // count to pick its error text.
            requestAttempts = 0;

            // Views
            AppHelper.showLoading(this.context, this.activity, this.rootView, "");

            // Build params
            JSONObject oParams = AppHelper.buildRequestBody(this.context);
            // bIsMyAccount is always true here, and iCurrentUserId carries the id chosen in
            // onCreateView; iLimit asks for up to 10000 elements.
            oParams.put("bIsMyAccount", true);
            oParams.put("iCurrentUserId", this.userId);
            // All elements
            oParams.put("iLimit", 10000);

            // Headers
            JSONObject oHeaders = AppHelper.getHeaders(this.context);

            // Build url
            String sPath = "get/" + reportParam;
            // The relative path "get/" plus reportParam is turned into the request URL by
            // JsonHelper.buildJsonPath.
            String sUrl = JsonHelper.buildJsonPath(sPath, 13L);

            // The name "doCallGetReport" comes back on the payload and is matched in
            // onServerResponse. ReportTask reads its result as a PayloadHolder, and FolderLoadTask
            // reads its result as a Boolean.
            AppHelper.sendRequest(this.context, this.activity, "doCallGetReport", null, sUrl, oParams, oHeaders,
                    Request.Priority.HIGH, "ReportFragment", new ReportTask(), new FolderLoadTask());
        }
        catch (Exception ex)
        {
            // Any exception while building the request, such as a JSONException from put, is
            // logged and the loader is hidden, so the screen does not stay in its loading state
            // with nothing sent.
            AppState.getInstance().logger.log(context, 4, "ReportFragment - Error in doCallGetReport() : " + ex.getMessage(), false);
            AppHelper.hideLoading(this.context, this.activity, this.rootView, true);
        }
    }

    /**
     * Passed to sendRequest next to FolderLoadTask. compute casts the stored result to
     * PayloadHolder and hands it to onServerResponse.
     */
    class ReportTask extends ResultCallable
    {
        @Override
        public Object call() throws Exception
        {
            return compute();
        }

        @Override
        public Void compute()
        {
            // Get result
            PayloadHolder payloadHolder = (PayloadHolder)this.getResult();

            // Handle
            onServerResponse(payloadHolder);

            return null;
        }
    }

    /**
     * Handles a report reply in three steps: it checks the payload with AppHelper.checkResponse,
     * adds references through JsonHelper, and then draws the payload if its name matches the
     * request sent by loadReport.
     */
    public void onServerResponse(PayloadHolder payloadHolder)
    {
        // A reply that comes after the user left this screen is dropped
        if(!isAdded())
            return;

        // Error
        String sErrorNofifText = requestAttempts == 0 ? getString(R.string.custom_onGetFolderListFailed) : "";

        // With requestAttempts at 0, checkResponse gets the failure text to show. On a rejected
        // response, handleLoadResult(true) then hides the loader without logging a second message.
        if(!AppHelper.checkResponse(context, activity, rootView, payloadHolder, sErrorNofifText))
        {
            // Stop on first call
            if(requestAttempts == 0)
                handleLoadResult(true);

            return;
        }

        // Add refs
        JsonHelper.addReferences(payloadHolder.getData(), context, false);

        // Only a payload named doCallGetReport is drawn. References were added just above, so
        // showReport works on the data as addReferences left it.
        if("doCallGetReport".equals(payloadHolder.getName()))
        {
            showReport(payloadHolder);
        }
    }

    /*
	*	Report Adapter
	*/

    class ReportAdapter extends RecyclerView.Adapter implements Filterable
    {
        /*
		*	Members
		*/
        private Context context;
        /**
         * questions is the full list shared with the fragment; aQueryFilter is the list actually
         * displayed, and it starts out as the same object.
         */
        private List<QuestionObject> questions;
        private List<QuestionObject> aQueryFilter;

        // Holder
        class ItemHolder extends RecyclerView.ViewHolder
        {
            CardView cardContent;
            TextView bigTitle;
            TextView title;
            TextView description;
            TextView description2;

            LinearLayout pieLayout;
            HIChartView pieChart;

            LinearLayout ratingLayout;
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

            ItemHolder(View itemView)
            {
                super(itemView);

                this.cardContent = itemView.findViewById(R.id.cv_content);
                this.bigTitle = itemView.findViewById(R.id.bigtitle);
                this.title = itemView.findViewById(R.id.title);
                this.description = itemView.findViewById(R.id.description);
                this.description2 = itemView.findViewById(R.id.description2);

                // PIE
                this.pieLayout = itemView.findViewById(R.id.pie_linearLayout);
                this.pieChart = itemView.findViewById(R.id.piechart);

                // RATING
                this.ratingLayout = itemView.findViewById(R.id.rating_linearLayout);
                this.rate1Icon = itemView.findViewById(R.id.rate_1);
                this.rate1Value = itemView.findViewById(R.id.rate_1_value);
                this.rate2Icon = itemView.findViewById(R.id.rate_2);
                this.rate2Value = itemView.findViewById(R.id.rate_2_value);
                this.rate3Icon = itemView.findViewById(R.id.rate_3);
                this.rate3Value = itemView.findViewById(R.id.rate_3_value);
                this.rate4Icon = itemView.findViewById(R.id.rate_4);
                this.rate4Value = itemView.findViewById(R.id.rate_4_value);
                this.rate5Icon = itemView.findViewById(R.id.rate_5);
                this.rate5Value = itemView.findViewById(R.id.rate_5_value);
            }
        }

        /*
		*	Constructor
		*/
        ReportAdapter(Context context, List<QuestionObject> oData)
        {
            this.context = context;
            this.questions = oData;
            // Both fields point at the list passed in, so changes made by showQuestions show
            // through either field until a filter result replaces aQueryFilter.
            this.aQueryFilter = oData;
        }

        /*
		*	Overrides
		*/
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createHolder(parent,viewType);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // The cast holds because every holder this adapter creates comes from createHolder,
            // which returns an ItemHolder.
            bindHolder((ProfilFragment.ReportAdapter.ItemHolder) holder, position);
        }

        @Override
        public int getItemCount()
        {
            // Counts the displayed list, not the full one, so filtering changes the row count.
            return this.aQueryFilter.size();
        }

        @Override
        public Filter getFilter()
        {
            return new Filter()
            {
                // An empty constraint restores the shared list itself; any other constraint yields
                // a new ArrayList that holds every question.
                @Override
                protected FilterResults performFiltering(CharSequence constraint)
                {
                    // Empty search
                    if(constraint.toString().isEmpty())
                        aQueryFilter = questions;
                    else
                    {
                        // Create filter array
                        ArrayList<QuestionObject> filtered = new ArrayList<>(questions);

                        // Affect result
                        aQueryFilter = filtered;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = aQueryFilter;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results)
                {
                    // Filter delivers publishResults on the UI thread, so the displayed list is
                    // swapped, sorted by order and redrawn here. When it is the shared list, the
                    // sort reorders the fragment's list as well.
                    aQueryFilter = (ArrayList<QuestionObject>)results.values;

                    // Sort by order
                    Collections.sort(aQueryFilter, (first, second) -> compareByOrder(first, second));
                    notifyDataSetChanged();
                }

                private int compareByOrder(QuestionObject a, QuestionObject b)
                {
                    return (int)a.order - (int)b.order;
                }
            };
        }

        public ItemHolder createHolder(ViewGroup parent, int viewType)
        {
            // Get layout
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_raw, parent, false);
            // Every row uses item_report_raw and viewType is ignored, so rating rows and pie rows
            // share one layout and bindHolder switches between their sections.
            return new ItemHolder(v);
        }

        @SuppressLint("SetTextI18n")
        public void bindHolder(ProfilFragment.ReportAdapter.ItemHolder holder, int position)
        {
            // Get current question
            QuestionObject currentQueryFolder = aQueryFilter.get(position);

            // Big title
            boolean bIsBigTitle = !AppHelper.valueOrDefault("", currentQueryFolder.title_graph).equals("");
            if(bIsBigTitle)
            {
                holder.bigTitle.setText(currentQueryFolder.title_graph);
                holder.bigTitle.setVisibility(View.VISIBLE);
            }
            else
                holder.bigTitle.setVisibility(View.GONE);

            // Title
            boolean bisTitle = !AppHelper.valueOrDefault("", currentQueryFolder.title).equals("");
            if(bisTitle)
            {
                holder.title.setText(currentQueryFolder.title);
                holder.title.setVisibility(View.VISIBLE);
            }
            else
                holder.title.setVisibility(View.GONE);

            // Description
            boolean bIsDescription = !AppHelper.valueOrDefault("", currentQueryFolder.sSousTitle).equals("");
            if(bIsDescription)
            {
                // The subtitle is DEFAULT_COLOR_ALT on rating questions and LIKE_COLOR on the
                // others.
                holder.description.setText(currentQueryFolder.sSousTitle);

                // Color on rating or not
                if(currentQueryFolder.bIsRating)
                    holder.description.setTextColor(ContextCompat.getColor(context, R.color.DEFAULT_COLOR_ALT));
                else
                    holder.description.setTextColor(ContextCompat.getColor(context, R.color.LIKE_COLOR));

                holder.description.setVisibility(View.VISIBLE);
            }
            else
                holder.description.setVisibility(View.GONE);

            // Description 2
            boolean bIsDescription2 = !AppHelper.valueOrDefault("", currentQueryFolder.sSousTitle2).equals("");
            if(bIsDescription2)
            {
                // Unlike sSousTitle, sSousTitle2 goes through AppHelper.formatText; its colour is
                // green when bIsCorrect is true and red when it is false.
                holder.description2.setText(AppHelper.formatText(currentQueryFolder.sSousTitle2));

                // Color on correct or not
                if(currentQueryFolder.bIsCorrect)
                    holder.description2.setTextColor(ContextCompat.getColor(context, R.color.GREEN_COLOR));
                else
                    holder.description2.setTextColor(ContextCompat.getColor(context, R.color.RED_COLOR));

                holder.description2.setVisibility(View.VISIBLE);
            }
            else
                holder.description2.setVisibility(View.GONE);

            // Responses
            Map<String, ResponseObject> aResponses = currentQueryFolder.aResponses;

            // Check if we want pie or not
            if(currentQueryFolder.bIsRating)
            {
                // Each icon lights at a threshold 20 higher than the one before. For example, an
                // average of 65 colours icons 1 to 3 with LIKE_COLOR and leaves 4 and 5 grey, and
                // only an average of 100 or more lights all five.
                if(currentQueryFolder.iGoodResponseAverage >= 20)
                    holder.rate1Icon.setColorFilter(ContextCompat.getColor(ProfilFragment.this.context, R.color.LIKE_COLOR), PorterDuff.Mode.MULTIPLY);
                else
                    holder.rate1Icon.setColorFilter(ContextCompat.getColor(ProfilFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE), PorterDuff.Mode.MULTIPLY);

                if(currentQueryFolder.iGoodResponseAverage >= 40)
                    holder.rate2Icon.setColorFilter(ContextCompat.getColor(ProfilFragment.this.context, R.color.LIKE_COLOR), PorterDuff.Mode.MULTIPLY);
                else
                    holder.rate2Icon.setColorFilter(ContextCompat.getColor(ProfilFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE), PorterDuff.Mode.MULTIPLY);

                if(currentQueryFolder.iGoodResponseAverage >= 60)
                    holder.rate3Icon.setColorFilter(ContextCompat.getColor(ProfilFragment.this.context, R.color.LIKE_COLOR), PorterDuff.Mode.MULTIPLY);
                else
                    holder.rate3Icon.setColorFilter(ContextCompat.getColor(ProfilFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE), PorterDuff.Mode.MULTIPLY);

                if(currentQueryFolder.iGoodResponseAverage >= 80)
                    holder.rate4Icon.setColorFilter(ContextCompat.getColor(ProfilFragment.this.context, R.color.LIKE_COLOR), PorterDuff.Mode.MULTIPLY);
                else
                    holder.rate4Icon.setColorFilter(ContextCompat.getColor(ProfilFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE), PorterDuff.Mode.MULTIPLY);

                if(currentQueryFolder.iGoodResponseAverage >= 100)
                    holder.rate5Icon.setColorFilter(ContextCompat.getColor(ProfilFragment.this.context, R.color.LIKE_COLOR), PorterDuff.Mode.MULTIPLY);
                else
                    holder.rate5Icon.setColorFilter(ContextCompat.getColor(ProfilFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE), PorterDuff.Mode.MULTIPLY);

                // Display rating
                for(Map.Entry<String, ResponseObject> responseChecker : aResponses.entrySet())
                {
                    ResponseObject currentResponse = responseChecker.getValue();
                    // order is cast to int, and only orders 1 to 5 fill a value label; a response
                    // with any other order is skipped.
                    switch ((int) currentResponse.order)
                    {
                        case 1:
                            // Barre de droite 1
                            holder.rate1Value.setText(String.valueOf(responseChecker.getValue().iValue));
                            break;
                        case 2:
                            // Barre de droite 2
                            holder.rate2Value.setText(String.valueOf(responseChecker.getValue().iValue));
                            break;
                        case 3:
                            // Barre de droite 3
                            holder.rate3Value.setText(String.valueOf(responseChecker.getValue().iValue));
                            break;
                        case 4:
                            // Barre de droite 4
                            holder.rate4Value.setText(String.valueOf(responseChecker.getValue().iValue));
                            break;
                        case 5:
                            // Barre de droite 5
                            holder.rate5Value.setText(String.valueOf(responseChecker.getValue().iValue));
                            break;
                    }
                }

                // Show/hide
                holder.ratingLayout.setVisibility(View.VISIBLE);
                // Both sections are set on every bind because the holder may last have shown a
                // pie.
                holder.pieLayout.setVisibility(View.GONE);
            }
            else
            {
                // Pie

                // Common
                HIColor whiteColor = HIColor.initWithRGBA(255, 255, 255, 1.0);

                // 1 - create empty options
                HIOptions options = new HIOptions();

                // 2 - create new chart
                HIChart chart = new HIChart();
                // An alpha of 0 makes the chart background transparent, so the card behind it
                // shows through.
                chart.setBackgroundColor(HIColor.initWithRGBA(0, 0, 0, 0.0));
                chart.setType("pie");
                chart.setPlotBorderWidth(null);
                chart.setPlotShadow(false);
                options.setChart(chart);

                // 3 - set global options
                HITitle title = new HITitle();
                // The title and subtitle are set to empty text, so the chart shows no heading.
                title.setText("");
                title.setVerticalAlign("top");
                options.setTitle(title);

                HISubtitle subtitle = new HISubtitle();
                subtitle.setText("");
                options.setSubtitle(subtitle);

                // Set tooltip format - optional. If not set, default format will be used
                HITooltip tooltip = new HITooltip();
                // The tooltip shows only the slice's share of the total, with one decimal place.
                tooltip.setPointFormat("<b>{point.percentage:.1f} %</b>");
                options.setTooltip(tooltip);

                HILegend legend = new HILegend();
                // No legend is drawn; slice names appear only in labels and tooltips.
                legend.setEnabled(false);
                options.setLegend(legend);

                // 4 - set plot options
                HIPlotOptions plotOptions = new HIPlotOptions();
                plotOptions.setPie(new HIPie());
                plotOptions.getPie().setAllowPointSelect(true);
                plotOptions.getPie().setCursor(null);
                plotOptions.getPie().setDataLabels(new HIDataLabels());
                plotOptions.getPie().getDataLabels().setColor(whiteColor);
                // Pie data labels are switched off at the plot-options level.
                plotOptions.getPie().getDataLabels().setEnabled(false);
                plotOptions.getPie().getDataLabels().setFormat("<b>{point.name}</b>:<br>{point.percentage:.1f} %");
                options.setPlotOptions(plotOptions);

                // 5 - Hide highcharts watermark
                HIExporting exporting = new HIExporting();
                exporting.setEnabled(false);
                options.setExporting(exporting);

                HICredits credits = new HICredits();
                credits.setEnabled(false);
                options.setCredits(credits);

                // 5b - Custom list of colors
                ArrayList<String> colorArray = new ArrayList<>();

                // 6 - Create initial dataset
                HISeries initialPie = new HISeries();
                // Points are added to this list one by one in the loop below, each as a HashMap
                // with name and y keys.
                initialPie.setData(new ArrayList());
                initialPie.getData().clear();

                // 7 - Add response data
                int iColorIndex = 1;
                // Points and colours are appended in the same loop, so colour i belongs to point
                // i. For example, responses that are wrong, right, wrong give #434348, #FC5454,
                // #7CB5EC.
                for(Map.Entry<String, ResponseObject> responseChecker : aResponses.entrySet())
                {
                    // Add my point
                    ResponseObject currentResponse = responseChecker.getValue();
                    HashMap point = new HashMap();
                    point.put("name", currentResponse.sTitle);
                    // iPC is the slice value; the {point.percentage} format fields show its share
                    // of the sum of all y values.
                    point.put("y", currentResponse.iPC);

                    // Check if we have to set true flag
                    if(currentResponse.bIsTrue)
                    {
                        // A correct answer's slice is pulled out and marked as selected when the
                        // chart is drawn.
                        point.put("sliced", true);
                        point.put("selected", true);

                        colorArray.add("#FC5454");
                    }
                    else
                    {
                        // Non-correct answers take the five palette colours in turn, starting over
                        // after the fifth, so each colour lines up with its point. Correct answers
                        // always take their own colour and do not advance the index.
                        if(iColorIndex == 1)
                            colorArray.add("#434348");
                        else if(iColorIndex == 2)
                            colorArray.add("#7CB5EC");
                        else if(iColorIndex == 3)
                            colorArray.add("#F7A35C");
                        else if(iColorIndex == 4)
                            colorArray.add("#90ED7D");
                        else if(iColorIndex == 5)
                            colorArray.add("#C42525");

                        // Example: index 5 becomes 5 % 5 + 1 = 1, and index 2 becomes 3.
                        iColorIndex = iColorIndex % 5 + 1;
                    }

                    // Add points to pie data
                    initialPie.getData().add(point);
                }

                // Show colors
                options.setColors(colorArray);

                // 8 - Add pie to main series
                options.setSeries(new ArrayList<HISeries>());
                options.getSeries().clear();

                HIPie pie = new HIPie();
                pie.setType("pie");
                pie.setData(initialPie.getData());
                pie.setAllowPointSelect(true);
                pie.setCursor(null);

                HIDataLabels labels = new HIDataLabels();
                labels.setEnabled(true);
                labels.setColor(whiteColor);
                labels.setFormat("<b>{point.name}</b>:<br>{point.percentage:.1f}");
                labels.setDistance(5);
                pie.setDataLabels(labels);

                // Build series
                options.setSeries(new ArrayList<HISeries>(Collections.singletonList(initialPie)));

                // 9 - Update existing chart frame
                holder.pieChart.setOptions(options);

                // Show/hide
                holder.pieChart.setVisibility(View.VISIBLE);
                holder.pieChart.b();
                // Shows the pie section and hides the rating section, the reverse of the rating
                // branch.
                holder.ratingLayout.setVisibility(View.GONE);
                holder.pieLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
