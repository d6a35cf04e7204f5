/*
 * Shows one server-supplied location on a Google map, with a title text, inside a swipe-to-refresh
 * container. Arguments from newInstance are read in onCreateView into itemId, tableName and
 * params, and the child map fragment's getMapAsync later calls onMapReady, which sets up the map
 * and runs the first loadMap. loadMap sends a "doCallMap" request whose reply reaches
 * handleResponse through MapResponseTask and whose status reaches onLoadStatus through
 * LoadStatusTask. A checked reply goes to showMapData, which sets the activity title and hands the
 * entry to showDisplayObject to place the marker and camera. A swipe reloads only when a
 * connection is reported, and camera movement turns the swipe gesture off so map panning is not
 * read as a refresh.
 */
package com.zalmenix;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.zalmenix.Core.AppHelper;
import com.zalmenix.Core.PayloadHolder;
import com.zalmenix.Core.ResultCallable;
import com.zalmenix.Core.WorkaroundMapFragment;
import com.zalmenix.Json.DisplayObject;
import com.zalmenix.Json.MainObject;
import com.zalmenix.Json.Param;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.Objects;

import org.json.JSONObject;

public class MapFragment extends Fragment implements OnMapReadyCallback {
    private Context context;
    private Activity activity;
    private View rootView;

    private GoogleMap map;

