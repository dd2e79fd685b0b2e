/*
 * Shared base for the email-and-password forms: it inflates the subclass's layout, checks the
 * inputs and handles the server's reply. On success it stores the email together with the session
 * id from the JSON response, closes the progress dialog, shows a toast and finishes the host
 * activity. On failure, including a response that cannot be read, it closes the dialog and shows
 * the subclass's failure toast.
 */
package com.zaltafen.pmx_client.fragments.signing;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.zaltafen.pmx_client.R;
import com.zaltafen.pmx_client.fragments.base.BaseFragment;
import com.zaltafen.pmx_client.utils.PreferencesHelper;
import com.zaltafen.pmx_client.utils.ProgressDialogHelper;
import com.zaltafen.pmx_client.utils.Toaster;
import com.zaltafen.server.communication.ServerRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSigningFragment extends BaseFragment implements ServerRequestListener {

    private final int mLayoutResId;

    protected EditText mEmail;
    protected EditText mPassword;

    public BaseSigningFragment(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(mLayoutResId, container, false);
        // initViews runs before the view is returned, so a subclass that overrides it must call
        // super to get the email and password fields.
        initViews(root);
        return root;
    }

    protected void initViews(View root) {
        initEmailInput(root);
        mPassword = root.findViewById(R.id.signing_password);
    }

    protected void initEmailInput(View root) {
        mEmail = root.findViewById(R.id.signing_email);
    }

    protected String getString(EditText editText) {
        return editText.getText().toString().trim();
    }

    protected boolean isInputValid() {
        // The email is trimmed before matching, but the password is checked untrimmed, so only an
        // empty password fails.
        if (!Patterns.EMAIL_ADDRESS.matcher(getString(mEmail)).matches()) {
            toastLong(R.string.toast_invalid_email);
            return false;
        }
        if (mPassword.length() == 0) {
            toastLong(R.string.toast_invalid_password);
            return false;
        }
        return true;
    }

    protected void toastLong(int messageResId) {
        Toaster.toastLong(messageResId);
    }

    protected void toastLong(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestSucceeded(String response) {
        try {
            // The response must be a JSON object with a numeric session_id; otherwise the
            // JSONException path reports failure.
            PreferencesHelper.setLoggedInUser(getString(mEmail), new JSONObject(response).getLong("session_id"));
            ProgressDialogHelper.dismiss();
            showSuccessToast();
            // Finishing the host activity closes the whole dialog after a successful request.
            getActivity().finish();
        } catch (JSONException exception) {
            onRequestFailed();
        }
    }

    @Override
    public void onRequestFailed() {
        ProgressDialogHelper.dismiss();
        showFailToast();
    }

    protected abstract void showSuccessToast();

    protected abstract void showFailToast();
}
