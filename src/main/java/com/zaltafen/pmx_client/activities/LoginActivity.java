/*
 * Dialog activity that shows the login form. It switches to the registration form when a
 * ShowRegisterFragmentEvent arrives on the event bus.
 */
package com.zaltafen.pmx_client.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.squareup.otto.Subscribe;
import com.zaltafen.pmx_client.R;
import com.zaltafen.pmx_client.fragments.signing.LoginFragment;
import com.zaltafen.pmx_client.fragments.signing.RegisterFragment;
import com.zaltafen.pmx_client.utils.Branding;
import com.zaltafen.pmx_client.utils.EventBusProvider;
import com.zaltafen.pmx_client.utils.ottoevents.ShowRegisterFragmentEvent;

public class LoginActivity extends BaseDialogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment already shown, so a fragment is
        // added only on a first start.
        if (savedInstanceState == null) {
            // The branding flag picks a login form with or without its register button.
            showFragment(Branding.getBoolean("registration_enabled")
                    ? new LoginFragment()
                    : LoginFragment.instantiateWithoutRegisterButton());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is registered only between onResume and onPause, so register events reach
        // it only while it is in the foreground.
        EventBusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        EventBusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onShowRegisterFragment(ShowRegisterFragmentEvent event) {
        showFragment(new RegisterFragment());
    }

    private void showFragment(Fragment fragment) {
        // replace swaps whatever fragment is in the dialog content area, so the register form
        // takes the login form's place.
        getSupportFragmentManager().beginTransaction().replace(R.id.dialog_content, fragment).commit();
    }
}