    /**
     * Reset to 0 by loadMap; handleResponse uses 0 to decide whether a failed reply gets an error
     * message.
     */
    private int retryCount = 0;
    /**
     * These defaults mean "not supplied": an empty tableName keeps the default request path and a
     * null params sends no "q" filter.
     */
    private long itemId = 0; private String tableName = ""; private Param params = null;
    /**
     * Filled by ButterKnife.bind in onCreateView, so both views are null before that call.
     */
    @BindView(R.id.sr_content) SwipyRefreshLayout _sr_content;
    @BindView(R.id.title) TextView _title;
    /**
     * Besides building the argument bundle, this resets the shared welcomeCounter to 0 as a side
     * effect of every call. The params bundle may carry parent_id, ref_table, type and ref_id,
     * which onCreateView copies into a Param.
     */
    public static MapFragment newInstance(String dir, long id, String table, Bundle params)
    {
        AppState.getInstance().updater.welcomeCounter = 0;
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        args.putString("dir", dir);
        args.putLong("id", id);
        args.putString("table", table);
        args.putBundle("params", params);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept in fields because the request and loading helpers called later from callbacks need
        // them.
        context = getContext();
        activity = getActivity();

        View view = layoutInflater.inflate(R.layout.fragment_map, container, false);
        // Must run before _sr_content is used below, or the listener setup would hit a null view.
        ButterKnife.bind(this, view);
        rootView = view;

        Bundle args = getArguments();

        // Each argument is read in its own try, so a bad value only logs and leaves that field at
        // its default.
        try { if(args != null && args.containsKey("id")) itemId = args.getLong("id", 0); } catch (Exception ex) {  AppState.getInstance().logger.log(context, 4, "MapFragment - Error in onCreate() [mId] : " + ex.getMessage(), false); }
        try { if(args != null && args.containsKey("table")) tableName = args.getString("table", ""); } catch (Exception ex) {  AppState.getInstance().logger.log(context, 4, "MapFragment - Error in onCreate() [mTable] : " + ex.getMessage(), false); }
        try {
            if(args != null && args.containsKey("params")) {
                Bundle bundle = args.getBundle("params");
                if(bundle != null) {
                    // A fresh Param's own values serve as fallbacks for missing keys. loadMap
                    // calls equals on the three strings, so a null there would send it into its
                    // catch and stop the request.
                    params = new Param(); params.parent_id = bundle.getString("parent_id", params.parent_id); params.ref_table = bundle.getString("ref_table", params.ref_table); params.type = bundle.getString("type", params.type); params.ref_id = bundle.getLong("ref_id", params.ref_id);
                }
            }
        } catch (Exception ex) {  AppState.getInstance().logger.log(context, 4, "MapFragment - Error in onCreate() [mParams] : " + ex.getMessage(), false); }

        _sr_content.setOnRefreshListener(this::onSwipeRefresh);
        _sr_content.setColorSchemeColors(ContextCompat.getColor(context, AppHelper.getThemeColor()));

        // If the child map fragment is missing, onMapReady never runs; a swipe still loads data,
        // but showDisplayObject then skips the map and only sets the title.
        WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if(mapFragment != null) mapFragment.getMapAsync(this);

        // Needed for onCreateOptionsMenu to be called, which swaps in the empty toolbar menu.
        setHasOptionsMenu(true);

        return view;
    }
    /**
     * The indicator is stopped right after the request is started, because the loading overlay
     * from loadMap shows the progress instead; the swipe direction is ignored.
     */
    private void onSwipeRefresh(SwipyRefreshLayoutDirection direction) {
        AppState.getInstance().logger.checkConnection(context);
        if(!AppState.getInstance().logger.isConnected(context)) {
            _sr_content.setRefreshing(false); return;
        }
        loadMap();
        _sr_content.setRefreshing(false);
    }
    @Override
    public void onStart() {
        super.onStart();
        AppState.getInstance().isLoading = true;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        activity.getMenuInflater().inflate(R.menu.activity_main_menu_toolbar_empty, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored so showDisplayObject can draw on it; the first load starts here rather than in
        // onCreateView, so a map exists when data arrives.
        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(true);

        loadMap();
    }
    private void showDisplayObject(DisplayObject mDisplayObject) {
        if(map != null) {
            // Clears the previous marker so a refresh does not stack markers.
            map.clear();
            ((WorkaroundMapFragment) Objects.requireNonNull(getChildFragmentManager().findFragmentById(R.id.map))).setTouchListener(this::disableSwipeIntercept);
            // Swipe is off while the camera moves and back on when it is idle, so dragging the map
            // cannot start a refresh.
            map.setOnCameraMoveListener(this::disableSwipe);
            map.setOnCameraIdleListener(this::enableSwipe);
            // The description is split on "-"; for example "Museum-Main street-Open" gives three
            // parts, so the marker gets title "Museum", snippet "Main street" and an open info
            // window. Two or fewer parts give a plain marker.
            String[] descArray = AppHelper.formatText(mDisplayObject.description).split("-");
            if(descArray.length > 2) {
                map.addMarker(new MarkerOptions().position(new LatLng(mDisplayObject.sGoogleMapWithLatitude, mDisplayObject.sGoogleMapLongitude)).title(descArray[0]).snippet(descArray[1])).showInfoWindow();
            }
            else {
                map.addMarker(new MarkerOptions().position(new LatLng(mDisplayObject.sGoogleMapWithLatitude, mDisplayObject.sGoogleMapLongitude)));
            }
            // Centers at once, then animates to the entry's zoom level at the same point.
            map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(mDisplayObject.sGoogleMapWithLatitude, mDisplayObject.sGoogleMapLongitude)));
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mDisplayObject.sGoogleMapWithLatitude, mDisplayObject.sGoogleMapLongitude), mDisplayObject.sGoogleMapZoom));
        }
        // Set even when the map is null; paragraph boundaries become line breaks before
        // formatting.
        String title = AppHelper.formatText(mDisplayObject.title_top_2.replace("</p><p>","\n"));
        _title.setText(title);
    }
    private void disableSwipeIntercept() {
        _sr_content.requestDisallowInterceptTouchEvent(true);
    }
    private void disableSwipe() {
        _sr_content.setEnabled(false);
    }
    private void enableSwipe() {
        _sr_content.setEnabled(true);
    }
    private void showMapData(PayloadHolder result) {
        MainObject resMainObject = result.getData();
        // Collapses space runs, so "  Old   Town " becomes "Old Town".
        Objects.requireNonNull(getActivity()).setTitle(resMainObject.sTitle.trim().replaceAll(" +", " "));

        DisplayObject mDisplayObject = resMainObject.oEntry;
        if(mDisplayObject != null) {
            showDisplayObject(mDisplayObject);
        }

        AppHelper.hideLoading(context, activity, rootView, true);
    }
    private void onLoadStatus(Boolean result) {
        // Drops the status once the fragment is detached, since getString would need a host.
        if(!isAdded()) return;
        AppHelper.hideLoading(context, activity, rootView, true);
        if(!result) {
            AppState.getInstance().logger.log(context, 1, getString(R.string.custom_onGetFolderListFailed), true);
        }
    }
    private void loadMap() {
        retryCount = 0;
        try {
            AppHelper.showLoading(context, activity, rootView, "");

            // Base body comes from AppHelper; "q" holds only non-empty filters, so parent_id "12",
            // empty strings and ref_id 0 give q = {"parent_id":"12"}.
            JSONObject post_data = AppHelper.buildRequestBody(context);
            if(params != null) {
                JSONObject query_data = new JSONObject();
                if(!params.parent_id.equals("")) query_data.put("parent_id", params.parent_id);
                if(!params.ref_table.equals("")) query_data.put("ref_table", params.ref_table);
                if(!params.type.equals("")) query_data.put("type", params.type);
                if(params.ref_id != 0) query_data.put("ref_id", params.ref_id);
                post_data.put("q", query_data);
            }
            JSONObject headers = AppHelper.getHeaders(context);

            String methodUrl = JsonHelper.buildJsonPath("get/_md_lrg_lab_mod_chapter_slide", 7);
            // A given table replaces the default path with one built from the table name and
            // itemId.
            if(!tableName.equals("")) methodUrl = JsonHelper.buildJsonPath("get/" + tableName + "/", itemId);

            // The name "doCallMap" is what handleResponse matches before rendering.
            AppHelper.sendRequest(context, activity, "doCallMap", null, methodUrl, post_data, headers, Request.Priority.HIGH, "MapFragment", new MapResponseTask(), new LoadStatusTask());
        } catch (Exception ex) {
            AppState.getInstance().logger.log(context, 4, "CustomFragment - Error in doCallGetMap() : " + ex.getMessage(), false);
            AppHelper.hideLoading(context, activity, rootView, true);
        }
    }
    public void handleResponse(PayloadHolder result) {
        // A reply that comes after the user left this screen is dropped.
        if(!isAdded()) return;
        // Only the first attempt gets error text; when the check fails, onLoadStatus(true) just
        // hides the overlay without logging again.
        String errorMsg = (retryCount == 0) ? getString(R.string.custom_onGetFolderListFailed) : "";
        if(!AppHelper.checkResponse(context, activity, rootView, result, errorMsg)) {
            if(retryCount == 0) onLoadStatus(true);
            return;
        }
        // References are added before dispatch, so showMapData sees the completed data.
        JsonHelper.addReferences(result.getData(), context, false);
        if("doCallMap".equals(result.getName())) {
            showMapData(result);
        }
    }
    /**
     * Inner class bound to this fragment; compute takes the stored result and forwards it to
     * onLoadStatus.
     */
    class LoadStatusTask extends ResultCallable<Boolean> {
        @Override
        public Void compute() {
            Boolean callableResult = getResult();
            MapFragment.this.onLoadStatus(callableResult);
            return null;
        }
    }
    /**
     * Same pattern as LoadStatusTask, forwarding the reply payload to handleResponse.
     */
    class MapResponseTask extends ResultCallable<PayloadHolder> {
        @Override
        public Void compute() {
            PayloadHolder callableResult = getResult();
            MapFragment.this.handleResponse(callableResult);
            return null;
        }
    }
}
