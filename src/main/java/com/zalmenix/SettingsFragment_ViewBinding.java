/*
 * Binds the seven settings views that SettingsFragment declares with @BindView to its fields by
 * resource id, and releases them in unbind. Each lookup throws if the id is missing from the
 * layout or the view has another type. unbind nulls the stored target before it clears the fields,
 * so calling it twice raises IllegalStateException.
 */
package com.zalmenix;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind call, and serves as the guard against a
   * repeated unbind.
   */
  private SettingsFragment target;

  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    // The quoted field names appear only in lookup error messages and must stay in step with the
    // fields in SettingsFragment.
    target._switch_vibration = Utils.findRequiredViewAsType(source, R.id.switch_vibration, "field '_switch_vibration'", Switch.class);
    target._switch_sound = Utils.findRequiredViewAsType(source, R.id.switch_sound, "field '_switch_sound'", Switch.class);
    target._switch_bartexts = Utils.findRequiredViewAsType(source, R.id.switch_bartexts, "field '_switch_bartexts'", Switch.class);
    target._spinner_lang = Utils.findRequiredViewAsType(source, R.id.spinner_lang, "field '_spinner_lang'", Spinner.class);
    target._sound_relativeLayout = Utils.findRequiredViewAsType(source, R.id.sound_relativeLayout, "field '_sound_relativeLayout'", RelativeLayout.class);
    target._bartexts_relativeLayout = Utils.findRequiredViewAsType(source, R.id.bartexts_relativeLayout, "field '_bartexts_relativeLayout'", RelativeLayout.class);
    target._lang_relativeLayout = Utils.findRequiredViewAsType(source, R.id.lang_relativeLayout, "field '_lang_relativeLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._switch_vibration = null;
    target._switch_sound = null;
    target._switch_bartexts = null;
    target._spinner_lang = null;
    target._sound_relativeLayout = null;
    target._bartexts_relativeLayout = null;
    target._lang_relativeLayout = null;
  }
}
