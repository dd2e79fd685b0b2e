/*
 * Dialog activity with only the inherited header frame and content area.
 */
package com.zaltafen.pmx_client.activities;

public class SubscriptionActivity extends BaseDialogActivity {
}
