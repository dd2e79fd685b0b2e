/*
 * Builds the login screen on top of BaseSigningFragment. Tapping login checks the network and the
 * input, shows a progress dialog, clears the cached ETags for the login and base server URLs, and
 * then sends the credentials as JSON with this fragment as the request callback. The register
 * button is wired only when the visibility flag is true, and only the factory method sets it to
 * false. The base class shows the login-specific success and failure toasts through the overrides
 * here, and the email field is prefilled from preferences.
 */
package com.zaltafen.pmx_client.fragments.signing;

import android.view.View;

import com.zaltafen.pmx_client.R;
import com.zaltafen.pmx_client.models.user.User;
import com.zaltafen.pmx_client.utils.EventBusProvider;
import com.zaltafen.pmx_client.utils.FlurryHelper;
import com.zaltafen.pmx_client.utils.NetworkHelper;
import com.zaltafen.pmx_client.utils.PreferencesHelper;
import com.zaltafen.pmx_client.utils.ProgressDialogHelper;
import com.zaltafen.pmx_client.utils.ottoevents.ShowRegisterFragmentEvent;
import com.zaltafen.server.communication.ServerHelper;
import com.zaltafen.server.communication.ServerUrlHolder;
import com.zaltafen.server.communication.tools.ETagCache;

public class LoginFragment extends BaseSigningFragment {

    public static final String LOG_TAG = LoginFragment.class.getSimpleName();

    /**
     * The flag is held in a plain field and not in the arguments, so an instance rebuilt through
     * the no-argument constructor gets true again.
     */
    private boolean mIsRegisterButtonVisible = true;

    public LoginFragment() {
        super(R.layout.login_fragment_layout);
    }

    public static LoginFragment instantiateWithoutRegisterButton() {
        LoginFragment moddedLoginFragment = new LoginFragment();
        moddedLoginFragment.mIsRegisterButtonVisible = false;

        return moddedLoginFragment;
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        initLoginButton(root);
        initRegisterButtonIfNeeded(root);
    }

    private void initLoginButton(View root) {
        View loginButton = root.findViewById(R.id.login_fragment_login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the login chain dismisses the progress dialog, which may
                // already be showing, and toasts the exception message.
                try {
                    loginUserIfNetwork();
                } catch (Exception exception) {
                    ProgressDialogHelper.dismiss();
                    toastLong(exception.getMessage());
                }
            }
        });
    }

    private void loginUserIfNetwork() throws Exception {
        if (NetworkHelper.isNetworkAvailable()) {
            loginUser();
        } else {
            toastLong(R.string.toast_no_internet_connection);
        }
    }

    private void loginUser() throws Exception {
        // When the input is invalid, this method neither shows the dialog nor sends the request.
        if (isInputValid()) {
            ProgressDialogHelper.show(mContext, false);
            sendLoginUserRequest();
            // The event is labelled "kiosk" when the register button is shown and "reader" when it
            // is not.
            FlurryHelper.logEvent("tap_login", mIsRegisterButtonVisible ? "kiosk" : "reader");
        }
    }

    private void sendLoginUserRequest() throws Exception {
        // Removing these ETags means the next requests to these URLs are not conditional, so they
        // cannot be answered with a not-modified reply.
        removeImportantEtags();
        User login = new User(getString(mEmail), mPassword.getText().toString());
        ServerHelper.sendLoginUserRequest(login.toJsonString(), this);
    }

    private void removeImportantEtags() throws Exception {
        ETagCache.removeETag(ServerUrlHolder.getLoginUrl());
        ETagCache.removeETag(ServerUrlHolder.getBaseServerUrl());
    }

    private void initRegisterButtonIfNeeded(View root) {
        if (mIsRegisterButtonVisible) {
            initRegisterButton(root);
        }
    }

    private void initRegisterButton(View root) {
        View registerButton = root.findViewById(R.id.login_fragment_register_button);
        // The button is made visible only here, so without this call it keeps whatever visibility
        // the layout gives it.
        registerButton.setVisibility(View.VISIBLE);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusProvider.getInstance().post(new ShowRegisterFragmentEvent());
            }
        });
    }

    @Override
    protected void showSuccessToast() {
        toastLong(R.string.toast_login_success);
    }

    @Override
    protected void showFailToast() {
        toastLong(R.string.toast_login_failed);
    }

    @Override
    protected void initEmailInput(View root) {
        super.initEmailInput(root);
        // The saved email is set after the base class has initialised the field, so it replaces
        // any text the base class set.
        mEmail.setText(PreferencesHelper.getUserEmail());
    }
}
