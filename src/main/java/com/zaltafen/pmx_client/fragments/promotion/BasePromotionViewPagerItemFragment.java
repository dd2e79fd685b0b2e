/*
 * Backs one page of a promotion pager and runs the promotion's action when the page is tapped.
 * getBundle flattens a PromotionElement into an arguments Bundle, and onCreate reads it back into
 * the fields below, but only when arguments are present. onCreateView inflates the subclass layout
 * and makes the whole page clickable. A tap first runs the stored action, which can post an
 * open-cover or open-category event on the event bus, open a browser or start a dialog-style
 * activity. It then sends the tracking requests. Subclasses supply the layout id and bind their
 * own views in initViews.
 */
package com.zaltafen.pmx_client.fragments.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltafen.pmx_client.R;
import com.zaltafen.pmx_client.activities.LoginActivity;
import com.zaltafen.pmx_client.activities.ReviewActivity;
import com.zaltafen.pmx_client.activities.SharingActivity;
import com.zaltafen.pmx_client.activities.SubscriptionActivity;
import com.zaltafen.pmx_client.activities.VoucherActivity;
import com.zaltafen.pmx_client.database.AsyncDatabaseHelper;
import com.zaltafen.pmx_client.enums.promotion.PromotionAction;
import com.zaltafen.pmx_client.enums.promotion.PromotionType;
import com.zaltafen.pmx_client.exceptions.CoverNotFoundException;
import com.zaltafen.pmx_client.fragments.base.BaseFragment;
import com.zaltafen.pmx_client.listener.AutomatikInvokerTaskListener;
import com.zaltafen.pmx_client.models.profile.Category;
import com.zaltafen.pmx_client.models.promotion.PromotionElement;
import com.zaltafen.pmx_client.utils.Branding;
import com.zaltafen.pmx_client.utils.EventBusProvider;
import com.zaltafen.pmx_client.utils.FlurryHelper;
import com.zaltafen.pmx_client.utils.PreferencesHelper;
import com.zaltafen.pmx_client.utils.Toaster;
import com.zaltafen.pmx_client.utils.Utils;
import com.zaltafen.pmx_client.utils.ottoevents.OpenCategoryEvent;
import com.zaltafen.pmx_client.utils.ottoevents.OpenCoverEvent;
import com.zaltafen.server.communication.ServerHelper;

public abstract class BasePromotionViewPagerItemFragment extends BaseFragment {

    private static final String LOG_TAG = BasePromotionViewPagerItemFragment.class.getSimpleName();

    private static final String BUNDLE_KEY_TARGET = "bundle_key_target";
    private static final String BUNDLE_KEY_ACTION = "bundle_key_action";
    private static final String BUNDLE_KEY_IS_EXTERNAL = "bundle_key_is_external";
    private static final String BUNDLE_KEY_TRACKING_URL = "bundle_key_tracking_url";
    private static final String BUNDLE_KEY_ELEMENT_ID = "bundle_key_element_id";
    private static final String BUNDLE_KEY_TYPE = "bundle_key_type";
    private static final String BUNDLE_KEY_DESTINATION_EDITION_ID = "bundle_key_destination_edition_id";

    private String mTarget;
    private PromotionAction mAction;
    private boolean mIsExternal;
    private String mTrackingUrl;
    private long mElementId;
    private PromotionType mType;
    private long mDestinationEditionId;

    /**
     * Enums are stored by name() so that initArguments can restore them with valueOf. The
     * destination edition id is written only when the element has a destination cover.
     */
    protected static Bundle getBundle(PromotionElement element) {
        Bundle bundle = new Bundle();

        bundle.putString(BUNDLE_KEY_TARGET, element.mTarget);
        bundle.putString(BUNDLE_KEY_ACTION, element.getAction().name());
        bundle.putBoolean(BUNDLE_KEY_IS_EXTERNAL, element.mIsExternal);
        bundle.putString(BUNDLE_KEY_TRACKING_URL, element.mTrackingUrl);
        bundle.putLong(BUNDLE_KEY_ELEMENT_ID, element.mId);
        bundle.putString(BUNDLE_KEY_TYPE, element.getType().name());
        tryAddDestinationCoverToArguments(element, bundle);

        return bundle;
    }

