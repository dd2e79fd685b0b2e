/*
 * Drives LoginActivity end to end against a local PmxServer with one account: a successful login,
 * a refused password, input rejected before any request, and the registration form. Each test
 * fills the email and password fields, clicks a button and then polls until the request's outcome
 * reaches the screen.
 */
package com.zaltafen.pmx_client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.zaltafen.pmx_client.activities.*;
import com.zaltafen.pmx_client.fragments.signing.*;
import com.zaltafen.pmx_client.utils.PreferencesHelper;
import com.zaltafen.server.communication.ServerUrlHolder;
import com.zaltafen.server.communication.tools.ETagCache;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import pmxserver.PmxServer;

public class LoginActivityTest
	extends AppTestCase
{
	private PmxServer mServer;

	/**
	 * Each test gets a fresh server at its default port that knows one account; stopServer shuts
	 * it down afterwards.
	 */
	@Before
	public void startServer()
		throws Exception
	{
		mServer = new PmxServer(PmxServer.DEFAULT_PORT);
		mServer.addAccount("reader@example.com", "secret");
	}

	@After
	public void stopServer()
	{
		mServer.stop();
	}

	private static LoginActivity startLoginActivity()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
			.putExtra(BaseDialogActivity.EXTRA_HEADER_TITLE, "Login and register")
			.putExtra(BaseDialogActivity.EXTRA_HEADER_ICON, "User");
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static void submit(final LoginActivity activity, final String email, final String password, final int buttonId)
	{
		((EditText) activity.findViewById(R.id.signing_email)).setText(email);
		((EditText) activity.findViewById(R.id.signing_password)).setText(password);
		activity.findViewById(buttonId).performClick();
	}

	@Test
	public void aRegisteredUserLogsIn()
	{
		// ETags are seeded for the login and base URLs so the test can check that submitting
		// clears them.
		ETagCache.putETag(ServerUrlHolder.getLoginUrl(), "\"1\"");
		ETagCache.putETag(ServerUrlHolder.getBaseServerUrl(), "\"2\"");
		LoginActivity activity = startLoginActivity();
		// The spaces around the email are trimmed, as the prefilled field of the reopened activity
		// shows.
		submit(activity, " reader@example.com ", "secret", R.id.login_fragment_login_button);
		// These checks run right after the click, before any waiting, so the clearing and the
		// tap_login event with value kiosk happen on submit.
		assertNull(ETagCache.getETag(ServerUrlHolder.getLoginUrl()));
		assertNull(ETagCache.getETag(ServerUrlHolder.getBaseServerUrl()));
		assertEquals("tap_login {value=kiosk}", lastFlurryEvent());
		// Finishing marks the answer as handled; then the session id 1 from the server and the
		// closed progress dialog are checked.
		waitFor(activity::isFinishing);
		assertEquals("You are logged in", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PreferencesHelper.getSessionId());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		EditText email = startLoginActivity().findViewById(R.id.signing_email);
		assertEquals("reader@example.com", email.getText().toString());
	}

	@Test
	public void aWrongPasswordIsRefused()
	{
		LoginActivity activity = startLoginActivity();
		// After the failure toast, the user is not logged in, the activity stays open and the
		// dialog is closed.
		submit(activity, "reader@example.com", "guess", R.id.login_fragment_login_button);
		waitFor(() -> "Login failed".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(PreferencesHelper.isUserLoggedIn() || activity.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void inputThatCannotBeSentSendsNoRequest()
	{
		LoginActivity activity = startLoginActivity();
		// Each row is an invalid input and the toast it should raise; validation stops both.
		String[][] inputs = {{"reader@", "secret", "Please enter a valid email address"},
			{"reader@example.com", "", "Please enter your password"}};
		for(String[] input : inputs)
		{
			submit(activity, input[0], input[1], R.id.login_fragment_login_button);
			assertEquals(input[2], ShadowToast.getTextOfLatestToast());
		}
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the offline toast is the only response.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		submit(activity, "reader@example.com", "secret", R.id.login_fragment_login_button);
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		// No progress dialog was ever shown, so no request began.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void theRegisterButtonSwapsInTheRegistrationForm()
	{
		LoginActivity activity = startLoginActivity();
		View registerButton = activity.findViewById(R.id.login_fragment_register_button);
		assertEquals(View.VISIBLE, registerButton.getVisibility());
		// The fragment swap is committed asynchronously; running pending transactions makes the
		// register form's views exist before submit.
		registerButton.performClick();
		activity.getSupportFragmentManager().executePendingTransactions();
		submit(activity, "new@example.com", "fresh", R.id.register_fragment_register_button);
		waitFor(activity::isFinishing);
		assertEquals("You are registered and logged in", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutRegisterButtonItStaysHidden()
	{
		LoginActivity activity = startLoginActivity();
		// The variant without a register button hides it as GONE, not just invisible.
		activity.getSupportFragmentManager().beginTransaction()
			.replace(R.id.dialog_content, LoginFragment.instantiateWithoutRegisterButton()).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		assertEquals(View.GONE, activity.findViewById(R.id.login_fragment_register_button).getVisibility());
	}
}
