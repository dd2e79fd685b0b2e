/*
 * Base for activities shown as a dialog frame. It inflates a shared layout and fills its header
 * title and icon text from the starting intent's extras, which leaves the content area to
 * subclasses.
 */
package com.zaltafen.pmx_client.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.zaltafen.pmx_client.R;

public abstract class BaseDialogActivity extends FragmentActivity {

    public static final String EXTRA_HEADER_TITLE = "dialog_header_title";
    public static final String EXTRA_HEADER_ICON = "dialog_header_icon";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the header views are looked up in it; a missing extra
        // gives null text.
        setContentView(R.layout.dialog_activity_layout);
        ((TextView) findViewById(R.id.dialog_header_title)).setText(getIntent().getStringExtra(EXTRA_HEADER_TITLE));
        ((TextView) findViewById(R.id.dialog_header_icon)).setText(getIntent().getStringExtra(EXTRA_HEADER_ICON));
    }
}
