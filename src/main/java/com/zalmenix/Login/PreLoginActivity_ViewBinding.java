/*
 * ButterKnife binding that fills the four annotated view fields of PreLoginActivity from the given
 * source view when constructed, and sets them back to null on unbind.
 */
package com.zalmenix.Login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmenix.R;

public class PreLoginActivity_ViewBinding implements Unbinder {
    private PreLoginActivity target;

    /**
     * Each lookup is by resource id; the required-view helpers throw when an id has no view or,
     * for the typed lookups, when the view is of another class.
     */
    public PreLoginActivity_ViewBinding(PreLoginActivity target, View source) {
        this.target = target;

        target.mLoadingView = Utils.findRequiredView(source, android.R.id.content, "field 'mLoadingView'");
        target._et_code = Utils.findRequiredViewAsType(source, R.id.input_code, "field '_et_code'", EditText.class);
        target._button_send = Utils.findRequiredViewAsType(source, R.id.button_send, "field '_button_send'", Button.class);
        target._logo = Utils.findRequiredViewAsType(source, R.id.logo, "field '_logo'", ImageView.class);
    }

    @Override
    public void unbind() {
        PreLoginActivity preLoginActivity = target;
        // Throws when target is null; otherwise each bound field is cleared.
        if (preLoginActivity == null) throw new IllegalStateException("Bindings already cleared.");

        preLoginActivity.mLoadingView = null;
        preLoginActivity._et_code = null;
        preLoginActivity._button_send = null;
        preLoginActivity._logo = null;
    }
}
