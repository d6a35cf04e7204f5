/*
 * ButterKnife binding for CustomFragment that copies views from its inflated layout into the
 * fragment's fields. The constructor resolves each view by id and casts it to the field's declared
 * type. If a required view is missing or has the wrong type, the quoted field name is used in the
 * error. unbind only clears the reference to the fragment.
 */
package com.zalmenix;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class CustomFragment_ViewBinding implements Unbinder {
  private CustomFragment target;

  public CustomFragment_ViewBinding(CustomFragment target, View source) {
    this.target = target;

    // Each lookup searches the source view by id, so every id below must exist in the layout given
    // to the binding, or binding fails at that line.
    target._rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field '_rv_content'", RecyclerView.class);
    target._sr_content = Utils.findRequiredViewAsType(source, R.id.sr_content, "field '_sr_content'", SwipyRefreshLayout.class);
    target._header = Utils.findRequiredViewAsType(source, R.id.header, "field '_header'", RelativeLayout.class);
    target._photo = Utils.findRequiredViewAsType(source, R.id.photo, "field '_photo'", ImageView.class);
    target._title = Utils.findRequiredViewAsType(source, R.id.title, "field '_title'", TextView.class);
    target._like_relativeLayout = Utils.findRequiredViewAsType(source, R.id.like_relativeLayout, "field '_like_relativeLayout'", RelativeLayout.class);
    target._image_like = Utils.findRequiredViewAsType(source, R.id.image_like, "field '_image_like'", ImageView.class);
    target._image_flag = Utils.findRequiredViewAsType(source, R.id.image_flag, "field '_image_flag'", ImageView.class);
    target._subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field '_subtitle'", TextView.class);
    target._description = Utils.findRequiredViewAsType(source, R.id.description, "field '_description'", TextView.class);
    target._question_detail_linearLayout = Utils.findRequiredViewAsType(source, R.id.question_detail_linearLayout, "field '_question_detail_linearLayout'", LinearLayout.class);
    // _question_status is bound as a CircleImageView, so the layout element with that id must be
    // that view class or a subclass of it.
    target._question_status = Utils.findRequiredViewAsType(source, R.id.question_status, "field '_question_status'", CircleImageView.class);
    target._question_detail = Utils.findRequiredViewAsType(source, R.id.question_detail, "field '_question_detail'", TextView.class);
    target._rating_linearLayout = Utils.findRequiredViewAsType(source, R.id.rating_linearLayout, "field '_rating_linearLayout'", LinearLayout.class);
    // The five images _rate_1 to _rate_5 are bound one per id, followed by the _rate_average and
    // _rate_votes text views.
    target._rate_1 = Utils.findRequiredViewAsType(source, R.id.rate_1, "field '_rate_1'", ImageView.class);
    target._rate_2 = Utils.findRequiredViewAsType(source, R.id.rate_2, "field '_rate_2'", ImageView.class);
    target._rate_3 = Utils.findRequiredViewAsType(source, R.id.rate_3, "field '_rate_3'", ImageView.class);
    target._rate_4 = Utils.findRequiredViewAsType(source, R.id.rate_4, "field '_rate_4'", ImageView.class);
    target._rate_5 = Utils.findRequiredViewAsType(source, R.id.rate_5, "field '_rate_5'", ImageView.class);
    target._rate_average = Utils.findRequiredViewAsType(source, R.id.rate_average, "field '_rate_average'", TextView.class);
    target._rate_votes = Utils.findRequiredViewAsType(source, R.id.rate_votes, "field '_rate_votes'", TextView.class);
    target._registered = Utils.findRequiredViewAsType(source, R.id.registered, "field '_registered'", TextView.class);
    // _title2 and _header2 are separate views with their own ids, distinct from _title and _header
    // above.
    target._title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field '_title2'", TextView.class);
    target._header2 = Utils.findRequiredViewAsType(source, R.id.header2, "field '_header2'", LinearLayout.class);
    target._image_message_add = Utils.findRequiredViewAsType(source, R.id.image_message_add, "field '_image_message_add'", ImageView.class);
    target._message_add = Utils.findRequiredViewAsType(source, R.id.message_add, "field '_message_add'", TextView.class);
    target._image_content = Utils.findRequiredViewAsType(source, R.id.image_content, "field '_image_content'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Fields already assigned on the fragment keep their views after unbind; only this binding's
    // reference is dropped.
    target = null;
  }
}
