/*
 * Base fragment that keeps the activity it is attached to as a Context for subclasses.
 */
package com.zaltafen.pmx_client.fragments.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext stays null until the fragment is attached.
        mContext = activity;
    }
}
