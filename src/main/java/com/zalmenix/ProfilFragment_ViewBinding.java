/*
 * Wires the profile fragment's views from an inflated layout into its fields, then clears them
 * again. The constructor looks up each view by its layout id inside the source view and assigns
 * it, cast to the field's declared type, to the fragment. Later, unbind nulls every one of those
 * fields and drops the fragment reference. The constructor needs a source view that already
 * contains the layout, and unbind may be called only once per binding.
 */
package com.zalmenix;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class ProfilFragment_ViewBinding implements Unbinder {
  /**
   * Set only from construction until unbind; null afterwards marks the binding as cleared.
   */
  private ProfilFragment target;

  public ProfilFragment_ViewBinding(ProfilFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent or the view has another type, with the quoted
    // string naming the field in the message, so a layout change surfaces here rather than as a
    // later null.
    target._sr_content = Utils.findRequiredViewAsType(source, R.id.sr_content, "field '_sr_content'", SwipyRefreshLayout.class);
    target._rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field '_rv_content'", RecyclerView.class);
    target._text_mail = Utils.findRequiredViewAsType(source, R.id.text_mail, "field '_text_mail'", TextView.class);
    target._users_bigtitle = Utils.findRequiredViewAsType(source, R.id.users_bigtitle, "field '_users_bigtitle'", TextView.class);
    target._users = Utils.findRequiredViewAsType(source, R.id.users, "field '_users'", ImageView.class);
    target._users_detail_linearLayouts = Utils.findRequiredViewAsType(source, R.id.users_detail_linearLayout, "field '_users_detail_linearLayouts'", LinearLayout.class);
    target._users_detail = Utils.findRequiredViewAsType(source, R.id.users_detail, "field '_users_detail'", TextView.class);
    target._evaluated = Utils.findRequiredViewAsType(source, R.id.evaluated, "field '_evaluated'", ImageView.class);
    target._evaluated_detail = Utils.findRequiredViewAsType(source, R.id.evaluated_detail, "field '_evaluated_detail'", TextView.class);
    target._logins = Utils.findRequiredViewAsType(source, R.id.logins, "field '_logins'", ImageView.class);
    target._logins_detail = Utils.findRequiredViewAsType(source, R.id.logins_detail, "field '_logins_detail'", TextView.class);
    target._voted = Utils.findRequiredViewAsType(source, R.id.voted, "field '_voted'", ImageView.class);
    target._voted_detail = Utils.findRequiredViewAsType(source, R.id.voted_detail, "field '_voted_detail'", TextView.class);
    target._text_pseudo = Utils.findRequiredViewAsType(source, R.id.text_pseudo, "field '_text_pseudo'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfilFragment target = this.target;
    // A second unbind throws instead of passing silently, because the first call already nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the fragment object itself stays alive.
    target._sr_content = null;
    target._rv_content = null;
    target._text_mail = null;
    target._users_bigtitle = null;
    target._users = null;
    target._users_detail_linearLayouts = null;
    target._users_detail = null;
    target._evaluated = null;
    target._evaluated_detail = null;
    target._logins = null;
    target._logins_detail = null;
    target._voted = null;
    target._voted_detail = null;
    target._text_pseudo = null;
  }
}
