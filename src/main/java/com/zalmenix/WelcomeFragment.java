/*
 * Shows a welcome screen whose title and top image come from a server request. newInstance packs a
 * directory name, record id, table name and optional parameter bundle into the fragment arguments.
 * onCreateView reads the id, table and params back, each in its own try block, so one bad value
 * does not stop the others. Every onStart, and every pull-to-refresh made while connected, calls
 * fetchWelcome, which builds a request body and sends it to a path made from "get/" plus the table
 * and the id. Replies return through two ResultCallable subclasses: WelcomeCallback hands a
 * payload to onResponse and FolderListCallback hands a success flag to onLoadFinished.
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
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.zalmenix.Core.AppHelper;
import com.zalmenix.Core.PayloadHolder;
import com.zalmenix.Core.ResultCallable;
import com.zalmenix.Json.DisplayObject;
import com.zalmenix.Json.MainObject;
import com.zalmenix.Json.Param;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.Objects;

import org.json.JSONObject;

public class WelcomeFragment extends Fragment
{
  /**
   * Set to 0 at the start of every fetch. onResponse uses the value 0 to choose the failure
   * message and to decide whether to call onLoadFinished.
   */
  private int retryCount = 0;
  private long mId = 0;
  private String mTable = "";
  /**
   * Stays null when no params bundle was passed, and in that case no "q" object is added to the
   * request.
   */
  private Param mParams = null;
  private Context context;
  private Activity activity;
  private View rootView;
  private Unbinder unbinder;

  @BindView(R.id.sr_content) SwipyRefreshLayout _sr_content;
  @BindView(R.id.title_media) ImageView _title_media;

  public static WelcomeFragment newInstance(String dirName, long id, String table, Bundle params) {
    // Creating a welcome fragment resets the shared welcome counter even before the fragment is
    // attached.
    AppState.getInstance().updater.welcomeCounter = 0;

    WelcomeFragment fragment = new WelcomeFragment();

    Bundle args = new Bundle();
    args.putString("dir", dirName);
    args.putLong("id", id);
    args.putString("table", table);
    args.putBundle("params", params);
    fragment.setArguments(args);

    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    context = getContext();
    activity = getActivity();

    View rootView = inflater.inflate(R.layout.fragment_welcome, container, false);
    unbinder = ButterKnife.bind(this, rootView);
    this.rootView = rootView;

    Bundle arguments = getArguments();
    try {
      if (arguments != null) {
        if (arguments.containsKey("id")) {
          mId = arguments.getLong("id", 0);
        }
      }
    } catch (Exception ex) {
      AppState.getInstance().logger.log(context,4, "WelcomeFragment - Error in onCreate() [mId] : " + ex.getMessage(), false);
    }

    try {
      if (arguments != null && arguments.containsKey("table")) {
        mTable = arguments.getString("table", "");
      }
    } catch (Exception ex) {
      AppState.getInstance().logger.log(context,4, "WelcomeFragment - Error in onCreate() [mTable] : " + ex.getMessage(), false);
    }

    try {
      if (arguments != null) {
        if (arguments.containsKey("params")) {
          Bundle params = arguments.getBundle("params");
          if (params != null) {
            mParams = new Param();
            // Each lookup falls back to the Param field's current value, so a key that is absent
            // from the bundle keeps Param's own default.
            mParams.parent_id = params.getString("parent_id", mParams.parent_id);
            mParams.ref_table = params.getString("ref_table", mParams.ref_table);
            mParams.type = params.getString("type", mParams.type);
            mParams.ref_id = params.getLong("ref_id", mParams.ref_id);
          }
        }
      }
    } catch (Exception ex) {
      AppState.getInstance().logger.log(context,4, "WelcomeFragment - Error in onCreate() [mParams] : " + ex.getMessage(), false);
    }

    _sr_content.setOnRefreshListener(direction -> onRefresh(direction));
    _sr_content.setColorSchemeColors(ContextCompat.getColor(context, AppHelper.getThemeColor()));

    // Set ToolBar Options Menu
    this.setHasOptionsMenu(true);

    return rootView;
  }

  private void onRefresh(SwipyRefreshLayoutDirection direction) {
    AppState.getInstance().logger.logAction(context);
    // With no connection, the refresh indicator is stopped and no request is sent.
    if (!AppState.getInstance().logger.isConnected(context)) {
      _sr_content.setRefreshing(false);
      return;
    }

    // Refresh folder content
    fetchWelcome();
    // The indicator is cleared as soon as fetchWelcome returns. The loading display that
    // fetchWelcome shows is hidden separately by the reply handlers.
    _sr_content.setRefreshing(false);
  }

  @Override public void onStart() {
    super.onStart();

    // Set back main toolBar Options Menu
    AppState.getInstance().showMainMenu = true;

    // Runs on every start, so coming back to this fragment always fetches the content again.
    fetchWelcome();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Releases the view fields bound in onCreateView. They stay null until the next onCreateView,
    // so no code may touch them in between.
    unbinder.unbind();
  }

  @Override public void onCreateOptionsMenu(Menu menu ,MenuInflater inflater) {
    activity.getMenuInflater().inflate(R.menu.activity_main_menu_toolbar_empty, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  private void showTopMedia(DisplayObject oEntry) {
    String mediaUrl = JsonHelper.getMediaUrl(oEntry.media_id_top, 2);
    AppHelper.bindImage(mediaUrl, _title_media);
  }

  private void showWelcome(PayloadHolder payloadHolder) {
    MainObject mainObject = payloadHolder.getData();
    // The title is trimmed and each run of spaces collapsed to one, so "  Hello   world " becomes
    // "Hello world". requireNonNull throws if the fragment has no activity.
    Objects.requireNonNull(getActivity()).setTitle(mainObject.sTitle.trim().replaceAll(" +", " "));
    DisplayObject oEntry = mainObject.oEntry;
    if  (oEntry != null) {
      // Show top media
      showTopMedia(oEntry);
    }
    AppHelper.hideLoading(context, activity, rootView, true);
  }

  private void onLoadFinished(Boolean success) {
    // Skips all UI work once the fragment is detached, because getString would throw in that
    // state.
    if (!isAdded()) return;
    AppHelper.hideLoading(context, activity, rootView, true);
    // Only a false result logs the folder-list failure message; a true result just hides the
    // loading display.
    if (!success) {
      AppState.getInstance().logger.log(context, 1, getString(R.string.custom_onGetFolderListFailed),true);
    }
  }

  private void fetchWelcome() {
    retryCount = 0;
    try {
      // Loading is shown before the request. showWelcome, onLoadFinished and the catch block below
      // each hide it again.
      AppHelper.showLoading(context, activity, rootView, "");
      JSONObject jsonData = AppHelper.buildRequestBody(context);

      if (mParams != null) {
        // Add the set params under "q"
        JSONObject params = new JSONObject();
        // An empty string or a ref_id of 0 counts as unset and is left out. With parent_id "5",
        // ref_table "", type "" and ref_id 0, q becomes {"parent_id":"5"}.
        if (!mParams.parent_id.equals("")) {
          params.put("parent_id", mParams.parent_id);
        }
        if (!mParams.ref_table.equals("")) {
          params.put("ref_table", mParams.ref_table);
        }
        if (!mParams.type.equals("")) {
          params.put("type", mParams.type);
        }
        if (mParams.ref_id != 0) {
          params.put("ref_id", mParams.ref_id);
        }
        jsonData.put("q", params);
      }

      JSONObject headers = AppHelper.getHeaders(context);
      // With mTable "news" and mId 12, buildJsonPath gets "get/news" and 12. An empty table gives
      // just "get/".
      String url = JsonHelper.buildJsonPath("get/" + mTable, mId);
      // WelcomeCallback expects a PayloadHolder result and FolderListCallback a Boolean, matching
      // the casts in their compute methods. The name "doCallWelcome" selects showWelcome in
      // onResponse.
      AppHelper.sendRequest(context, activity, "doCallWelcome", null, url, jsonData, headers, Request.Priority.HIGH, "WelcomeFragment", new WelcomeCallback(), new FolderListCallback());
    } catch (Exception ex) {
      // Any failure while building or sending, such as a JSONException from put, is logged, and
      // the loading display is hidden so the screen is not left loading.
      AppState.getInstance().logger.log(context, 4, "WelcomeFragment - Error in doCallGetWelcome() : " + ex.getMessage(), false);
      AppHelper.hideLoading(context, activity, rootView, true);
    }
  }

  /**
   * Handles the result of a request
   */
  public void onResponse(PayloadHolder payloadHolder) {
    // A reply that comes after the user left this screen is dropped.
    if (!isAdded()) return;
    // checkResponse gets the failure message only on the first attempt; on any later attempt it
    // gets an empty string.
    String initialMessage = (retryCount == 0) ? getString(R.string.custom_onGetFolderListFailed) : "";
    if (!AppHelper.checkResponse(context, activity, rootView, payloadHolder, initialMessage)) {
      if (retryCount == 0) {
        // For a rejected reply onLoadFinished receives true, so it hides the loading display
        // without logging a second message.
        onLoadFinished(true);
      }
      return;
    }
    // JsonHelper.addReferences is applied to the data before any handler reads it.
    JsonHelper.addReferences(payloadHolder.getData(), context, false);
    String name = payloadHolder.getName();
    // Only "doCallWelcome" is handled. A payload with any other name is dropped after
    // addReferences, without hiding the loading display.
    switch (name) {
      case "doCallWelcome":
        showWelcome(payloadHolder);
        break;
    }
  }

  /**
   * Custom ResultCallable
   */
  class FolderListCallback extends ResultCallable
  {
    @Override
    public Object call() throws Exception
    {
      // call just delegates to compute, so both entry points behave the same way.
      return compute();
    }

    @Override
    public Void compute()
    {
      // onLoadFinished tests !success, so the result set on this callback must be a non-null
      // Boolean.
      final Boolean result = (Boolean) this.getResult();
      onLoadFinished(result);
      return null;
    }
  }

  /**
   * Custom ResultCallable Welcome
   */
  class WelcomeCallback extends ResultCallable
  {
    @Override
    public Object call() throws Exception
    {
      return compute();
    }

    @Override
    public Void compute()
    {
      // The payload is passed to onResponse, which ignores it if the fragment has been detached in
      // the meantime.
      final PayloadHolder result = (PayloadHolder) this.getResult();
      onResponse(result);
      return null;
    }
  }
}