    /**
     * If getDestinationCover throws CoverNotFoundException, the key is left out and only a warning
     * is logged. tryInitCover then reads the default of -1.
     */
    private static void tryAddDestinationCoverToArguments(PromotionElement element, Bundle bundle) {
        try {
            bundle.putLong(BUNDLE_KEY_DESTINATION_EDITION_ID, element.getDestinationCover().mEditionId);
        } catch (CoverNotFoundException exception) {
            Log.w(LOG_TAG, ":: tryAddDestinationCoverToArguments :: There is no destination cover available");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArgumentsIfNeeded();
    }

    private void initArgumentsIfNeeded() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        initArguments(arguments);
    }

    /**
     * Reads back every key written by getBundle. It is protected so a subclass can read extra
     * keys, but an override that skips super leaves all these fields at their defaults.
     */
    protected void initArguments(Bundle arguments) {
        mTarget = arguments.getString(BUNDLE_KEY_TARGET);
        // A missing action or type falls back to NOT_AVAILABLE. handleOnClickPromotionView has no
        // case for it, so a tap then only sends tracking.
        // valueOf throws IllegalArgumentException for a name that is not a constant of the enum.
        mAction = PromotionAction.valueOf(arguments.getString(BUNDLE_KEY_ACTION, PromotionAction.NOT_AVAILABLE.name()));
        mIsExternal = arguments.getBoolean(BUNDLE_KEY_IS_EXTERNAL);
        mTrackingUrl = arguments.getString(BUNDLE_KEY_TRACKING_URL);
        mElementId = arguments.getLong(BUNDLE_KEY_ELEMENT_ID);
        mType = PromotionType.valueOf(arguments.getString(BUNDLE_KEY_TYPE, PromotionType.NOT_AVAILABLE.name()));

        tryInitCover(arguments);
    }

