/*
 * Shows a home screen: a header with title, subtitle and two images above a three-column grid of
 * tiles, each tile opening another screen. Every start and every pull-to-refresh calls loadHome,
 * which shows a loading panel and sends a request. HomeCallback passes the reply through
 * onResponse to onHomeLoaded, which sets the activity title, stores the entry in AppState and
 * passes it to showDisplayObject. showDisplayObject refills the pictos list in place, and the
 * adapter reads that same list. The adapter binds each tile's text, badge, colours and icon, and a
 * tap on a tile with an icon opens the fragment that icon name selects.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.zalmenix.Core.AppHelper;
import com.zalmenix.Core.PayloadHolder;
import com.zalmenix.Core.ResultCallable;
import com.zalmenix.Json.DisplayObject;
import com.zalmenix.Json.MainObject;
import com.zalmenix.Json.Pictos;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

public class HomeFragment extends Fragment {
    @BindView(R.id.rv_content)
    RecyclerView _rv_content;

    @BindView(R.id.sr_content)
    SwipyRefreshLayout _sr_content;

    @BindView(R.id.scrollView) ScrollView _scrollView;

    @BindView(R.id.title) TextView _title;
    @BindView(R.id.subtitle) TextView _subtitle;

    @BindView(R.id.title_media) ImageView _title_media;
    @BindView(R.id.title_media_bottom) ImageView _title_media_bottom;

    private Context context;
    private Activity activity;
    private View rootView;

    /**
     * Backing list for the grid; the adapter keeps a reference to this same instance, so it must
     * be refilled in place rather than replaced.
     */
    private List<Pictos> pictos;
    private PictosAdapter adapter;

    /**
     * Checked in onResponse to decide whether a failed response shows an error message; loadHome
     * sets it back to zero before each request.
     */
    private int loadCount = 0;

    /**
     * Running total of vertical scroll in pixels, built from each dy the grid reports; zero means
     * the grid is at its top.
     */
    private int scrollOffset = 0;

    // -----------------------------------------------------------------------------------------------------------------

    public static HomeFragment newInstance() {
        // Each new instance resets the shared updater's welcomeCounter to zero.
        AppState.getInstance().updater.welcomeCounter = 0;
        return new HomeFragment();
    }

    // -----------------------------------------------------------------------------------------------------------------

    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        activity = getActivity();

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding must happen before any bound field is used below, because it is what fills those
        // fields from the inflated layout.
        ButterKnife.bind(this, view);
        rootView = view;

        _sr_content.setOnRefreshListener((SwipyRefreshLayoutDirection direction) -> this.onRefresh(direction));
        _sr_content.setColorSchemeColors(ContextCompat.getColor(context, AppHelper.getThemeColor()));

        _rv_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: scrolling down 120 and then up 120 brings the total back to 0, so
                // pull-to-refresh is re-enabled only when the grid is back at its top.
                scrollOffset += dy;
                if(scrollOffset == 0) _sr_content.setEnabled(true);
                else _sr_content.setEnabled(false);
            }
        });

        pictos = new ArrayList<>();
        // The adapter gets the same list object as pictos, so showDisplayObject's clear and addAll
        // show up in the grid after a notify.
        adapter = new PictosAdapter(activity, pictos);
        _rv_content.setLayoutManager(new GridLayoutManager(activity, 3));
        _rv_content.setItemAnimator(new DefaultItemAnimator());
        _rv_content.setAdapter(adapter);
        // Turning off nested scrolling lets the grid scroll together with the enclosing ScrollView
        // and header instead of on its own.
        _rv_content.setNestedScrollingEnabled(false);

        // Without this call, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);

        return view;
    }

    // -----------------------------------------------------------------------------------------------------------------

    private void onRefresh(SwipyRefreshLayoutDirection direction) {
        AppState.getInstance().logger.checkConnection(context);

        // When offline, the spinner is stopped and no request is sent, so the current content
        // stays on screen.
        if (!AppState.getInstance().logger.isConnected(context)) {
            _sr_content.setRefreshing(false);
            return;
        }

        loadHome();
        // The spinner is cleared as soon as loadHome returns; the loading panel that loadHome
        // shows is what signals progress after that.
        _sr_content.setRefreshing(false);
    }

    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public void onStart() {
        super.onStart();
        // Because the load runs from onStart, returning to this fragment reloads the home page
        // every time.
        AppState.getInstance().isLoading = true;
        loadHome();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates from the activity's inflater rather than the one passed in, replacing the
        // toolbar items with an empty menu.
        MenuInflater preferredMenuInflater = activity.getMenuInflater();
        preferredMenuInflater.inflate(R.menu.activity_main_menu_toolbar_empty, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    // -----------------------------------------------------------------------------------------------------------------

    private void showDisplayObject(DisplayObject o) {
        String title = AppHelper.formatText(o.title_top);
        // An empty formatted title leaves whatever text was already there, so an earlier title is
        // kept.
        if(!AppHelper.valueOrDefault("", title).equals("")) _title.setText(title);

        AppHelper.bindImage(JsonHelper.getMediaUrl(o.media_id_top, 2), _title_media);

        String subtitle = AppHelper.formatText(o.title_top_2);
        if(!AppHelper.valueOrDefault("", subtitle).equals("")) _subtitle.setText(subtitle);

        List<Pictos> listPictos = new ArrayList<>();
        // Only the map's values are used; the keys are dropped, and the sort below alone sets tile
        // order.
        for (Map.Entry<String, Pictos> entry : o.aPictos.entrySet()) listPictos.add(entry.getValue());

        AppHelper.bindImage(JsonHelper.getMediaUrl(o.media_id_footer, 2), _title_media_bottom);

        // Ascending by order, so tiles with orders 3, 1, 2 appear as 1, 2, 3.
        Collections.sort(listPictos, (Pictos p1, Pictos p2) -> (int) p1.order - (int) p2.order);
        // Clearing and refilling in place keeps the list instance shared with the adapter;
        // assigning a new list would leave the grid showing old data.
        pictos.clear();
        pictos.addAll(listPictos);
        adapter.notifyDataSetChanged();
    }

    // -----------------------------------------------------------------------------------------------------------------

    private void onHomeLoaded(PayloadHolder payload) {
        MainObject m = payload.getData();

        // Trims the title and collapses runs of spaces, so "  My   Event " becomes "My Event".
        // requireNonNull throws if the fragment is no longer attached to an activity.
        Objects.requireNonNull(getActivity()).setTitle(m.sTitle.trim().replaceAll(" +", " "));

        DisplayObject o = m.oEntry;
        // Without an entry, the header and grid keep their previous content, but the loading panel
        // is still hidden and the main object is still applied.
        if(o != null) {
            AppState.getInstance().currentEntry = o;
            showDisplayObject(o);
        }

        AppHelper.hideLoading(context, activity, rootView, true);
        AppHelper.applyMainObject(context, activity, m);
    }

    // -----------------------------------------------------------------------------------------------------------------

    private void onFolderListLoaded(Boolean b) {
        AppHelper.hideLoading(context, activity, rootView, true);
        // Logs the failure message only when the result is false; true just closes the loading
        // panel.
        if(b == false) AppState.getInstance().logger.log(context, 1, getString(R.string.custom_onGetFolderListFailed), true);
    }

    /**
     * Passed to sendRequest together with HomeCallback; it forwards its Boolean result to
     * onFolderListLoaded.
     */
    class FolderListCallback extends ResultCallable<Boolean> {
        @Override
        public Void compute() {
            Boolean response = getResult();
            onFolderListLoaded(response);
            return null;
        }
    }

    // -----------------------------------------------------------------------------------------------------------------

    private void loadHome() {
        // Setting this to zero makes onResponse treat the coming reply as the home-page load, so a
        // failure shows the folder-list error text.
        loadCount = 0;

        try {
            // Activate the loading panel...
            AppHelper.showLoading(context, activity, rootView, "");

            JSONObject params = AppHelper.buildRequestBody(context);

            JSONObject headers = AppHelper.getHeaders(context);
            // The request name "doCallGetHome" must match the name onResponse checks, or the reply
            // is never shown.
            AppHelper.sendRequest(context, activity, "doCallGetHome", null, "get/page/4.json", params, headers,
                    Request.Priority.HIGH, "HomeActivity", new HomeCallback(), new FolderListCallback());
        } catch (Exception e) {
            // Any failure while building or sending the request is logged, and the panel is hidden
            // so the screen is not left blocked.
            AppState.getInstance().logger.log(context, 4, "CustomFragment - Error in doCallGetHome() : " + e.getMessage(), false);
            AppHelper.hideLoading(context, activity, rootView, true);
        }
    }

    /**
     * Passed to sendRequest as the reply handler; it sends the payload to onResponse.
     */
    class HomeCallback extends ResultCallable<PayloadHolder> {
        @Override
        public Void compute() {
            PayloadHolder payload = getResult();
            onResponse(payload);
            return null;
        }
    }

    // -----------------------------------------------------------------------------------------------------------------

    public void onResponse(PayloadHolder payload) {
        // This check is for loading the home page !
        String errorMessage = (loadCount == 0) ? getString(R.string.custom_onGetFolderListFailed) : "";
        // When the response is rejected on a home load, onFolderListLoaded(true) closes the
        // loading panel without logging a second message, since checkResponse already received the
        // error text.
        if (!AppHelper.checkResponse(context, activity, rootView, payload, errorMessage)) {
            if(loadCount == 0) onFolderListLoaded(true);
            return;
        }

        // References are attached to the data before it is shown, so onHomeLoaded sees the
        // completed object.
        JsonHelper.addReferences(payload.getData(), context, false);

        if ("doCallGetHome".equals(payload.getName())) onHomeLoaded(payload);
    }

    // -----------------------------------------------------------------------------------------------------------------

    class PictosAdapter extends RecyclerView.Adapter implements Filterable {
        private Context context;
        /**
         * allItems and visibleItems both start as the fragment's list. Once a non-empty filter
         * runs, visibleItems is a separate copy, so later changes to allItems appear only after
         * another filter pass.
         */
        private List<Pictos> allItems;
        private List<Pictos> visibleItems;

        PictosAdapter(Context context, List<Pictos> items) {
            this.context = context;
            this.allItems = items;
            this.visibleItems = items;
        }

        class PictosViewHolder extends RecyclerView.ViewHolder {
            CardView card;
            TextView title;
            CircleImageView image;
            ImageView icon;
            QBadgeView badge;

            PictosViewHolder(View itemView) {
                super(itemView);
                card = itemView.findViewById(R.id.cv_content);
                title = itemView.findViewById(R.id.title);
                image = itemView.findViewById(R.id.image_home);
                icon = itemView.findViewById(R.id.image_home_icon);
                // Each holder creates its own badge view, attached to the circle image, and reuses
                // it on every later bind.
                badge = new QBadgeView(context).bindTarget(image);
            }
        }

        @Override
        public PictosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_raw, parent, false);
            return new PictosViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final PictosViewHolder holder = (PictosViewHolder)viewHolder;
            bindPictos(holder, position);
        }

        @SuppressLint("SetTextI18n")
        public void bindPictos(PictosViewHolder holder, int position) {
            // Reads from visibleItems, the list getItemCount measures, so a position is always
            // within range of the list in use.
            final Pictos p = visibleItems.get(position);

            holder.title.setText(AppHelper.valueOrDefault("", p.txt));

            // notif holds the tile's count as a string of digits. The holder's one badge shows it;
            // an empty or non-numeric value hides it.
            holder.badge.setBadgeNumber(p.notif.matches("[0-9]{1,9}") ? Integer.parseInt(p.notif) : 0);

            // Secondary tiles swap fill and border: the home colour inside with a light grey
            // border, instead of light grey inside with the default-colour border.
            if (p.secondary) {
                holder.image.setImageResource(R.color.DEFAULT_COLOR_HOME);
                holder.image.setBorderColor(ContextCompat.getColor(HomeFragment.this.context, R.color.CUSTOM_GREY_COLOR_LITE));
            } else {
                holder.image.setImageResource(R.color.CUSTOM_GREY_COLOR_LITE_HOME);
                holder.image.setBorderColor( ContextCompat.getColor(HomeFragment.this.context, R.color.DEFAULT_COLOR));
            }

            // A recycled holder drops its previous tile's icon and click listener first.
            Picasso.get().cancelRequest(holder.icon);
            holder.icon.setImageDrawable(null);
            holder.card.setOnClickListener(null);
            if (!AppHelper.valueOrDefault("", p.icon).equals("")) {
                int id = 0;
                switch(p.icon) {
                    case "map": id = R.drawable.fontawesome_map; break;
                    case "question": id = R.drawable.fontawesome_interractive; break;
                    case "user": id = R.drawable.fontawesome_user; break;
                    case "users": id = R.drawable.fontawesome_users; break;
                    case "usermd": id = R.drawable.fontawesome_usermd; break;
                    case "comment": id = R.drawable.fontawesome_comment; break;
                    case "bullhorn": id = R.drawable.fontawesome_bullhorn; break;
                    case "calendar": id = R.drawable.fontawesome_calendar; break;
                    case "certificate": id = R.drawable.fontawesome_certificate; break;
                    case "file": id = R.drawable.fontawesome_abstracts; break;
                    case "piechart": id = R.drawable.fontawesome_piechart; break;
                    case "star": id = R.drawable.fontawesome_star; break;
                    case "home": id = R.drawable.fontawesome_welcome; break;
                }
                // An icon name not listed above leaves id at 0, so no image is loaded, but the
                // tile still gets a click listener below.
                if(id != 0) {
                    Picasso.get().load(id).into(holder.icon);
                    if (p.secondary) {
                        // MULTIPLY tints the drawable: white on secondary tiles, the default
                        // colour on the others.
                        holder.icon.setColorFilter(ContextCompat.getColor(HomeFragment.this.context, R.color.WHITE_COLOR), PorterDuff.Mode.MULTIPLY);
                    } else {
                        holder.icon.setColorFilter(ContextCompat.getColor(HomeFragment.this.context, R.color.DEFAULT_COLOR), PorterDuff.Mode.MULTIPLY);
                    }
                    // Keeps the icon drawn above the circle image that shares its parent.
                    holder.icon.bringToFront();
                }
                // A tile with an empty icon gets no listener on this bind.
                holder.card.setOnClickListener((View v) -> this.onPictosClick(p, v));
            }
        }

        // -------------------------------------------------------------------------------------------------------------

        private void openPictosTarget(Pictos p) {
            if (!AppHelper.valueOrDefault("", p.icon).equals("")) {
                long id = p.id;
                String table = p.table;
                Bundle arguments = new Bundle();
                // Every target gets the same four parameters from p.params; only the fragment
                // type, title and tag change with the icon.
                arguments.putString("parent_id", p.params.parent_id);
                arguments.putString("ref_table", p.params.ref_table);
                arguments.putString("type", p.params.type);
                arguments.putLong("ref_id", p.params.ref_id);
                switch(p.icon) {
                    case "file":
                        CustomFragment abstractsFragment = CustomFragment.newInstanceWithParams("Abstracts", id, table, arguments);
                        MainActivity.showFragmentOn(abstractsFragment, (FragmentActivity) HomeFragment.this.activity, "AbstractsFragment");
                        break;
                    case "map":
                        MapFragment mapFragment = MapFragment.newInstance("Map", id, table, arguments);
                        MainActivity.showFragmentOn(mapFragment, (FragmentActivity) HomeFragment.this.activity, "MapFragment");
                        break;
                    case "question":
                        QcmFragment interractiveFragment = QcmFragment.newInstance("Interractive", id, table, arguments);
                        MainActivity.showFragmentOn(interractiveFragment, (FragmentActivity) HomeFragment.this.activity, "InterractiveFragment");
                        break;
                    case "user":
                    // "user", "usermd" and "bullhorn" all open a Speakers screen with the same
                    // tag, and "certificate" and "star" both open a QCM screen.
                    case "usermd":
                        CustomFragment userSpeakersFragment = CustomFragment.newInstanceWithParams("Speakers", id, table, arguments);
                        MainActivity.showFragmentOn(userSpeakersFragment, (FragmentActivity) HomeFragment.this.activity, "SpeakersFragment");
                        break;
                    case "users":
                        CustomFragment usersFragment = CustomFragment.newInstanceWithParams("User", id, table, arguments);
                        MainActivity.showFragmentOn(usersFragment, (FragmentActivity) HomeFragment.this.activity, "UsersFragment");
                        break;
                    case "comment":
                        CustomFragment messagesFragment = CustomFragment.newInstanceWithParams("Messages", id, table, arguments);
                        MainActivity.showFragmentOn(messagesFragment, (FragmentActivity) HomeFragment.this.activity, "MessagesFragment");
                        break;
                    case "bullhorn":
                        CustomFragment bullhornSpeakersFragment = CustomFragment.newInstanceWithParams("Speakers", id, table, arguments);
                        MainActivity.showFragmentOn(bullhornSpeakersFragment, (FragmentActivity) HomeFragment.this.activity, "SpeakersFragment");
                        break;
                    case "calendar":
                        CustomFragment agendaFragment = CustomFragment.newInstanceWithParams("Agenda", id, table, arguments);
                        MainActivity.showFragmentOn(agendaFragment, (FragmentActivity) HomeFragment.this.activity, "AgendaFragment");
                        break;
                    case "certificate":
                        QcmFragment qcmFragment = QcmFragment.newInstance("QCM", id, table, arguments);
                        MainActivity.showFragmentOn(qcmFragment, (FragmentActivity) HomeFragment.this.activity, "QcmFragment");
                        break;
                    case "star":
                        QcmFragment starQcmFragment = QcmFragment.newInstance("QCM", id, table, arguments);
                        MainActivity.showFragmentOn(starQcmFragment, (FragmentActivity) HomeFragment.this.activity, "QcmFragment");
                        break;
                    case "piechart":
                        ReportFragment reportFragment = ReportFragment.newInstance("Report", id, table, arguments);
                        MainActivity.showFragmentOn(reportFragment, (FragmentActivity) HomeFragment.this.activity, "ReportFragment");
                        break;
                    case "home":
                        WelcomeFragment welcomeFragment = WelcomeFragment.newInstance("Welcome", id, table, arguments);
                        MainActivity.showFragmentOn(welcomeFragment, (FragmentActivity) HomeFragment.this.activity, "WelcomeFragment");
                        break;
                }
            }
        }

        private void onPictosClick(Pictos p, View v) {
            // The connection check runs before navigation but does not stop it; the target
            // fragment opens either way.
            AppState.getInstance().logger.checkConnection(HomeFragment.this.context);
            openPictosTarget(p);
        }

        @Override
        public int getItemCount() { return visibleItems.size(); }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();
                    if (charString.isEmpty()) {
                        visibleItems = allItems;
                    } else {
                        visibleItems = new ArrayList<>(allItems);
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = visibleItems;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    visibleItems = (ArrayList<Pictos>) filterResults.values;
                    // The published list is sorted by order just as in showDisplayObject, then the
                    // whole grid is redrawn.
                    Collections.sort(visibleItems, (Pictos p1, Pictos p2) -> (int) p1.order - (int) p2.order);
                    notifyDataSetChanged();
                }
            };
        }
    }
}
