package com.zaltafen.pmx_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.zaltafen.pmx_client.activities.BaseDialogActivity;
import com.zaltafen.pmx_client.activities.LoginActivity;
import com.zaltafen.pmx_client.fragments.signing.LoginFragment;
import com.zaltafen.pmx_client.fragments.signing.RegisterFragment;
import com.zaltafen.pmx_client.utils.PreferencesHelper;
import com.zaltafen.server.communication.ServerUrlHolder;
import com.zaltafen.server.communication.tools.ETagCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import pmxserver.PmxServer;

public class LoginActivityTest extends AppTestCase {

    private PmxServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = new PmxServer(PmxServer.DEFAULT_PORT);
        mServer.addAccount("reader@example.com", "secret");
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Starts LoginActivity as a promotion starts it. */
    private static LoginActivity startLoginActivity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(BaseDialogActivity.EXTRA_HEADER_TITLE, "Login and register")
                .putExtra(BaseDialogActivity.EXTRA_HEADER_ICON, "User");
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void submit(LoginActivity activity, String email, String password, int buttonId) {
        ((EditText) activity.findViewById(R.id.signing_email)).setText(email);
        ((EditText) activity.findViewById(R.id.signing_password)).setText(password);
        activity.findViewById(buttonId).performClick();
    }

    private static String lastFlurryEvent() {
        return ShadowLog.getLogsForTag("FlurryAgent").get(0).msg;
    }

    @Test
    public void aRegisteredUserLogsIn() throws Exception {
        ETagCache.putETag(ServerUrlHolder.getLoginUrl(), "\"1\"");
        ETagCache.putETag(ServerUrlHolder.getBaseServerUrl(), "\"2\"");
        LoginActivity activity = startLoginActivity();
        submit(activity, " reader@example.com ", "secret", R.id.login_fragment_login_button);
        assertNull(ETagCache.getETag(ServerUrlHolder.getLoginUrl()));
        assertNull(ETagCache.getETag(ServerUrlHolder.getBaseServerUrl()));
        assertEquals("tap_login {value=kiosk}", lastFlurryEvent());
        waitFor(activity::isFinishing);
        assertEquals("You are logged in", ShadowToast.getTextOfLatestToast());
        assertEquals("reader@example.com", PreferencesHelper.getUserEmail());
        assertEquals(1, PreferencesHelper.getSessionId());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        LoginActivity activity = startLoginActivity();
        submit(activity, "reader@example.com", "guess", R.id.login_fragment_login_button);
        waitFor(() -> "Login failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PreferencesHelper.isUserLoggedIn());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void invalidInputSendsNoRequest() {
        LoginActivity activity = startLoginActivity();
        String[][] inputs = {{"", "secret", "Please enter a valid email address"},
                {"reader@", "secret", "Please enter a valid email address"},
                {"reader@example.com", "", "Please enter your password"}};
        for (String[] input : inputs) {
            submit(activity, input[0], input[1], R.id.login_fragment_login_button);
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").isEmpty());
    }

    @Test
    public void withoutNetworkNoRequestIsSent() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        submit(startLoginActivity(), "reader@example.com", "secret", R.id.login_fragment_login_button);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theEmailFieldStartsWithTheStoredEmail() {
        PreferencesHelper.setLoggedInUser("reader@example.com", 4);
        EditText email = startLoginActivity().findViewById(R.id.signing_email);
        assertEquals("reader@example.com", email.getText().toString());
    }

    @Test
    public void theRegisterButtonSwapsInTheRegistrationForm() throws Exception {
        LoginActivity activity = startLoginActivity();
        View registerButton = activity.findViewById(R.id.login_fragment_register_button);
        assertEquals(View.VISIBLE, registerButton.getVisibility());
        registerButton.performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.dialog_content) instanceof RegisterFragment);
        submit(activity, "new@example.com", "", R.id.register_fragment_register_button);
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        submit(activity, "new@example.com", "fresh", R.id.register_fragment_register_button);
        waitFor(activity::isFinishing);
        assertEquals("You are registered and logged in", ShadowToast.getTextOfLatestToast());
        assertEquals("new@example.com", PreferencesHelper.getUserEmail());
        assertFalse(mServer.addAccount("new@example.com", "other"));
    }

    @Test
    public void registeringATakenEmailFails() throws Exception {
        LoginActivity activity = startLoginActivity();
        activity.findViewById(R.id.login_fragment_register_button).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        submit(activity, "reader@example.com", "other", R.id.register_fragment_register_button);
        waitFor(() -> "Registration failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PreferencesHelper.isUserLoggedIn());
    }

    @Test
    public void withoutRegisterButtonTheFormIsTheReaders() throws Exception {
        LoginActivity activity = startLoginActivity();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.dialog_content, LoginFragment.instantiateWithoutRegisterButton()).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.GONE, activity.findViewById(R.id.login_fragment_register_button).getVisibility());
        submit(activity, "reader@example.com", "secret", R.id.login_fragment_login_button);
        assertEquals("tap_login {value=reader}", lastFlurryEvent());
        waitFor(activity::isFinishing);
    }
}
