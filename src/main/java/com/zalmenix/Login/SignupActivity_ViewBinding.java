/*
 * ButterKnife binding for SignupActivity: the constructor looks up the content root and the seven
 * form views by resource id and writes them into the activity's fields, and unbind writes null
 * back to each of them. The lookups use the required-view helpers, which throw when an id has no
 * view or, for the typed lookups, when the view is of another class.
 */
package com.zalmenix.Login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmenix.R;

public class SignupActivity_ViewBinding implements Unbinder {
    private SignupActivity target;

    public SignupActivity_ViewBinding(SignupActivity target, View source) {
        this.target = target;

        // The content root is looked up untyped, so it is not checked against a view class.
        target.mLoadingView = Utils.findRequiredView(source, android.R.id.content, "field 'mLoadingView'");
        target._et_pseudo = Utils.findRequiredViewAsType(source, R.id.input_pseudo, "field '_et_pseudo'", EditText.class);
        target._et_email = Utils.findRequiredViewAsType(source, R.id.input_email, "field '_et_email'", EditText.class);
        target._et_password = Utils.findRequiredViewAsType(source, R.id.input_password, "field '_et_password'", EditText.class);
        target._et_reenterpassword = Utils.findRequiredViewAsType(source, R.id.input_reEnterPassword, "field '_et_reenterpassword'", EditText.class);
        target._switch_prefill = Utils.findRequiredViewAsType(source, R.id.switch_prefill, "field '_switch_prefill'", Switch.class);
        target._button_signup = Utils.findRequiredViewAsType(source, R.id.button_signup, "field '_button_signup'", Button.class);
        target._tv_login = Utils.findRequiredViewAsType(source, R.id.link_login, "field '_tv_login'", TextView.class);
    }

    @Override
    public void unbind() {
        SignupActivity signupActivity = target;
        // Throws when target is null; otherwise each field is cleared so the activity no longer
        // refers to its views.
        if (signupActivity == null) throw new IllegalStateException("Bindings already cleared.");

        signupActivity.mLoadingView = null;
        signupActivity._et_pseudo = null;
        signupActivity._et_email = null;
        signupActivity._et_password = null;
        signupActivity._et_reenterpassword = null;
        signupActivity._switch_prefill = null;
        signupActivity._button_signup = null;
        signupActivity._tv_login = null;
    }
}
