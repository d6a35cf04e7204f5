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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.zalmenix.Core.AppHelper;
import com.zalmenix.Core.PayloadHolder;
import com.zalmenix.Core.ResultCallable;
import com.zalmenix.Json.DisplayObject;
import com.zalmenix.Json.MainObject;
import com.zalmenix.Json.Param;
import com.zalmenix.Json.User;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomFragment extends Fragment {

    /* status */
    private int scrollOffset = 0;

    /* content */
    private String dir = "";
    /**
     * Record id read from the "id" argument and left at 0 when it is absent. Detail dirs put it
     * into the request path, and when a table is given it goes to JsonHelper.buildJsonPath
     * together with that table.
     */
    private long id = 0;
    /**
     * Table name from the arguments; an empty value selects the fixed endpoints in
     * doCallGetDisplayObjectList, and any other value makes every dir use the single controlURL
     * built from it.
     */
    private String table = "";
    /**
     * Optional query filter built from the "params" bundle. It stays null when no bundle was
     * passed, and that null is what makes doCallGetDisplayObjectList fall back to its per-dir
     * default query.
     */
    private Param params = null;
    private boolean closeOnExit = false;
    /**
     * Numeric code of the request most recently sent by this fragment. onResponse reads it to
     * choose the error message and the failure handler, so it describes the latest send, not
     * necessarily the response being handled.
     */
    private int requestType = 0;

    /* datas */
    private boolean groupByTitle = false;
    /**
     * Group whose rows are expanded when groupByTitle is on. -1 means nothing is chosen yet, so
     * showList takes the first item's group; 0L, set by onToggleClick, matches no header row
     * because headers are rows with a nonzero iPrependListTitle, so every group is collapsed.
     */
    private long selectedGroupId = -1;

    /* adapter */
    private CustomAdapter adapter;
    /**
     * Rows shown by the adapter. showList and showChilds refill this list in place instead of
     * replacing it, because the adapter holds the same object as its items and as its unfiltered
     * view.
     */
    private List<DisplayObject> displayObjects;

    /* listCaches */
    private ArrayList<DisplayObject> agendaItems = new ArrayList<>();
    /**
     * Per-dir caches that live as long as the fragment. handleListResult adds new ids and swaps
     * existing ones, handleChangeResult replaces one edited entry, and neither ever shrinks a
     * cache, so rows seen once stay until the fragment is recreated.
     */
    private ArrayList<DisplayObject> speakerItems = new ArrayList<>();
    private ArrayList<DisplayObject> messageItems = new ArrayList<>();
    private ArrayList<DisplayObject> userItems = new ArrayList<>();
    private ArrayList<DisplayObject> abstractItems = new ArrayList<>();

    /* context */
    private View rootView;
    /**
     * Taken from getContext in onCreateView and used for colours, strings, logging and requests;
     * it stays null until onCreateView has run.
     */
    private Context context;
    /**
     * Activity taken in onCreateView; navigation code casts it to FragmentActivity before calling
     * MainActivity.showFragmentOn.
     */
    private Activity activity;

    /* design */
    private boolean isSponsor = false;
    /**
     * Set in onCreateView when params.type contains COMMITTEE; showList then resets
     * selectedGroupId to -1 so that no group starts expanded.
     */
    private boolean isCommittee = false;

    /* Views */
    @BindView(R.id.sr_content) SwipyRefreshLayout _sr_content;
    @BindView(R.id.rv_content) RecyclerView _rv_content;

    /**
     * Detail header filled by bindHeader or bindDetailHeader. The list dirs keep it hidden, and
     * onCreateView hides it until a response decides.
     */
    @BindView(R.id.header) RelativeLayout _header;
    @BindView(R.id.photo) ImageView _photo;
    @BindView(R.id.rate_average) TextView _rate_average;
    @BindView(R.id.rate_votes) TextView _rate_votes;
    @BindView(R.id.rate_1) ImageView _rate_1;
    @BindView(R.id.rate_2) ImageView _rate_2;
    @BindView(R.id.rate_3) ImageView _rate_3;
    @BindView(R.id.rate_4) ImageView _rate_4;
    @BindView(R.id.rate_5) ImageView _rate_5;
    @BindView(R.id.title) TextView _title;
    @BindView(R.id.subtitle) TextView _subtitle;
    @BindView(R.id.registered) TextView _registered;
    @BindView(R.id.rating_linearLayout) LinearLayout _rating_linearLayout;
    @BindView(R.id.description) TextView _description;
    @BindView(R.id.title2) TextView _title2;
    @BindView(R.id.like_relativeLayout) RelativeLayout _like_relativeLayout;
    @BindView(R.id.image_like) ImageView _image_like;
    @BindView(R.id.image_flag) ImageView _image_flag;
    @BindView(R.id.question_status) CircleImageView _question_status;
    @BindView(R.id.question_detail_linearLayout) LinearLayout _question_detail_linearLayout;
    @BindView(R.id.question_detail) TextView _question_detail;
    @BindView(R.id.image_content) ImageView _image_content;

    /**
     * Bar holding the add-message action. Only the Messages list shows it, through
     * showAddMessageButton.
     */
    @BindView(R.id.header2) LinearLayout _header2;
    @BindView(R.id.message_add) TextView _message_add;
    @BindView(R.id.image_message_add) ImageView _image_message_add;

    /* new instance */
    public static CustomFragment newInstance(String dir, long id) {

        // Each construction, with or without params, resets the shared updater's welcomeCounter to
        // 0 before the fragment exists.
        AppState.getInstance().updater.welcomeCounter = 0;

        // The arguments go into a Bundle so they survive the framework recreating the fragment;
        // onCreateView reads "dir" and "id" back from it.
        CustomFragment f = new CustomFragment();
        Bundle args = new Bundle();
        args.putString("dir", dir);
        args.putLong("id", id);
        f.setArguments(args);
        return f;
    }

    /* new instance with params */
    public static CustomFragment newInstanceWithParams(String dir, long id, String table, Bundle params) {

        AppState.getInstance().updater.welcomeCounter = 0;

        CustomFragment f = new CustomFragment();
        Bundle args = new Bundle();
        args.putString("dir", dir);
        args.putLong("id", id);
        args.putString("table", table);
        // The nested bundle is read key by key in onCreateView: parent_id, ref_table and type as
        // strings and ref_id as a long. Any other key in it is ignored.
        args.putBundle("params", params);
        f.setArguments(args);
        return f;
    }

    /**
     * onCreate View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inputBundle) {

        /* context */
        this.context = this.getContext();
        // Both references are kept in fields because the request helpers, the loading overlay and
        // the adapter's click handlers all take them as arguments.
        this.activity = this.getActivity();

        /* init view */
        View view = inflater.inflate(R.layout.fragment_custom, container, false);
        // Binding has to come before any use of the @BindView fields; it fills them from this
        // inflated view, and rootView keeps the same view for the loading overlay calls.
        ButterKnife.bind(this, view);
        this.rootView = view;

        /* load arguments */
        Bundle inputArguments = getArguments();
        if (inputArguments != null) {
            try {
                if (inputArguments.containsKey("dir")) {
                    // Bundle.getString with a default returns that default for a missing or null
                    // value, so dir is never null after this line.
                    this.dir = inputArguments.getString("dir", "");
                }

            } catch (Exception exc) {
                // Each argument is read in its own try block, so a failure on one leaves the
                // others loaded. Failures are logged at level 4 with the same false flag as the
                // other internal errors in this class, while user-facing failure messages pass
                // true.
                AppState.getInstance().logger.log(this.context, 4, "CustomFragment - Error in onCreate() [mDir] : " + exc.getMessage(), false);
            }
        }

        /* load arguments */
        try {
            // Without the key, id keeps its field default of 0, which doCallGetDisplayObjectList
            // then uses in the request path.
            if (inputArguments != null && inputArguments.containsKey("id"))
                this.id = inputArguments.getLong("id", 0);
        } catch (Exception exc) {
            AppState.getInstance().logger.log(this.context, 4, "CustomFragment - Error in onCreate() [mId] : " + exc.getMessage(), false);
        }

        /* load arguments */
        try {
            if (inputArguments != null && inputArguments.containsKey("table"))
                this.table = inputArguments.getString("table", "");
        } catch (Exception exc) {
            AppState.getInstance().logger.log(this.context, 4, "CustomFragment - Error in onCreate() [mTable] : " + exc.getMessage(), false);
        }

        /* load arguments */
        try {
            if (inputArguments != null && inputArguments.containsKey("params")) {
                Bundle paramsBundle = inputArguments.getBundle("params");
                if (paramsBundle != null) {
                    // A fresh Param supplies the fallbacks: each getString or getLong keeps the
                    // Param's own field value when its key is missing from the bundle.
                    this.params = new Param();
                    this.params.parent_id = paramsBundle.getString("parent_id", this.params.parent_id);
                    this.params.ref_table = paramsBundle.getString("ref_table", this.params.ref_table);
                    this.params.type = paramsBundle.getString("type", this.params.type);
                    // ref_id is read as a long, and doCallGetDisplayObjectList leaves it out of
                    // the query when it is 0.
                    this.params.ref_id = paramsBundle.getLong("ref_id", this.params.ref_id);
                }
            }
        } catch (Exception exc) {
            AppState.getInstance().logger.log(this.context, 4, "CustomFragment - Error in onCreate() [mParams] : " + exc.getMessage(), false);
        }

        /* view */
        this.displayObjects = new ArrayList<>();
        // The adapter receives the activity as its Context. Because it shares displayObjects with
        // the fragment, later clear and addAll calls followed by notifyDataSetChanged are enough
        // to redraw the rows.
        this.adapter = new CustomFragment.CustomAdapter(this.activity, this.displayObjects);
        this._rv_content.setLayoutManager(new LinearLayoutManager(this.context));
        this._rv_content.setItemAnimator(new DefaultItemAnimator());
        this._rv_content.setAdapter(this.adapter);
        // Nested scrolling is turned off on the list; scroll events still reach the listener added
        // below, which decides when pull-to-refresh is allowed.
        this._rv_content.setNestedScrollingEnabled(false);

        // The dir is copied into a local so that the refresh lambda captures the value read from
        // the arguments when the view was created.
        String dir = this.dir;
        this._sr_content.setOnRefreshListener(direction -> refreshList(dir, direction));
        // The refresh spinner takes its colour from the theme colour resource returned by
        // AppHelper.getThemeColor.
        this._sr_content.setColorSchemeColors(ContextCompat.getColor(this.context, AppHelper.getThemeColor()));

        /* scroll listener: refresh only allowed at the top of the list, where a new view starts */
        scrollOffset = 0;
        // scrollOffset is reset just above because a recreated view starts at the top, and the sum
        // below would otherwise carry the old position over.
        _rv_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down, so the running sum is the distance from the
                // top. Scrolling down 300 and then up 300 brings it back to 0 and re-enables
                // refresh; any other value keeps refresh disabled.
                scrollOffset += dy;
                if (scrollOffset == 0)
                    _sr_content.setEnabled(true);
                else
                    _sr_content.setEnabled(false);
            }
        });


        /* interact */
        this._header.setVisibility(View.GONE);
        // Both headers start hidden; showList and showDetail decide later which of them to show
        // for the dir.
        this._header2.setVisibility(View.GONE);

        /* apply user rules */
        if (this.params != null && this.params.type.contains("COMMITTEE")) {
            // The test is a substring match on params.type, so any type containing COMMITTEE
            // counts. showList is the only reader of the flag.
            this.isCommittee = true;
        }

        /* toolbar */
        setHasOptionsMenu(true);

        // Arguments, adapter and listeners are ready before the view is returned; data loading
        // itself begins in onStart, not here.
        return view;
    }

    /**
     * Refresh List
     */
    private void refreshList(String dir, SwipyRefreshLayoutDirection direction) {

        /* check connexion */
        AppState.getInstance().logger.checkConnection(this.context);
        // Offline, the spinner is stopped and nothing is sent, so the rows already on screen stay
        // as they were.
        if (!AppState.getInstance().logger.isConnected(this.context)) {
            this._sr_content.setRefreshing(false);
            return;
        }

        /* refresh */
        this.doCallGetDisplayObjectList(AppState.getInstance().updater.currentUser, dir);
        // The spinner stops as soon as the request has been queued, not when it answers; the wait
        // is instead covered by AppHelper.showLoading inside doCallGetDisplayObjectList.
        this._sr_content.setRefreshing(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        /* start loading */
        AppState.getInstance().isLoading = true;
        // Runs each time the fragment starts, so coming back to it from a detail screen fetches
        // the data again, and the list caches merge the new answer into what was shown before.
        this.doCallGetDisplayObjectList(AppState.getInstance().updater.currentUser, this.dir);
    }

    @Override
    public void onPause() {

        super.onPause();

        /* cancel own pending requests */
        if (this.closeOnExit) {
            // The dir value selects the tag whose pending requests are cancelled, using the same
            // names as sendRequest and showFragmentOn.
            switch (this.dir) {
                case "Agenda":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "AgendaFragment");
                    break;
                case "Speakers":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "SpeakersFragment");
                    break;
                case "Messages":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "MessagesFragment");
                    break;
                case "User":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "UsersFragment");
                    break;
                case "Abstracts":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "AbstractsFragment");
                    break;
                case "DetailAgenda":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "AgendaDetailFragment");
                    break;
                case "DetailSpeakers":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "SpeakersDetailFragment");
                    break;
                case "DetailMessages":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "MessagesDetailFragment");
                    break;
                case "DetailUsers":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "UsersDetailFragment");
                    break;
                case "DetailAbstracts":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "AbstractsDetailFragment");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses the same dir-to-tag mapping as onPause. A change to one of these tables has to be made
     * in the other and in the tags passed to sendRequest in doCallGetDisplayObjectList.
     */
    @Override
    public void onDestroy() {

        /* call super */
        super.onDestroy();

        /* cancel own pending requests */
        if (this.closeOnExit) {
            switch (this.dir) {
                case "Agenda":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "AgendaFragment");
                    break;
                case "Speakers":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "SpeakersFragment");
                    break;
                case "Messages":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "MessagesFragment");
                    break;
                case "User":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "UsersFragment");
                    break;
                case "Abstracts":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "AbstractsFragment");
                    break;
                case "DetailAgenda":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "AgendaDetailFragment");
                    break;
                case "DetailSpeakers":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "SpeakersDetailFragment");
                    break;
                case "DetailMessages":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "MessagesDetailFragment");
                    break;
                case "DetailUsers":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "UsersDetailFragment");
                    break;
                case "DetailAbstracts":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "AbstractsDetailFragment");
                    break;
                default:
                    break;
            }
        }

    }

    // Init empty toolbar menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Inflate the menu; this adds items to the action bar if it is present.
        this.activity.getMenuInflater().inflate(R.menu.activity_main_menu_toolbar_empty, menu);

        // setHasOptionsMenu in onCreateView makes the framework call this method. The empty
        // toolbar menu is inflated with the activity's own inflater, and the inflater passed in is
        // only forwarded to super.
        super.onCreateOptionsMenu(menu, inflater);
    }

    /*
      Handle list switch
     */
    private void showList (List<DisplayObject> list) {

        /* interact */
        switch (this.dir) {

            // The Messages list keeps header2 through showAddMessageButton, and the other list
            // dirs hide both headers. Detail dirs leave the headers to showDetail, and a dir
            // matching no case changes nothing here.
            case "Agenda":
                this._header.setVisibility(View.GONE);
                this._header2.setVisibility(View.GONE);
                break;
            case "Speakers":
                this._header.setVisibility(View.GONE);
                this._header2.setVisibility(View.GONE);
                break;
            case "Messages":
                this._header.setVisibility(View.GONE);
                this.showAddMessageButton();
                break;
            case "User":
                this._header.setVisibility(View.GONE);
                this._header2.setVisibility(View.GONE);
                break;
            case "Abstracts":
                this._header.setVisibility(View.GONE);
                this._header2.setVisibility(View.GONE);
                break;
            case "DetailAgenda":
                break;
            case "DetailSpeakers":
                break;
            case "DetailMessages":
                break;
            case "DetailUsers":
                break;
            case "DetailAbstracts":
                break;
        }

        /* apply order */
        Collections.sort(list, (first, second) -> compareByOrder(first, second));

        /* interact */
        this.displayObjects.clear();
        // The sort above reorders the cache passed in, so the cache itself stays in display order.
        // Collections.sort is stable, so items with equal getOrder values keep their merge order,
        // and the sorted contents are then copied into the shared displayObjects.
        this.displayObjects.addAll(list);

        /* configure group: the first item's group is opened */
        for (DisplayObject displayObject : list) {
            // The first item is the one that sets the group: while selectedGroupId is -1 it takes
            // that item's iPrependListTitle, and the next pass breaks. A value kept from an
            // earlier call is left as it is, so a refresh keeps the group the user opened; an
            // empty list leaves it at -1.
            if (this.selectedGroupId == -1)
                this.selectedGroupId = displayObject.iPrependListTitle;
            else
                break;
        }
        /* apply user rules */
        if (this.isCommittee) {
            // Committee screens undo that choice so every group starts collapsed. Since the reset
            // is back to -1, each later showList picks a group again and then resets it once more.
            this.selectedGroupId = -1;
        }

        /* refresh */
        this.adapter.notifyDataSetChanged();
    }

    /*
       Context based sorting
    */
    private int compareByOrder(DisplayObject first, DisplayObject second) {

        // Ascending by getOrder(context): an item with order 3 comes before one with order 10.
        // Long.compare is used instead of a subtraction of two longs, which could overflow.
        return Long.compare(first.getOrder(this.context), second.getOrder(this.context));
    }

    /*
      Handle detail switch
     */
    private void showDetail(DisplayObject displayObject) {

        /* update interactive part of UI */
        switch (this.dir) {

            // DetailUsers uses the shorter bindDetailHeader, while every other detail dir uses
            // bindHeader, which also replaces the rows with the item's children. The list dirs do
            // nothing here.
            case "DetailAgenda":
                bindHeader(displayObject);
                this._header2.setVisibility(View.GONE);
                break;
            case "DetailSpeakers":
                bindHeader(displayObject);
                this._header2.setVisibility(View.GONE);
                break;
            case "DetailMessages":
                bindHeader(displayObject);
                this._header2.setVisibility(View.GONE);
                break;
            case "DetailUsers":
                // bindDetailHeader does not call showChilds, so for DetailUsers the rows keep
                // whatever the list held before.
                bindDetailHeader(displayObject);
                this._header2.setVisibility(View.GONE);
                break;
            case "DetailAbstracts":
                bindHeader(displayObject);
                this._header2.setVisibility(View.GONE);
                break;
            case "Agenda":
                break;
            case "Speakers":
                break;
            case "Messages":
                break;
            case "User":
                break;
            case "Abstracts":
                break;
        }
    }

    /*
      Handle Childs
     */
    private void showChilds(DisplayObject displayObject) {

        /* get childs */
        ArrayList<DisplayObject> items = displayObject.getChilds();

        /* apply order */
        Collections.sort(items, (first, second) -> compareChildsByOrder(first, second));

        /* interact */
        this.displayObjects.clear();
        // The list returned by getChilds is sorted in place above and then copied into
        // displayObjects. The per-dir caches are not touched, so a later list response rebuilds
        // the rows from the caches.
        this.displayObjects.addAll(items);

        /* refresh */
        this.adapter.notifyDataSetChanged();
    }

    /*
       Context based childsorting
    */
    private int compareChildsByOrder(DisplayObject first, DisplayObject second) {

        // Same ascending getOrder comparison as compareByOrder, used here for the children of a
        // detail item.
        return Long.compare(first.getOrder(this.context), second.getOrder(this.context));
    }

    /* bind item detail */
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void bindHeader(DisplayObject displayObject) {

        /* update interactive part of UI */
        this._header.setVisibility(View.VISIBLE);

        /* photo */
        if (displayObject.media_id_top_small != -1) {

            /* bind url */
            String imageUrl = JsonHelper.getMediaUrl(displayObject.media_id_top_small, 4);
            // -1 in media_id_top_small marks a missing photo. Any other id is turned into a URL by
            // JsonHelper.getMediaUrl and loaded into _photo by AppHelper.bindImage.
            AppHelper.bindImage(imageUrl, this._photo);

            /* show */
            this._photo.setVisibility(View.VISIBLE);

        } else {
            this._photo.setVisibility(View.GONE);
        }

        /* title */
        if (!AppHelper.valueOrDefault("", displayObject.title_top).equals("")) {
            // The emptiness test goes through AppHelper.valueOrDefault with a "" default, and when
            // it passes the raw field is shown. The same pattern decides the subtitle, the
            // registered line and title2 below.
            this._title.setText(displayObject.title_top);
            this._title.setVisibility(View.VISIBLE);
        } else {
            this._title.setVisibility(View.GONE);
        }

        /* subtitle */
        if (!AppHelper.valueOrDefault("", displayObject.title_top_2).equals("")) {
            this._subtitle.setText(displayObject.title_top_2);
            this._subtitle.setVisibility(View.VISIBLE);
        } else {
            this._subtitle.setVisibility(View.GONE);
        }

        /* description, or content when there is none */
        if (!AppHelper.valueOrDefault("", AppHelper.formatText(displayObject.description)).equals("")) {
            // formatText is run once for the test and again for the text. When the formatted
            // description is empty, the formatted content is shown instead, and the view is hidden
            // only when both are empty.
            this._description.setText(AppHelper.formatText(displayObject.description));
            this._description.setVisibility(View.VISIBLE);
        } else if (!AppHelper.valueOrDefault("", AppHelper.formatText(displayObject.content)).equals("")) {
            this._description.setText(AppHelper.formatText(displayObject.content));
            this._description.setVisibility(View.VISIBLE);
        } else {
            this._description.setVisibility(View.GONE);
        }

        /* question */
        if (displayObject.media_id_list_left > 0) {

            /* set status image and text */
            if (displayObject.media_id_success == displayObject.media_id_list_left) {

                /* success */
                String imageUrl = JsonHelper.getMediaUrl(displayObject.media_id_list_left, 30);
                // The question panel is shown when media_id_list_left is above 0. Its image and
                // text come from success_info when that id equals media_id_success, which is
                // checked first, or else from warning_info when it equals media_id_warning; both
                // texts are trimmed.
                AppHelper.bindImage(imageUrl, this._question_status);
                this._question_detail.setText(displayObject.success_info.trim());

            } else if (displayObject.media_id_warning == displayObject.media_id_list_left) {

                /* warning */
                String imageUrl = JsonHelper.getMediaUrl(displayObject.media_id_list_left, 30);
                AppHelper.bindImage(imageUrl, this._question_status);
                this._question_detail.setText(displayObject.warning_info.trim());
            }

            /* show */
            this._question_detail_linearLayout.setVisibility(View.VISIBLE);
        } else {
            /* hide */
            this._question_detail_linearLayout.setVisibility(View.GONE);
        }

        /* registered */
        if (!AppHelper.valueOrDefault("", displayObject.title_bottom).equals("")) {
            // title_bottom is shown in _registered; like the other text fields here it is hidden
            // when empty so that no stale text from an earlier item stays visible.
            this._registered.setText(displayObject.title_bottom);
            this._registered.setVisibility(View.VISIBLE);
        } else {
            this._registered.setVisibility(View.GONE);
        }

        /* rating */
        if (displayObject.bHasRating) {

            /* rate */
            if (displayObject.iRatingAverage >= 1) {
                // Each star is tinted LIKE_COLOR once iRatingAverage reaches its rank, and light
                // grey otherwise, with MULTIPLY over the icon. An average of 3 lights stars 1 to 3
                // and greys stars 4 and 5, and a value just below a rank leaves that star grey.
                this._rate_1.setColorFilter(ContextCompat.getColor(this.context, R.color.LIKE_COLOR), android.graphics.PorterDuff.Mode.MULTIPLY);
            } else {
                this._rate_1.setColorFilter(ContextCompat.getColor(this.context, R.color.CUSTOM_GREY_COLOR_LITE), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
            if (displayObject.iRatingAverage >= 2) {
                this._rate_2.setColorFilter(ContextCompat.getColor(this.context, R.color.LIKE_COLOR), android.graphics.PorterDuff.Mode.MULTIPLY);
            } else {
                this._rate_2.setColorFilter(ContextCompat.getColor(this.context, R.color.CUSTOM_GREY_COLOR_LITE), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
            if (displayObject.iRatingAverage >= 3) {
                this._rate_3.setColorFilter(ContextCompat.getColor(this.context, R.color.LIKE_COLOR), android.graphics.PorterDuff.Mode.MULTIPLY);
            } else {
                this._rate_3.setColorFilter(ContextCompat.getColor(this.context, R.color.CUSTOM_GREY_COLOR_LITE), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
            if (displayObject.iRatingAverage >= 4) {
                this._rate_4.setColorFilter(ContextCompat.getColor(this.context, R.color.LIKE_COLOR), android.graphics.PorterDuff.Mode.MULTIPLY);
            } else {
                this._rate_4.setColorFilter(ContextCompat.getColor(this.context, R.color.CUSTOM_GREY_COLOR_LITE), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
            if (displayObject.iRatingAverage >= 5) {
                this._rate_5.setColorFilter(ContextCompat.getColor(this.context, R.color.LIKE_COLOR), android.graphics.PorterDuff.Mode.MULTIPLY);
            } else {
                this._rate_5.setColorFilter(ContextCompat.getColor(this.context, R.color.CUSTOM_GREY_COLOR_LITE), android.graphics.PorterDuff.Mode.MULTIPLY);
            }

            /* listen icons */
            this._rate_1.setOnClickListener(v -> onRate1Click(displayObject, v));
            // Each star sends its own value, 1 to 5, through onRateNClick to doCallChangeRate. The
            // listeners close over this displayObject, and binding another item replaces them.
            this._rate_2.setOnClickListener(v -> onRate2Click(displayObject, v));
            this._rate_3.setOnClickListener(v -> onRate3Click(displayObject, v));
            this._rate_4.setOnClickListener(v -> onRate4Click(displayObject, v));
            this._rate_5.setOnClickListener(v -> onRate5Click(displayObject, v));

            /* set text */
            this._rate_average.setText(String.format("%.02f", displayObject.iRatingAverage));
            // The average above is printed with two decimals in the default locale, and the vote
            // count iRating goes in parentheses, so 12 votes show as (12).
            this._rate_votes.setText("(" + displayObject.iRating + ")");

            /* show */
            this._rating_linearLayout.setVisibility(View.VISIBLE);
        } else {

            /* hide */
            this._rating_linearLayout.setVisibility(View.GONE);
        }

        /* title2 */
        if (!AppHelper.valueOrDefault("", displayObject.sChilds).equals("")) {
            // sChilds is a text field shown in _title2 when non-empty; it is independent of the
            // child rows that showChilds puts into the list.
            this._title2.setText(displayObject.sChilds);
            this._title2.setVisibility(View.VISIBLE);
        } else {
            this._title2.setVisibility(View.GONE);
        }

        /* handle favorite */
        if (displayObject.bHasFavorite) {

            /* listen icons */
            this._image_like.setOnClickListener(v -> onLikeClick(displayObject, v));

            /* show */
            this._like_relativeLayout.bringToFront();
            // bringToFront raises the like block and its icons above overlapping siblings in their
            // parent layouts, so they are drawn over the rest of the header content.
            this._image_like.setVisibility(View.VISIBLE);
            this._image_like.bringToFront();
            this._image_flag.setVisibility(View.VISIBLE);
            this._image_flag.bringToFront();

        } else {

            /* hide */
            this._image_like.setVisibility(View.GONE);
            this._image_flag.setVisibility(View.GONE);

        }
        // The tint is set whether or not the icon is shown: LIKE_COLOR when bFavorite is set, the
        // home grey otherwise. List rows use bFavoriteInList instead.
        if (displayObject.bFavorite) {
            this._image_like.setColorFilter(ContextCompat.getColor(this.context, R.color.LIKE_COLOR), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            this._image_like.setColorFilter(ContextCompat.getColor(this.context, R.color.CUSTOM_GREY_COLOR_LITE_HOME), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        /* show childs */
        this.showChilds(displayObject);
    }

    /* action on rate 1 */
    private void onRate1Click (DisplayObject displayObject, View view) {

        /* check connexion */
        AppState.getInstance().logger.checkConnection(this.context);
        if (!AppState.getInstance().logger.isConnected(this.context)) {
            return;
        }

        // Sends 1 as the rating; onRate2Click to onRate5Click differ from this method only in the
        // number they pass to doCallChangeRate.
        this.doCallChangeRate(displayObject, 1);
    }

    /* action on rate 2 */
    private void onRate2Click (DisplayObject displayObject, View view) {

        /* check connexion */
        AppState.getInstance().logger.checkConnection(this.context);
        if (!AppState.getInstance().logger.isConnected(this.context)) {
            return;
        }

        // Offline clicks are dropped silently, with no message; checkConnection is called before
        // isConnected in every click handler of this class.
        this.doCallChangeRate(displayObject, 2);
    }

    /* action on rate 3 */
    private void onRate3Click (DisplayObject displayObject, View view) {

        /* check connexion */
        AppState.getInstance().logger.checkConnection(this.context);
        if (!AppState.getInstance().logger.isConnected(this.context)) {
            return;
        }

        this.doCallChangeRate(displayObject, 3);
    }

    /* action on rate 4 */
    private void onRate4Click (DisplayObject displayObject, View view) {

        /* check connexion */
        AppState.getInstance().logger.checkConnection(this.context);
        if (!AppState.getInstance().logger.isConnected(this.context)) {
            return;
        }

        this.doCallChangeRate(displayObject, 4);
    }

    /* action on rate 5 */
    private void onRate5Click (DisplayObject displayObject, View view) {

        /* check connexion */
        AppState.getInstance().logger.checkConnection(this.context);
        if (!AppState.getInstance().logger.isConnected(this.context)) {
            return;
        }

        this.doCallChangeRate(displayObject, 5);
    }

    /* action on like */
    private void onLikeClick (DisplayObject displayObject, View view) {

        /* check connexion */
        AppState.getInstance().logger.checkConnection(this.context);
        if (!AppState.getInstance().logger.isConnected(this.context)) {
            return;
        }

        /* call server  */
        this.doCallChangeLike(displayObject);
    }

    /* bind item detail */
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void bindDetailHeader(DisplayObject displayObject) {

        /* update interactive part of UI */
        this._header.setVisibility(View.VISIBLE);

        /* photo */
        if (displayObject.media_id_top != -1) {

            /* bind url */
            String imageUrl = JsonHelper.getMediaUrl(displayObject.media_id_top, 4);
            // Unlike bindHeader, this uses media_id_top rather than media_id_top_small, and the
            // plain title field rather than title_top.
            AppHelper.bindImage(imageUrl, this._photo);

            /* show */
            this._photo.setVisibility(View.VISIBLE);

        } else {

            /* hide */
            this._photo.setVisibility(View.GONE);
        }

        /* title */
        if (!AppHelper.valueOrDefault("",  displayObject.title).equals("")) {
            this._title.setText(displayObject.title);
            this._title.setVisibility(View.VISIBLE);
        } else {
            this._title.setVisibility(View.GONE);
        }

        /* set all headers to GONE */
        this._description.setVisibility(View.GONE);
        // The header parts that bindHeader may have shown are hidden here, so nothing left over
        // from an earlier binding stays visible in the user detail header.
        this._subtitle.setVisibility(View.GONE);
        this._registered.setVisibility(View.GONE);
        this._rating_linearLayout.setVisibility(View.GONE);
        this._title2.setVisibility(View.GONE);
        this._image_like.setVisibility(View.GONE);
    }

    /* show set add message button */
    private void showAddMessageButton() {

        /* update interactive part of UI */
        this._header2.setVisibility(View.VISIBLE);
        // The label comes from the word_addmessage string resource; the listeners below are set
        // again on every showList for Messages, replacing the earlier ones.
        this._message_add.setText(this.getString(R.string.word_addmessage));

        /* update interactive part of UI with listeners */
        _message_add.setOnClickListener( v -> onAddMessageClick (v));
        _image_message_add.setOnClickListener( v -> onAddMessageIconClick (v));

    }

    /**
     * Opens AddMessageFragment under the "AddMessageFragment" tag when a connection is reported;
     * offline clicks do nothing.
     */
    private void onAddMessageClick (View view) {

        /* check connexion */
        AppState.getInstance().logger.checkConnection(this.context);
        if (!AppState.getInstance().logger.isConnected(this.context)) {
            return;
        }

        /* show add message fragment */
        MainActivity.showFragmentOn(AddMessageFragment.newInstance(), (FragmentActivity)this.activity, "AddMessageFragment");
    }

    /**
     * Same behaviour as onAddMessageClick, bound to the icon next to the label.
     */
    private void onAddMessageIconClick (View view) {

        /* check connexion */
        AppState.getInstance().logger.checkConnection(this.context);
        if (!AppState.getInstance().logger.isConnected(this.context)) {
            return;
        }

        /* show add message fragment */
        MainActivity.showFragmentOn(AddMessageFragment.newInstance(), (FragmentActivity)this.activity, "AddMessageFragment");
    }

    /* ------------------------   REQUEST:  LIST ---------------------------- */

    private void handleListResult(PayloadHolder response) {

        /* build result */
        MainObject mainObject = response.getData();

        /* set title */
        Objects.requireNonNull (getActivity()).setTitle(mainObject.sTitle.trim().replaceAll(" +", " "));

        /* requested dir */
        String dir = String.valueOf(response.getExtra());

        /* specific datas */
        this.groupByTitle = mainObject.bGroupByTitle;

        /* handle result */
        switch (dir) {

            // The Agenda case shows no rows: the list and both headers are hidden, and only the
            // image for the entry's media_id_top goes into _image_content, when an entry came
            // back.
            case "Agenda":
                this._header.setVisibility(View.GONE);
                this._header2.setVisibility(View.GONE);
                this._rv_content.setVisibility(View.GONE);

                /* image */
                if (mainObject.oEntry != null) {
                    String image_url = JsonHelper.getMediaUrl(mainObject.oEntry.media_id_top, 2);
                    AppHelper.bindImage(image_url, this._image_content);
                    this._image_content.setVisibility(View.VISIBLE);
                }
                break;

            case "Speakers":

                /* save */
                if (mainObject.aEntries_Speakers != null) {
                    // Merge by id: with cache [A1, B2] and an answer holding B2' and C3, B2 is
                    // removed and B2' appended, then C3 is appended, giving [A1, B2', C3] before
                    // showList sorts it. The break right after remove is needed, since continuing
                    // a for-each over a list just changed would throw
                    // ConcurrentModificationException.
                    for (Map.Entry<String, DisplayObject> entry : mainObject.aEntries_Speakers.entrySet()) {

                        /* save */
                        DisplayObject displayObject = entry.getValue();
                        if (!JsonHelper.containsDisplayObject(this.speakerItems, displayObject.id)) {
                            this.speakerItems.add(displayObject);
                        } else {
                            for (DisplayObject oldItem : this.speakerItems) {
                                if (oldItem.id == displayObject.id) {
                                    this.speakerItems.remove(oldItem);
                                    this.speakerItems.add(displayObject);
                                    break;
                                }
                            }
                        }
                    }
                }
                // The whole cache, not only the new answer, is passed on, so rows from earlier
                // responses stay on screen.
                this.showList(this.speakerItems);
                break;

            case "Messages":

                /* save */
                if (mainObject.aEntries_Messages != null) {
                    // Same merge by id as the Speakers case, applied to messageItems.
                    for (Map.Entry<String, DisplayObject> entry : mainObject.aEntries_Messages.entrySet()) {
                        DisplayObject displayObject = entry.getValue();
                        if (!JsonHelper.containsDisplayObject(this.messageItems, displayObject.id)) {

                            /* save */
                            this.messageItems.add(displayObject);
                        } else {
                            for (DisplayObject oldItem : this.messageItems) {
                                if (oldItem.id == displayObject.id) {
                                    this.messageItems.remove(oldItem);
                                    this.messageItems.add(displayObject);
                                    break;
                                }
                            }
                        }
                    }
                }
                this.showList(this.messageItems);
                break;

            case "User":

                /* save */
                if (mainObject.aEntries_Users != null) {
                    // Same merge by id as the Speakers case, applied to userItems.
                    for (Map.Entry<String, DisplayObject> entry : mainObject.aEntries_Users.entrySet()) {
                        DisplayObject displayObject = entry.getValue();
                        if (!JsonHelper.containsDisplayObject(this.userItems, displayObject.id)) {
                            this.userItems.add(displayObject);
                        } else {
                            for (DisplayObject oldItem : this.userItems) {
                                if (oldItem.id == displayObject.id) {
                                    this.userItems.remove(oldItem);
                                    this.userItems.add(displayObject);
                                    break;
                                }
                            }
                        }
                    }
                }
                this.showList(this.userItems);
                break;

            case "Abstracts":

                /* save */
                if (mainObject.aEntries_Abstracts != null) {
                    // Same merge by id as the Speakers case, applied to abstractItems.
                    for (Map.Entry<String, DisplayObject> entry : mainObject.aEntries_Abstracts.entrySet()) {
                        DisplayObject displayObject = entry.getValue();
                        if (!JsonHelper.containsDisplayObject(this.abstractItems, displayObject.id)) {
                            this.abstractItems.add(displayObject);
                        } else {
                            for (DisplayObject oldItem : this.abstractItems) {
                                if (oldItem.id == displayObject.id) {
                                    this.abstractItems.remove(oldItem);
                                    this.abstractItems.add(displayObject);
                                    break;
                                }
                            }
                        }
                    }
                }
                this.showList(this.abstractItems);
                break;

            case "DetailAgenda":

                /* save */
                if (mainObject.oEntry != null) {
                    // Detail answers are stored in AppState so handleChangeResult can later
                    // compare a like answer with the item shown. Nothing is stored or drawn when
                    // oEntry is null.
                    AppState.getInstance().agendaDetail = mainObject.oEntry;
                    this.showDetail(AppState.getInstance().agendaDetail);
                }
                break;

            case "DetailSpeakers":

                /* save */
                if (mainObject.oEntry != null) {
                    AppState.getInstance().speakerDetail = mainObject.oEntry;
                    this.showDetail(AppState.getInstance().speakerDetail);
                }
                break;

            case "DetailMessages":

                /* save */
                if (mainObject.oEntry != null) {
                    AppState.getInstance().messageDetail = mainObject.oEntry;
                    this.showDetail(AppState.getInstance().messageDetail);
                }
                break;

            case "DetailUsers":

                /* save */
                if (mainObject.oEntry != null) {
                    AppState.getInstance().userDetail = mainObject.oEntry;
                    this.showDetail(AppState.getInstance().userDetail);
                }
                break;

            case "DetailAbstracts":

                /* save */
                if (mainObject.oEntry != null) {
                    AppState.getInstance().abstractDetail = mainObject.oEntry;
                    this.showDetail(AppState.getInstance().abstractDetail);
                }
                break;

            default:
                break;
        }

        /* hide progress */
        AppHelper.hideLoading(this.context, this.activity, rootView, true);

        // Runs after the dir-specific handling and after the loading overlay is hidden, passing
        // the whole MainObject to AppHelper.applyMainObject whatever the dir.
        AppHelper.applyMainObject(this.context, this.activity, mainObject);
    }

    /* on List failed */
    private void onListFailed(Boolean hasData) {

        /* hide progress */
        AppHelper.hideLoading(this.context, this.activity, rootView, true);

        /* error no data */
        if (!hasData) {
            // hasData decides whether the user sees a message. onResponse passes true on its error
            // path, so this failure string is logged at level 1 with the true flag only when the
            // Boolean from ListCallback is false.
            AppState.getInstance().logger.log(this.context, 1, getString(R.string.custom_onGetFolderListFailed), true);
        }
    }


    /**
     * Get DisplayObjects List
     * @param currentUser
     * @param dir
     */
    private void doCallGetDisplayObjectList(User currentUser, String dir) {

        /* no user */
        if (currentUser == null) {
            // Without a current user nothing is sent, requestType is not changed and no loading
            // overlay is shown.
            return;
        }

        /* handle request type */
        switch (dir) {

            case "Agenda":
                // The request codes are 0-3 and 10 for lists, 6-9 and 11 for details, 4 for like
                // (doCallChangeLike) and 5 for rate (doCallChangeRate). onResponse switches on
                // these same numbers, so any new code must be added there too.
                this.requestType = 0;
                break;
            case "Speakers":
                this.requestType = 1;
                break;
            case "Messages":
                this.requestType = 2;
                break;
            case "User":
                this.requestType = 3;
                break;
            case "Abstracts":
                this.requestType = 10;
                break;
            case "DetailAgenda":
                this.requestType = 6;
                break;
            case "DetailSpeakers":
                this.requestType = 7;
                break;
            case "DetailMessages":
                this.requestType = 8;
                break;
            case "DetailUsers":
                this.requestType = 9;
                break;
            case "DetailAbstracts":
                this.requestType = 11;
                break;

            // An unknown dir leaves requestType at its previous value and matches no send case
            // further down.
            default:
                break;
        }

        try {

            /* show progress */
            AppHelper.showLoading(this.context, this.activity, rootView, "");

            /* request body */
            JSONObject body = AppHelper.buildRequestBody(this.context);

            /* Content */
            JSONObject q = new JSONObject();

            /* params */
            if (this.params != null) {
                // Empty strings and a zero ref_id are left out: params with parent_id "12",
                // ref_table "", type "" and ref_id 0 give q = {"parent_id":"12"}.
                if (!this.params.parent_id.equals("")) {
                    q.put("parent_id", this.params.parent_id);
                }
                if (!this.params.ref_table.equals("")) {
                    q.put("ref_table", this.params.ref_table);
                }
                if (!this.params.type.equals("")) {
                    q.put("type", this.params.type);

                    /* special config */
                    if (this.params.type.equals("***414dw34hmagugmp3emuwarsncwugm1jngl4hxkv6sn6ispulsf6lrk4rakxn____LIKE______________4oq2gw5y7luij2l61zi3r6msg2tuf8yy6xkvqeseomfke653ldggjvwl9z4o***_SPONSOR")) {
                        // Set only when the type exactly equals this fixed string, and nothing in
                        // the class resets it, so from then on rows in this fragment show
                        // sponsorImage instead of speakerImage.
                        this.isSponsor = true;
                    }
                }
                if (this.params.ref_id != 0) {
                    q.put("ref_id", this.params.ref_id);
                }
                // The query is attached under "q" only when params exist or dir is one of the
                // specific cases below. Other dirs send the body without "q".
                body.put("q", q);
            } else {

                /* specific query */
                switch (dir) {

                    case "Speakers":
                        q.put ("ref_table", "_md_lrg_speaker");
                        // Both keys take updater.labId as their value.
                        q.put ("_md_lrg_lab_id", AppState.getInstance().updater.labId);
                        q.put ("_md_lrg_speaker", AppState.getInstance().updater.labId);
                        q.put ("type", "***414dw34hmagugmp3emuwarsncwugm1jngl4hxkv6sn6ispulsf6lrk4rakxn____LIKE______________4oq2gw5y7luij2l61zi3r6msg2tuf8yy6xkvqeseomfke653ldggjvwl9z4o***SPEAKER");
                        body.put("q", q);
                        break;
                    case "Messages":
                        q.put ("ref_table", "_md_lrg_lab");
                        // The Messages default query ties results to the lab through ref_id and
                        // passes a fixed marker string as parent_id.
                        q.put ("ref_id", AppState.getInstance().updater.labId);
                        q.put ("parent_id", "***3mr9gs4wixcmosv8bghmo9x1lowt13g8fya1nrz38r0ryzh45d8ksp2mb4h1____IS_EMPTY__________5rjrkd9s0y8bs4ax2zlda14g1f9cgvyqhn8o5adzl8wu9ejycbu6x8jq688u***");
                        body.put("q", q);
                        break;
                    case "User":
                        // The user group is sent as the string "5", not as a number.
                        q.put ("user_group_id", "5");
                        body.put("q", q);
                        break;

                    default:
                        break;
                }
            }

            /* request options */
            JSONObject headers = AppHelper.getHeaders(this.context);

            /* use array table name */
            if (!this.table.equals("")) {

                /* control data */
                String controlURL = JsonHelper.buildJsonPath("get/" + this.table, this.id);

                /* specific url request */
                switch (dir) {

                    /* Call Agenda */
                    case "Agenda":
                        // With a table argument every dir uses the same controlURL; only the
                        // method name and tag differ. The method name is what onResponse switches
                        // on to pick the handler, and the tag is the one onPause and onDestroy use
                        // for this dir.
                        AppHelper.sendRequest(this.context, this.activity,"doCallAgenda", dir, controlURL, body, headers, Request.Priority.HIGH, "AgendaFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                        break;

                    case "Speakers":
                        AppHelper.sendRequest(this.context, this.activity,"doCallSpeakers", dir, controlURL, body, headers, Request.Priority.HIGH, "SpeakersFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                        break;
                    case "Messages":
                        AppHelper.sendRequest(this.context, this.activity,"doCallMessages", dir, controlURL, body, headers, Request.Priority.HIGH, "MessagesFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                        break;
                    case "User":
                        AppHelper.sendRequest(this.context, this.activity,"doCallUsers", dir, controlURL, body, headers, Request.Priority.HIGH, "UsersFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                        break;
                    case "Abstracts":
                        AppHelper.sendRequest(this.context, this.activity,"doCallAbstracts", dir, controlURL, body, headers, Request.Priority.HIGH, "AbstractsFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                        break;
                    /* Call Detail */
                    case "DetailAgenda":
                        AppHelper.sendRequest(this.context, this.activity, "doCallAgendaDetail", dir, controlURL, body, headers, Request.Priority.HIGH, "AgendaDetailFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                        break;
                    case "DetailSpeakers":
                        AppHelper.sendRequest(this.context, this.activity, "doCallSpeakersDetail", dir, controlURL, body, headers, Request.Priority.HIGH, "SpeakersDetailFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                        break;
                    case "DetailMessages":
                        AppHelper.sendRequest(this.context, this.activity, "doCallMessagesDetail", dir, controlURL, body, headers, Request.Priority.HIGH, "MessagesDetailFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                        break;
                    case "DetailUsers":
                        AppHelper.sendRequest(this.context, this.activity, "doCallUsersDetail", dir, controlURL, body, headers, Request.Priority.HIGH, "UsersDetailFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                        break;
                    case "DetailAbstracts":
                        AppHelper.sendRequest(this.context, this.activity, "doCallAbstractsDetail", dir, controlURL, body, headers, Request.Priority.HIGH, "AbstractsDetailFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                        break;
                    default:
                        break;
                }
            } else {

                /* specific url request */
                switch(dir) {

                    /* Call Agenda */
                    case "Agenda":
                        // Without a table, the list dirs use fixed endpoints; the detail dirs
                        // below add the record id to the path.
                        AppHelper.sendRequest(this.context, this.activity,"doCallAgenda", dir, "get/_md_lrg_agenda.json", body, headers, Request.Priority.HIGH, "AgendaFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                        break;
                    case "Speakers":
                        AppHelper.sendRequest(this.context, this.activity,"doCallSpeakers", dir, "get/_md_lrg_speaker.json", body, headers, Request.Priority.HIGH, "SpeakersFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                        break;
                    case "Messages":
                        AppHelper.sendRequest(this.context, this.activity,"doCallMessages", dir, "get/faq.json", body, headers, Request.Priority.HIGH, "MessagesFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                        break;
                    case "User":
                        AppHelper.sendRequest(this.context, this.activity,"doCallUsers", dir, "get/user.json", body, headers, Request.Priority.HIGH, "UsersFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                        break;
                    case "Abstracts":
                        AppHelper.sendRequest(this.context, this.activity,"doCallAbstracts", dir, "", body, headers, Request.Priority.HIGH, "AbstractsFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                        break;
                    /* Call Detail */
                    case "DetailAgenda":
                        // With id 42, DetailAgenda requests "get/_md_lrg_agenda/42.json"; the id
                        // is concatenated as it is, so the default 0 becomes "0.json".
                        AppHelper.sendRequest(this.context, this.activity, "doCallAgendaDetail", dir, "get/_md_lrg_agenda/" + this.id + ".json", body, headers, Request.Priority.HIGH, "AgendaDetailFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                        break;
                    case "DetailSpeakers":
                        AppHelper.sendRequest(this.context, this.activity, "doCallSpeakersDetail", dir, "get/_md_lrg_speaker/" + this.id + ".json", body, headers, Request.Priority.HIGH, "SpeakersDetailFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                        break;
                    case "DetailMessages":
                        AppHelper.sendRequest(this.context, this.activity, "doCallMessagesDetail", dir, "get/faq/" + this.id + ".json", body, headers, Request.Priority.HIGH, "MessagesDetailFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                        break;
                    case "DetailUsers":
                        AppHelper.sendRequest(this.context, this.activity, "doCallUsersDetail", dir, "get/user/" + this.id + ".json", body, headers, Request.Priority.HIGH, "UsersDetailFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                        break;
                    case "DetailAbstracts":
                        AppHelper.sendRequest(this.context, this.activity, "doCallAbstractsDetail", dir, "get/_md_lrg_abstract/" + this.id + ".json", body, headers, Request.Priority.HIGH, "AbstractsDetailFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException exc) {

            /* error */
            AppState.getInstance().logger.log(this.context, 4, "CustomFragment - Error in doCallGetDisplayObjectList() : " + exc.getMessage(), false);

            /* hide progress */
            AppHelper.hideLoading(this.context, this.activity, rootView, true);
        }

    }

    /* ------------------------   REQUEST:  CHANGE ---------------------------- */

    private void handleChangeResult(PayloadHolder response) {

        /* build result */
        MainObject mainObject = response.getData();

        /* requested dir */
        String dir = String.valueOf(response.getExtra());

        /* replace by new one */
        if (mainObject.oEntry != null) {

            /* handle result */
            switch (dir) {

                // A like answer replaces the cached item with the same id, copying its
                // sPrependListTitle so the group heading survives, and showList then sorts again.
                // If no cached item has that id, the cache is left as it was and simply shown
                // again.
                case "Agenda":
                    for (DisplayObject displayObject : this.agendaItems) {
                        if (displayObject.id == mainObject.oEntry.id) {
                            mainObject.oEntry.sPrependListTitle = displayObject.sPrependListTitle;
                            this.agendaItems.remove(displayObject);
                            this.agendaItems.add(mainObject.oEntry);
                            break;
                        }
                    }
                    this.showList(this.agendaItems);
                    break;

                case "Speakers":
                    for (DisplayObject displayObject : this.speakerItems) {
                        if (displayObject.id == mainObject.oEntry.id) {
                            mainObject.oEntry.sPrependListTitle = displayObject.sPrependListTitle;
                            this.speakerItems.remove(displayObject);
                            this.speakerItems.add(mainObject.oEntry);
                            break;
                        }
                    }
                    this.showList(this.speakerItems);
                    break;

                case "Messages":
                    for (DisplayObject displayObject : this.messageItems) {
                        if (displayObject.id == mainObject.oEntry.id) {
                            mainObject.oEntry.sPrependListTitle = displayObject.sPrependListTitle;
                            this.messageItems.remove(displayObject);
                            this.messageItems.add(mainObject.oEntry);
                            break;
                        }
                    }
                    this.showList(this.messageItems);
                    break;

                case "User":
                    for (DisplayObject displayObject : this.userItems) {
                        if (displayObject.id == mainObject.oEntry.id) {
                            mainObject.oEntry.sPrependListTitle = displayObject.sPrependListTitle;
                            this.userItems.remove(displayObject);
                            this.userItems.add(mainObject.oEntry);
                            break;
                        }
                    }
                    this.showList(this.userItems);
                    break;

                case "Abstracts":
                    for (DisplayObject displayObject : this.abstractItems) {
                        if (displayObject.id == mainObject.oEntry.id) {
                            mainObject.oEntry.sPrependListTitle = displayObject.sPrependListTitle;
                            this.abstractItems.remove(displayObject);
                            this.abstractItems.add(mainObject.oEntry);
                            break;
                        }
                    }
                    this.showList(this.abstractItems);
                    break;

                case "DetailAgenda":
                    // When the answer is the detail item itself, with the same id and the same
                    // sObjectType, it replaces the stored detail; otherwise updateChilds merges it
                    // as a child, for example a speaker liked inside an agenda detail. The stored
                    // detail has to be set by an earlier detail response before this runs.
                    if (mainObject.oEntry.id == AppState.getInstance().agendaDetail.id && mainObject.oEntry.sObjectType.equals(AppState.getInstance().agendaDetail.sObjectType)) {
                        AppState.getInstance().agendaDetail = mainObject.oEntry;
                    } else {
                        AppState.getInstance().agendaDetail.updateChilds (mainObject.oEntry);
                    }
                    this.showDetail(AppState.getInstance().agendaDetail);
                    break;

                case "DetailSpeakers":
                    // Same replace-or-merge rule as DetailAgenda, applied to AppState's
                    // speakerDetail.
                    if (mainObject.oEntry.id == AppState.getInstance().speakerDetail.id && mainObject.oEntry.sObjectType.equals(AppState.getInstance().speakerDetail.sObjectType)) {
                        AppState.getInstance().speakerDetail = mainObject.oEntry;
                    } else {
                        AppState.getInstance().speakerDetail.updateChilds (mainObject.oEntry);
                    }
                    this.showDetail(AppState.getInstance().speakerDetail);
                    break;

                case "DetailMessages":
                    // Same replace-or-merge rule as DetailAgenda, applied to AppState's
                    // messageDetail.
                    if (mainObject.oEntry.id == AppState.getInstance().messageDetail.id && mainObject.oEntry.sObjectType.equals(AppState.getInstance().messageDetail.sObjectType)) {
                        AppState.getInstance().messageDetail = mainObject.oEntry;
                    } else {
                        AppState.getInstance().messageDetail.updateChilds (mainObject.oEntry);
                    }
                    this.showDetail(AppState.getInstance().messageDetail);
                    break;

                case "DetailUsers":
                    // Same replace-or-merge rule as DetailAgenda, applied to AppState's
                    // userDetail.
                    if (mainObject.oEntry.id == AppState.getInstance().userDetail.id && mainObject.oEntry.sObjectType.equals(AppState.getInstance().userDetail.sObjectType)) {
                        AppState.getInstance().userDetail = mainObject.oEntry;
                    } else {
                        AppState.getInstance().userDetail.updateChilds (mainObject.oEntry);
                    }
                    this.showDetail(AppState.getInstance().userDetail);
                    break;

                case "DetailAbstracts":
                    // Same replace-or-merge rule as DetailAgenda, applied to AppState's
                    // abstractDetail.
                    if (mainObject.oEntry.id == AppState.getInstance().abstractDetail.id && mainObject.oEntry.sObjectType.equals(AppState.getInstance().abstractDetail.sObjectType)) {
                        AppState.getInstance().abstractDetail = mainObject.oEntry;
                    } else {
                        AppState.getInstance().abstractDetail.updateChilds (mainObject.oEntry);
                    }
                    this.showDetail(AppState.getInstance().abstractDetail);
                    break;

                default:
                    break;
            }
        }

        /* hide progress */
        AppHelper.hideLoading(this.context, this.activity, rootView, true);
    }

    /* on change failed */
    private void onChangeFailed(Boolean hasData) {

        /* hide progress */
        AppHelper.hideLoading(this.context, this.activity, rootView, true);

        /* error no data */
        if (!hasData) {
            // Like onListFailed: the message is shown only when the Boolean from LikeCallback is
            // false, since onResponse passes true.
            AppState.getInstance().logger.log(this.context, 1, getString(R.string.custom_onGetFolderListFailed), true);
        }
    }

    /**
     * Change Like Data
     * @param displayObject
     */
    private void doCallChangeLike(DisplayObject displayObject) {

        /* request type */
        this.requestType = 4;

        /* params */
        long recordId = displayObject.getId();
        // The current bFavorite decides the toggle below: a favourite is sent with bUnFavorite, a
        // non-favourite with bFavorite. The object itself is changed only when the server's answer
        // arrives through handleChangeResult.
        boolean isFavorite = displayObject.bFavorite;

        try {

            /* handle progress bar */
            AppHelper.showLoading(this.context, this.activity, rootView, "");

            /* request body */
            JSONObject body = AppHelper.buildRequestBody(this.context);
            // sTable carries the item's sObjectType, and the switch below picks the id to send
            // from the same value.
            body.put("sTable", displayObject.sObjectType);

            /* primaryKey */
            switch (displayObject.sObjectType) {

                case "_md_lrg_agenda":
                    body.put("id", recordId);
                    break;

                case "_md_lrg_speaker":
                    body.put("id", recordId);
                    break;

                case "faq":
                    // faq items are liked by their id_group rather than their own id; the other
                    // listed types send getId().
                    body.put("id", displayObject.id_group);
                    break;

                case "user":
                case "_md_lrg_abstract":
                    body.put("id", recordId);
                    break;

                default:
                    break;
            }

            /* favorite toggle */
            if (isFavorite) {
                body.put("bUnFavorite", true);
            } else {
                body.put("bFavorite", true);
            }

            /* request options */
            JSONObject headers = AppHelper.getHeaders(this.context);

            /* specific url request */
            switch (this.dir) {

                case "Agenda":
                    // Agenda, Speakers and their two detail dirs pass ListCallback as the failure
                    // callback. Messages, User, Abstracts and DetailMessages first call
                    // removeFragment with their list tag and pass LikeCallback; DetailMessages
                    // uses "MessagesFragment" for that call but "MessagesDetailFragment" for the
                    // request.
                    AppHelper.sendRequest(this.context, this.activity, "doCallChangeLike", dir, "module/community/socialToolsLike.json", body, headers, Request.Priority.HIGH, "AgendaFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                    break;

                case "Speakers":
                    AppHelper.sendRequest(this.context, this.activity, "doCallChangeLike", dir, "module/community/socialToolsLike.json", body, headers, Request.Priority.HIGH, "SpeakersFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                    break;

                case "Messages":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "MessagesFragment");
                    AppHelper.sendRequest(this.context, this.activity, "doCallChangeLike", dir, "module/community/socialToolsLike.json", body, headers, Request.Priority.HIGH, "MessagesFragment", new CustomFragment.ResponseCallback(), new CustomFragment.LikeCallback());
                    break;

                case "User":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "UsersFragment");
                    AppHelper.sendRequest(this.context, this.activity, "doCallChangeLike", dir, "module/community/socialToolsLike.json", body, headers, Request.Priority.HIGH, "UsersFragment", new CustomFragment.ResponseCallback(), new CustomFragment.LikeCallback());
                    break;

                case "Abstracts":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "AbstractsFragment");
                    AppHelper.sendRequest(this.context, this.activity,"doCallChangeLike", dir, "module/community/socialToolsLike.json", body, headers, Request.Priority.HIGH, "AbstractsFragment", new CustomFragment.ResponseCallback(), new CustomFragment.LikeCallback());
                    break;
                // Detail
                case "DetailAgenda":
                    AppHelper.sendRequest(this.context, this.activity, "doCallChangeLike", dir, "module/community/socialToolsLike.json", body, headers, Request.Priority.HIGH, "AgendaDetailFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                    break;

                case "DetailSpeakers":
                    AppHelper.sendRequest(this.context, this.activity, "doCallChangeLike", dir, "module/community/socialToolsLike.json", body, headers, Request.Priority.HIGH, "SpeakersDetailFragment", new CustomFragment.ResponseCallback(), new CustomFragment.ListCallback());
                    break;

                case "DetailMessages":
                    AppHelper.removeFragment(this.context, this.activity, rootView, "MessagesFragment");
                    AppHelper.sendRequest(this.context, this.activity, "doCallChangeLike", dir, "module/community/socialToolsLike.json", body, headers, Request.Priority.HIGH, "MessagesDetailFragment", new CustomFragment.ResponseCallback(), new CustomFragment.LikeCallback());
                    break;

                case "DetailUsers":
                    break;

                case "DetailAbstracts":
                    break;

                default:
                    break;
            }
        } catch (JSONException exc) {

            /* error */
            AppState.getInstance().logger.log(this.context, 4, "CustomFragment - Error in doCallChangeLike() : " + exc.getMessage(), false);

            /* hide progress */
            AppHelper.hideLoading(this.context, this.activity, rootView, true);
        }
    }

    /*  ------------------------   REQUEST:  RATE ---------------------------- */

    /* reload */
    private void reload() {

        /* notify */
        AppState.getInstance().logger.log(this.context, 1, getString(R.string.custom_onRateSuccess), true);

        /* hide progress */
        AppHelper.hideLoading(this.context, this.activity, rootView, true);

        /* refresh */
        this.doCallGetDisplayObjectList(AppState.getInstance().updater.currentUser, dir);
    }

    /* on rate failed */
    private void onRateFailed(Boolean hasData) {

        /* hide progress */
        AppHelper.hideLoading(this.context, this.activity, rootView, true);

        /* error no data */
        if (!hasData) {
            // Like onListFailed: the message is shown only when the Boolean from RateCallback is
            // false, since onResponse passes true.
            AppState.getInstance().logger.log(this.context, 1, getString(R.string.custom_onGetFolderListFailed), true);
        }
    }

    /**
     * Change Rate Data
     * @param displayObject
     * @param ordinal
     */
    private void doCallChangeRate(DisplayObject displayObject, long ordinal) {

        /* request type */
        this.requestType = 5;

        try {

            /* handle progress bar */
            AppHelper.showLoading(this.context, this.activity, rootView, "");

            /* request body */
            JSONObject body = AppHelper.buildRequestBody(this.context);
            // The rating reuses the like endpoint, with bRating true and iRating set to the chosen
            // star. On success onResponse calls reload, which fetches the whole dir again instead
            // of patching a single item.
            body.put ("sTable", displayObject.sObjectType);
            // The rating sends displayObject.id directly, while the like request goes through
            // getId or id_group.
            body.put("id", displayObject.id);

            /* rating */
            body.put ("bRating", true);
            body.put ("iRating", ordinal);

            /* request options */
            JSONObject headers = AppHelper.getHeaders(this.context);

            /* specific url request */
            AppHelper.sendRequest(this.context, this.activity, "doCallChangeRate", dir, "module/community/socialToolsLike.json", body, headers, Request.Priority.HIGH, "SpeakersDetailFragment", new CustomFragment.ResponseCallback(), new CustomFragment.RateCallback());

        } catch (JSONException exc) {
            /* error */
            AppState.getInstance().logger.log(this.context, 4, "CustomFragment - Error in doCallChangeRate() : " + exc.getMessage(), false);

            /* hide progress */
            AppHelper.hideLoading(this.context, this.activity, rootView, true);
        }
    }

    /* ------------------------ DATAS PART ---------------------------- */

    class RateCallback extends ResultCallable<Boolean> {
        /**
         * Failure callback for ratings: compute forwards the Boolean from getResult to
         * onRateFailed and returns null.
         */
        @Override
        public Void compute() {
            onRateFailed(getResult());
            return null;
        }
    }

    /**
     * Failure callback for the Messages, User, Abstracts and DetailMessages likes: compute
     * forwards the Boolean to onChangeFailed.
     */
    class LikeCallback extends ResultCallable<Boolean> {
        @Override
        public Void compute() {
            onChangeFailed(getResult());
            return null;
        }
    }

    /**
     * Failure callback for every list and detail request and for the other likes: compute forwards
     * the Boolean to onListFailed.
     */
    class ListCallback extends ResultCallable<Boolean> {
        @Override
        public Void compute() {
            onListFailed(getResult());
            return null;
        }
    }

    /**
     * Success callback passed with every request in this class: compute hands the PayloadHolder to
     * onResponse, which routes it by the response name.
     */
    class ResponseCallback extends ResultCallable<PayloadHolder> {
        @Override
        public Void compute() {
            onResponse(getResult());
            return null;
        }
    }

    /**
     * Two routes: a success is routed by response.getName(), the method name given to sendRequest,
     * and a failure by the requestType field, which holds the code of the most recently sent
     * request.
     */
    public void onResponse(PayloadHolder response) {

        /* error */
        Boolean hasError = false;
        String errorMessage = "";

        /* build error message */
        switch (this.requestType) {

            // Every known code maps to the same custom_onGetFolderListFailed string; a code
            // outside the switch leaves errorMessage empty.
            case 0:
                errorMessage = getString(R.string.custom_onGetFolderListFailed);
                break;
            case 1:
                errorMessage = getString(R.string.custom_onGetFolderListFailed);
                break;
            case 2:
                errorMessage = getString(R.string.custom_onGetFolderListFailed);
                break;
            case 3:
                errorMessage = getString(R.string.custom_onGetFolderListFailed);
                break;
            case 10:
                errorMessage = getString(R.string.custom_onGetFolderListFailed);
                break;
            case 6:
                errorMessage = getString(R.string.custom_onGetFolderListFailed);
                break;
            case 7:
                errorMessage = getString(R.string.custom_onGetFolderListFailed);
                break;
            case 8:
                errorMessage = getString(R.string.custom_onGetFolderListFailed);
                break;
            case 9:
                errorMessage = getString(R.string.custom_onGetFolderListFailed);
                break;
            case 11:
                errorMessage = getString(R.string.custom_onGetFolderListFailed);
                break;
            case 4:
                errorMessage = getString(R.string.custom_onGetFolderListFailed);
                break;
            case 5:
                errorMessage = getString(R.string.custom_onGetFolderListFailed);
                break;
            default:
                break;
        }

        /* load result */
        if (!AppHelper.checkResponse(this.context, this.activity, rootView, response, errorMessage))
            hasError = true;

        /* load result */
        if (!hasError) {

            /* importData */
            JsonHelper.addReferences(response.getData(), this.context, false);

            /* request name */
            String method = response.getName();

            /* handle result */
            switch (method) {

                /* Agenda */
                case "doCallAgenda":
                    // addReferences has already run on the data before any handler sees it. All
                    // ten list and detail names share handleListResult, which branches again on
                    // the dir carried in the response extra.
                    this.handleListResult(response);
                    break;

                /* Speakers */
                case "doCallSpeakers":
                    this.handleListResult(response);
                    break;

                /* Messages */
                case "doCallMessages":
                    this.handleListResult(response);
                    break;

                /* User */
                case "doCallUsers":
                    this.handleListResult(response);
                    break;

                /* Abstracts */
                case "doCallAbstracts":
                    this.handleListResult(response);
                    break;

                /* Agenda */
                case "doCallAgendaDetail":
                    this.handleListResult(response);
                    break;

                /* Speakers */
                case "doCallSpeakersDetail":
                    this.handleListResult(response);
                    break;

                /* Messages */
                case "doCallMessagesDetail":
                    this.handleListResult(response);
                    break;

                /* User */
                case "doCallUsersDetail":
                    this.handleListResult(response);
                    break;

                /* Abstracts */
                case "doCallAbstractsDetail":
                    this.handleListResult(response);
                    break;

                /* LIKE */
                case "doCallChangeLike":
                    // Like answers go to handleChangeResult, which patches the cache or the stored
                    // detail instead of fetching again.
                    this.handleChangeResult(response);
                    break;

                /* RATE */
                case "doCallChangeRate":
                    // A rate answer is not parsed: reload shows a success message and fetches the
                    // current dir again.
                    this.reload();
                    break;

                default:
                    break;
            }
        } else {

            /* handle error */
            switch (this.requestType) {

                /* FOLDERS */
                case 0:
                    // The error path passes true to every failure handler, so their own no-data
                    // message is skipped; errorMessage was already handed to checkResponse.
                    this.onListFailed(true);
                    break;
                case 1:
                    this.onListFailed(true);
                    break;
                case 2:
                    this.onListFailed(true);
                    break;
                case 3:
                    this.onListFailed(true);
                    break;
                case 10:
                    this.onListFailed(true);
                    break;
                case 6:
                    this.onListFailed(true);
                    break;
                case 7:
                    this.onListFailed(true);
                    break;
                case 8:
                    this.onListFailed(true);
                    break;
                case 9:
                    this.onListFailed(true);
                    break;
                case 11:
                    this.onListFailed(true);
                    break;
                /* CHANGE */
                case 4:
                    // Code 4 is set only by doCallChangeLike, so a failed like ends here with the
                    // loading overlay hidden.
                    this.onChangeFailed(true);
                    break;
                case 5:
                    // Code 5 is set only by doCallChangeRate.
                    this.onRateFailed(true);
                    break;
                default:
                    break;
            }
        }
    }

    /*  ------------------------ ADAPTER PART ---------------------------- */

    class CustomAdapter extends RecyclerView.Adapter implements Filterable {

        private Context context;
        private List<DisplayObject> items;
        /**
         * filteredItems is what getItemCount and bindItem read. It starts as the same list object
         * as items, the fragment's displayObjects, and becomes a new list only while a non-empty
         * filter is active.
         */
        private List<DisplayObject> filteredItems;

        CustomAdapter (Context context, List<DisplayObject> items) {
            this.context = context;
            this.items = items;
            this.filteredItems = items;
        }

        /* ---------------------- ADAPTER STUFF ---------------------- */

        public CustomFragment.CustomAdapter.ItemViewHolder createItemView (ViewGroup parent, int viewType) {
            // The row is inflated with the parent for its layout parameters but not attached, as
            // RecyclerView attaches holder views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_raw, parent, false);
            return new CustomFragment.CustomAdapter.ItemViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        public void bindItem (CustomFragment.CustomAdapter.ItemViewHolder holder, final int position) {

            /* Handle top big title */
            boolean hideBigTitle = false;

            /* get position item */
            switch (dir) {

                // In detail dirs each row's big group title is hidden at the end of bindItem; the
                // list dirs keep it.
                case "DetailAgenda":
                    hideBigTitle = true;
                    break;
                case "DetailSpeakers":
                    hideBigTitle = true;
                    break;
                case "DetailMessages":
                    hideBigTitle = true;
                    break;
                case "DetailUsers":
                    hideBigTitle = true;
                    break;
                case "DetailAbstracts":
                    hideBigTitle = true;
                    break;
                case "Agenda":
                    break;
                case "Speakers":
                    break;
                case "Messages":
                    break;
                case "User":
                    break;
                case "Abstracts":
                    break;
            }

            /* build data */
            final DisplayObject displayObject = filteredItems.get(position);

            /* display group */
            if (groupByTitle) {

                /* group header item */
                if (displayObject.iPrependListTitle != 0) {

                    /* current group */
                    if (displayObject.iPrependListTitle == selectedGroupId) {

                        /* show */
                        holder.content.setVisibility(View.VISIBLE);
                        // Example with selectedGroupId 7 and rows [H7, a, b, H9, c], where H rows
                        // have a nonzero iPrependListTitle: H7 shows fully; H9 hides its content
                        // and titleListBig but keeps its line as a divider; a and b look back to
                        // H7 and show, and c looks back to H9 and is fully hidden.
                        holder.titleListBig.setVisibility(View.VISIBLE);
                        holder.line.setVisibility(View.VISIBLE);

                    } else {

                        /* hide */
                        holder.content.setVisibility(View.GONE);
                        holder.titleListBig.setVisibility(View.GONE);
                        holder.line.setVisibility(View.VISIBLE);

                    }
                } else {

                    /* show / hide, by the group of the nearest header above */
                    boolean hasCurrentGroup = false;
                    // Walks upward to the nearest header row. A row above every header finds none,
                    // so hasCurrentGroup stays false and the row is hidden while grouping is on;
                    // the cost grows with the distance to that header.
                    for (int i = position - 1; i >= 0; i--) {
                        if (filteredItems.get(i).iPrependListTitle != 0) {
                            hasCurrentGroup = filteredItems.get(i).iPrependListTitle == selectedGroupId;
                            break;
                        }
                    }
                    if (hasCurrentGroup) {
                        holder.content.setVisibility(View.VISIBLE);
                        holder.titleListBig.setVisibility(View.VISIBLE);
                        holder.line.setVisibility(View.VISIBLE);
                    } else {
                        holder.content.setVisibility(View.GONE);
                        holder.titleListBig.setVisibility(View.GONE);
                        holder.line.setVisibility(View.GONE);
                    }
                }
            } else{

                /* show */
                holder.content.setVisibility(View.VISIBLE);
                // Without grouping every row's content, line and big list title start visible; the
                // checks below can still hide parts of them.
                holder.line.setVisibility(View.VISIBLE);
                holder.titleListBig.setVisibility(View.VISIBLE);
            }

            /* big title */
            if (!AppHelper.valueOrDefault("", displayObject.sPrependListTitle).equals("")) {
                // The group heading text is shown only when sPrependListTitle is non-empty, and
                // the plus/minus toggle only when grouping is on.
                holder.bigTitle.setText(displayObject.sPrependListTitle);

                /* Configure Toggle image */
                if (groupByTitle) {

                    /* add toggle image */
                    if (displayObject.iPrependListTitle == selectedGroupId) {
                        // minus marks the open group and plus a closed one; Picasso loads the
                        // drawable into the toggle icon.
                        Picasso.get().load(R.drawable.minus).into( holder.toggleImage);
                    } else {
                        Picasso.get().load(R.drawable.plus).into( holder.toggleImage);
                    }

                    /* listen icons */
                    holder.toggleImage.setOnClickListener(v -> onToggleClick(displayObject, v));

                    /* show */
                    holder.toggleImage.setVisibility(View.VISIBLE);
                } else {

                    /* hide */
                    holder.toggleImage.setVisibility(View.GONE);
                }

                /* show */
                holder.bigTitleLayout.setVisibility(View.VISIBLE);
            } else {

                /* hide */
                holder.bigTitleLayout.setVisibility(View.GONE);
            }

            /* Hide Top bigTitle */
            if (hideBigTitle) {
                // Applied after the heading logic so that it overrides it for the detail dirs.
                holder.bigTitleLayout.setVisibility(View.GONE);
            }

            /* photo */
            if (displayObject.media_id_list_left != -1) {

                /* bind url */
                String imageUrl = JsonHelper.getMediaUrl(displayObject.media_id_list_left, 30);
                // An empty media URL clears both images, so no earlier row's picture stays.
                if (!imageUrl.equals("")) {
                    // Both images receive the URL; which one is visible is decided just below.
                    AppHelper.bindImage(imageUrl, holder.speakerImage);
                    AppHelper.bindImage(imageUrl, holder.sponsorImage);
                } else {
                    holder.speakerImage.setImageDrawable(null);
                    holder.sponsorImage.setImageDrawable(null);
                }

                /* Show speaker image */
                holder.speakerImage.setVisibility(View.VISIBLE);
                holder.sponsorImage.setVisibility(View.GONE);

                /* show case */
                if (isSponsor) {
                    // isSponsor swaps the round speaker image for the plain sponsor image on every
                    // row that has a picture.
                    holder.speakerImage.setVisibility(View.GONE);
                    holder.sponsorImage.setVisibility(View.VISIBLE);
                }
            } else {

                /* hide */
                holder.speakerImage.setVisibility(View.GONE);
                holder.sponsorImage.setVisibility(View.GONE);
            }

            /* title */
            if (!AppHelper.valueOrDefault("", displayObject.title.trim()).equals("")) {
                // Runs of spaces are collapsed after trimming: "  Day   1 " is shown as "Day 1".
                holder.title.setText(displayObject.title.trim().replaceAll(" +", " "));
                holder.title.setVisibility(View.VISIBLE);
            } else {

                /* hide */
                holder.title.setVisibility(View.GONE);
            }

            /* title */
            if (!AppHelper.valueOrDefault("", displayObject.title_list_big.trim()).equals("")) {
                // titleListBig's visibility is only lowered here, never raised, so the grouping
                // choice above stands unless the text is empty.
                holder.titleListBig.setText(displayObject.title_list_big.trim().replaceAll(" +", " "));
            } else {

                /* hide */
                holder.titleListBig.setVisibility(View.GONE);
            }

            /* description */
            if (!AppHelper.valueOrDefault("", displayObject.description_list).equals("")) {
                // description_list is tested raw but shown through AppHelper.formatText.
                holder.description.setText(AppHelper.formatText(displayObject.description_list));
                holder.description.setVisibility(View.VISIBLE);
            } else {

                /* hide */
                holder.description.setVisibility(View.GONE);
            }

            /* icon 1 */
            if (displayObject.media_id_list_small_1 != -1) {

                /* bind url */
                String imageUrl = JsonHelper.getMediaUrl(displayObject.media_id_list_small_1, 30);
                // -1 marks a missing icon; the same rule applies to icon 2 and icon 3 below.
                AppHelper.bindImage(imageUrl, holder.icon1);

                /* show */
                holder.icon1.setVisibility(View.VISIBLE);

            } else {

                /* hide */
                holder.icon1.setVisibility(View.GONE);
            }

            /* icon 2 */
            if (displayObject.media_id_list_small_2 != -1) {

                /* bind url */
                String imageUrl = JsonHelper.getMediaUrl(displayObject.media_id_list_small_2, 30);
                AppHelper.bindImage(imageUrl, holder.icon2);

                /* show */
                holder.icon2.setVisibility(View.VISIBLE);

            } else {

                /* hide */
                holder.icon2.setVisibility(View.GONE);
            }

            /* icon 3 */
            if (displayObject.media_id_list_small_3 != -1) {

                /* bind url */
                String imageUrl = JsonHelper.getMediaUrl(displayObject.media_id_list_small_3, 30);
                AppHelper.bindImage(imageUrl, holder.icon3);

                /* show */
                holder.icon3.setVisibility(View.VISIBLE);

            } else {

                /* hide */
                holder.icon3.setVisibility(View.GONE);
            }

            /* more */
            if (!AppHelper.valueOrDefault("", displayObject.media_id_list_small_more).equals("")) {
                // media_id_list_small_more is shown as text in iconMore when non-empty.
                holder.iconMore.setText(displayObject.media_id_list_small_more);
                holder.iconMore.setVisibility(View.VISIBLE);
            } else {

                /* hide */
                holder.iconMore.setVisibility(View.GONE);
            }

            /* icons */
            if (displayObject.bHasFavorite) {

                /* listen icons */
                holder.likeImage.setOnClickListener(v -> onItemLikeClick(displayObject, v));

                /* show */
                holder.likeImage.setVisibility(View.VISIBLE);
            } else {

                /* hide */
                holder.likeImage.setVisibility(View.GONE);
            }
            // Rows are tinted from bFavoriteInList, while the detail header uses bFavorite.
            if (displayObject.bFavoriteInList) {
                holder.likeImage.setColorFilter(ContextCompat.getColor(context, R.color.LIKE_COLOR), android.graphics.PorterDuff.Mode.MULTIPLY);
            } else {
                holder.likeImage.setColorFilter(ContextCompat.getColor(context, R.color.CUSTOM_GREY_COLOR_LITE), android.graphics.PorterDuff.Mode.MULTIPLY);
            }

            /* icons */
            Boolean show = !displayObject.bDisableDetail;
            // The chevron is hidden when bDisableDetail is set, and onItemClick also returns early
            // for such rows.
            holder.chevronImage.setVisibility(show?View.VISIBLE:View.GONE);
            holder.chevronImage.setColorFilter(ContextCompat.getColor(context, R.color.CUSTOM_GREY_COLOR_LITE), android.graphics.PorterDuff.Mode.MULTIPLY);

            /* listener */
            holder.content.setOnClickListener(v -> onItemClick(displayObject, v));
        }

        private void onToggleClick (DisplayObject displayObject, View view) {

            /* check connexion */
            AppState.getInstance().logger.checkConnection(CustomFragment.this.context);
            if (!AppState.getInstance().logger.isConnected(CustomFragment.this.context)) {
                return;
            }

            /* shift the current selection or hide all if current selection */
            if (displayObject.iPrependListTitle == selectedGroupId) {
                // Clicking the open group sets 0L, which no header id equals, so every group
                // collapses; clicking another group opens it and closes the previous one. The
                // whole list is redrawn because rows of two groups change.
                selectedGroupId = 0L;
            } else {
                selectedGroupId = displayObject.iPrependListTitle;
            }
            // notifyDataSetChanged rebinds every row, and each row decides its visibility again
            // from the new selectedGroupId.
            adapter.notifyDataSetChanged();
        }

        private void onItemLikeClick (DisplayObject displayObject, View view) {

            /* check connexion */
            AppState.getInstance().logger.checkConnection(CustomFragment.this.context);
            if (!AppState.getInstance().logger.isConnected(CustomFragment.this.context)) {
                // Row like button; offline clicks are dropped silently, as in the header's
                // onLikeClick.
                return;
            }

            /* call server  */
            doCallChangeLike(displayObject);
        }

        private void onItemClick(DisplayObject displayObject, View view) {

            /* no detail */
            if (displayObject.bDisableDetail) {
                // Rows marked bDisableDetail ignore clicks before any connection check or
                // navigation.
                return;
            }

            /* check connexion */
            AppState.getInstance().logger.checkConnection(CustomFragment.this.context);

            /* showDetail */
            switch (dir) {

                // Each list dir opens the matching detail dir as a new CustomFragment with only
                // dir and id, so that fragment fetches its own data in onStart.
                case "Agenda":
                    MainActivity.showFragmentOn(CustomFragment.newInstance("DetailAgenda", displayObject.getId()), (FragmentActivity)activity, "AgendaDetailFragment");
                    break;

                case "Speakers":
                    MainActivity.showFragmentOn(CustomFragment.newInstance("DetailSpeakers", displayObject.getId()), (FragmentActivity)activity, "SpeakersDetailFragment");
                    break;

                case "Messages":
                    MainActivity.showFragmentOn(CustomFragment.newInstance("DetailMessages", displayObject.id), (FragmentActivity)activity, "MessagesDetailFragment");
                    break;

                case "User":
                    // Users open ProfilFragment rather than a DetailUsers CustomFragment, under
                    // the "UsersDetailFragment" tag.
                    MainActivity.showFragmentOn(ProfilFragment.newInstance(displayObject.getId()), (FragmentActivity)activity, "UsersDetailFragment");
                    break;

                case "Abstracts":
                    MainActivity.showFragmentOn(CustomFragment.newInstance("DetailAbstracts", displayObject.getId()), (FragmentActivity)activity, "AbstractsDetailFragment");
                    break;

                case "DetailAgenda":
                    // Inside an agenda detail, child rows open speaker details, and inside a
                    // speaker detail they open agenda details.
                    MainActivity.showFragmentOn(CustomFragment.newInstance("DetailSpeakers", displayObject.getId()), (FragmentActivity)activity, "SpeakersDetailFragment");
                    break;

                case "DetailSpeakers":
                    MainActivity.showFragmentOn(CustomFragment.newInstance("DetailAgenda", displayObject.getId()), (FragmentActivity)activity, "AgendaDetailFragment");
                    break;

                case "DetailMessages":
                    break;

                case "DetailUsers":
                    break;

                case "DetailAbstracts":
                    break;

                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from filteredItems, so while a filter is active only matching rows
            // exist.
            return filteredItems.size();
        }

        /**
         * One view type is used; viewType is passed on to createItemView but not read there.
         */
        @Override
        public CustomFragment.CustomAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            /* create holder */
            return createItemView(parent, viewType);
        }

        /**
         * Every holder comes from createItemView, so the cast to ItemViewHolder holds.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            /* bind datas */
            bindItem((CustomFragment.CustomAdapter.ItemViewHolder) holder, position);
        }

        /* ---------------------- ADAPTER CLASS ---------------------- */

        class ItemViewHolder extends RecyclerView.ViewHolder {

            // views
            CardView card;
            /**
             * Each child view is looked up once per holder so that bindItem can reuse it when the
             * row is recycled.
             */
            LinearLayout content;
            TextView line;
            RelativeLayout bigTitleLayout;
            TextView bigTitle;
            ImageView toggleImage;
            CircleImageView speakerImage;
            ImageView sponsorImage;
            TextView title;
            TextView titleListBig;
            TextView description;
            ImageView icon1;
            ImageView icon2;
            ImageView icon3;
            TextView iconMore;
            ImageView likeImage;
            ImageView chevronImage;

            ItemViewHolder(View view) {
                super (view);

                //bind UI
                this.card = view.findViewById(R.id.cv_content);
                this.content = view.findViewById(R.id.content);
                this.line = view.findViewById(R.id.line);
                this.bigTitleLayout = view.findViewById(R.id.bigtitle_relativeLayout);
                this.bigTitle = view.findViewById(R.id.bigtitle);
                this.toggleImage = view.findViewById(R.id.image_toggle);
                this.speakerImage = view.findViewById(R.id.image_speaker);
                this.sponsorImage = view.findViewById(R.id.image_sponsor);
                this.title = view.findViewById(R.id.title);
                this.titleListBig = view.findViewById(R.id.title_list_big);
                this.description = view.findViewById(R.id.description);
                this.icon1 = view.findViewById(R.id.icon_1);
                this.icon2 = view.findViewById(R.id.icon_2);
                this.icon3 = view.findViewById(R.id.icon_3);
                this.iconMore = view.findViewById(R.id.icon_more);
                this.likeImage = view.findViewById(R.id.image_like);
                this.chevronImage = view.findViewById(R.id.image_chevron);
            }
        }

        /* ---------------------- SEARCH STUFF ---------------------- */
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    // Filter runs performFiltering on a worker thread; it already assigns
                    // filteredItems here, and publishResults assigns the same list again on the
                    // main thread.
                    String charString = charSequence.toString();
                    if (charString.isEmpty()) {
                        // An empty query gives back the full list object itself, not a copy.
                        filteredItems = items;
                    } else {
                        List<DisplayObject> filteredList = new ArrayList<>();
                        for (DisplayObject row : items) {
                            // name match
                            if (row.title.toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }
                        filteredItems = filteredList;
                    }
                    FilterResults filterResults = new FilterResults();
                    // The result carries the same list that was just stored in filteredItems.
                    filterResults.values = filteredItems;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                    /* apply filter */
                    filteredItems = (ArrayList<DisplayObject>) filterResults.values;

                    /* apply order */
                    Collections.sort(filteredItems, (first, second) -> compareByOrder(first, second));

                    /* refresh list */
                    notifyDataSetChanged();
                }

                /*
                   Context based sorting
                */
                private int compareByOrder(DisplayObject first, DisplayObject second) {

                    // Uses the adapter's context with the same ascending getOrder comparison as
                    // the fragment, so filtered rows keep the order of the full list.
                    return Long.compare(first.getOrder(context), second.getOrder(context));
                }
            };
        }
    }
}
