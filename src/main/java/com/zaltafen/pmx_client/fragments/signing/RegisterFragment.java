/*
 * Registration form. Its button checks the network and the inputs, then sends the new user to the
 * server with this fragment as the listener, so the base class's success and failure handling
 * applies.
 */
package com.zaltafen.pmx_client.fragments.signing;

import android.view.View;

import com.zaltafen.pmx_client.R;
import com.zaltafen.pmx_client.models.user.User;
import com.zaltafen.pmx_client.utils.NetworkHelper;
import com.zaltafen.pmx_client.utils.ProgressDialogHelper;
import com.zaltafen.server.communication.ServerHelper;

import org.json.JSONException;

public class RegisterFragment extends BaseSigningFragment {

    public RegisterFragment() {
        super(R.layout.register_fragment_layout);
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        root.findViewById(R.id.register_fragment_register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes first, so a user with no connection sees that message
                // rather than input errors.
                if (!NetworkHelper.isNetworkAvailable()) {
                    toastLong(R.string.toast_no_internet_connection);
                } else if (isInputValid()) {
                    registerUser();
                }
            }
        });
    }

    private void registerUser() {
        // The progress dialog is shown before the request; both outcomes, including a failed JSON
        // build, reach the base callbacks that dismiss it.
        ProgressDialogHelper.show(mContext, false);
        try {
            // The email is trimmed, but the password is sent exactly as typed.
            User user = new User(getString(mEmail), mPassword.getText().toString());
            ServerHelper.sendRegisterUserRequest(user.toJsonString(), this);
        } catch (JSONException exception) {
            onRequestFailed();
        }
    }

    @Override
    protected void showSuccessToast() {
        toastLong(R.string.toast_register_success);
    }

    @Override
    protected void showFailToast() {
        toastLong(R.string.toast_register_failed);
    }
}