    /**
     * When the key is absent, getLong returns -1. For example, an element without a cover gives
     * -1, and the > 0 check in invokeOpenCoverIfPossible then ignores the tap.
     */
    private void tryInitCover(Bundle arguments) {
        try {
            mDestinationEditionId = arguments.getLong(BUNDLE_KEY_DESTINATION_EDITION_ID, -1);
        } catch (Exception e) {
            Log.e(LOG_TAG, ":: tryInitCover ::", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, so it is returned detached and the
        // container adds it.
        View view = inflater.inflate(getLayoutResId(), container, false);
        // The listener is set on the root before initViews runs, so a subclass can set its own
        // listeners on child views or replace this one.
        setUpViewEditionClickListener(view);
        initViews(view);

        return view;
    }

    private void setUpViewEditionClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs first, and tracking is sent after it on every tap, even when the
                // action did nothing.
                handleOnClickPromotionView();
                sendTrackingRequests();
            }
        });
    }

    protected void handleOnClickPromotionView() {
        // This needs initArguments to have run, because a null mAction would make the switch throw
        // NullPointerException. NOT_AVAILABLE and any action without a case fall through silently.
        switch (mAction) {
            case GOTO_EDITION:
                invokeOpenCoverIfPossible();
                break;
            case GOTO_CATEGORY:
                tryInvokeOpenCategoryAsync();
                break;
            case GOTO_APPSTORE:
                launchAppStore();
                break;
            case GOTO_WEBSITE:
                handleOpenWebSite();
                break;
            case GOTO_VIEW:
                handleOpenView();
                break;

        }
    }

    private void invokeOpenCoverIfPossible() {
        // Only positive ids are posted, which excludes the -1 that tryInitCover uses when the key
        // is missing.
        if (mDestinationEditionId > 0) {
            EventBusProvider.getInstance().post(new OpenCoverEvent(mDestinationEditionId));
        }
    }

    /**
     * For GOTO_CATEGORY, mTarget must hold a decimal category id. For example, "42" parses to 42,
     * while "abc" or null throws NumberFormatException, which is logged here, and nothing opens.
     */
    private void tryInvokeOpenCategoryAsync() {
        try {
            invokeOpenCategoryAsync();
        } catch (NumberFormatException exception) {
            Log.e(LOG_TAG, ":: tryInvokeOpenCategoryAsync ::", exception);
        }
    }

    private void invokeOpenCategoryAsync() throws NumberFormatException {
        long categoryId = Long.parseLong(mTarget);
        // The category is looked up asynchronously, and the event is posted from the callback only
        // when a non-null Category comes back.
        AsyncDatabaseHelper.getCategory(categoryId, new AutomatikInvokerTaskListener<Category>() {
            @Override
            public void onTaskFinished(Category category) {
                handleInvokeOpenCategory(category);
            }
        });
    }

    private void handleInvokeOpenCategory(Category category) {
        if (category != null) {
            EventBusProvider.getInstance().post(new OpenCategoryEvent(category));
        }
    }

    private void launchAppStore() {
        // The raw target is converted by getGoToAppstoreTarget before being opened, and it is
        // always opened in the external browser.
        Utils.openExternalBrowser(mContext, PromotionElement.getGoToAppstoreTarget(mTarget));
    }

    private void handleOpenWebSite() {
        // The same target URL is used either way; mIsExternal only chooses the external browser or
        // the in-app browser.
        if (mIsExternal) {
            Utils.openExternalBrowser(mContext, mTarget);
        } else {
            Utils.openInternalBrowser(mContext, mTarget);
        }
    }

    private void handleOpenView() {
        // The target is mapped to a view kind, and any kind without a case here does nothing.
        switch (PromotionElement.getGoToViewTarget(mTarget)) {
            case SUBSCRIPTIONS:
                startActivity(getDialogIntent(SubscriptionActivity.class, getString(R.string.button_text_subscription), getString(R.string.icon_subscription)));
                break;
            case LOGIN:
                handleShowSigningDialog();
                break;
            case SHARING:
                startActivity(getDialogIntent(SharingActivity.class, getString(R.string.button_text_social_media), getString(R.string.icon_share)));
                break;
            case VOUCHERS:
                startActivity(getDialogIntent(VoucherActivity.class, getString(R.string.button_text_voucher), getString(R.string.icon_voucher)));
                break;
            case RATING:
                startActivity(getDialogIntent(ReviewActivity.class, getString(R.string.rate_view_title), getString(R.string.icon_purchased)));
                break;
        }
    }

    /**
     * All four dialog activities get their header text and icon through these two extras, so the
     * keys must match what those activities read.
     */
    private Intent getDialogIntent(Class cls, String titleText, String iconText) {
        Intent intent = new Intent(mContext, cls);
        intent.putExtra("dialog_header_title", titleText)
                .putExtra("dialog_header_icon", iconText);
        return intent;
    }

    private void handleShowSigningDialog() {
        // A user who is already logged in gets a toast instead of the login dialog.
        if (PreferencesHelper.isUserLoggedIn()) {
            Toaster.toastLong(R.string.toast_already_logged_in);
        } else {
            int resID = R.string.button_text_login;
            // The "registration_enabled" branding flag only changes the dialog title, from login
            // to login-and-register.
            if (Branding.getBoolean("registration_enabled")) {
                resID = R.string.button_text_login_and_register;
            }
            startActivity(getDialogIntent(LoginActivity.class, getString(resID), getString(R.string.icon_user)));
        }
    }

    /**
     * The analytics event is keyed by the element id, and the GET request goes to the tracking URL
     * from the element.
     */
    private void sendTrackingRequests() {
        FlurryHelper.logPromotionTappedEvent(mElementId);
        ServerHelper.sendSimpleGetRequest(mTrackingUrl, null);
    }

    /**
     * This is inflated as the page root in onCreateView.
     */
    public abstract int getLayoutResId();

    /**
     * This is called after the root click listener has been attached.
     */
    protected abstract void initViews(View view);
}
