/*
 * Shows a web page described by an XML node as a full-size view. The constructor reads the node's
 * "src" and "auth" attributes and builds an inner WebView whose URL is fixed there, optionally
 * composed with the logged user's credentials. Intent-extra injection may then append an "id"
 * query parameter to that URL, so injection must finish before addTo for the parameter to be sent,
 * because addTo attaches the view and starts loading. A spinner dialog covers each load; it is
 * dismissed when a page finishes, and cancelling it leaves the page through the activity's back
 * handling.
 */
package com.syrivel.infrastructure.android.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.common.dialog.ProgressDialogUtil;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.infrastructure.android.util.URLUtil;
import com.syrivel.domain.Constants;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;
import com.syrivel.infrastructure.plist.XMLNode;

public class WebViewItem extends LinearLayout implements IView<View>, IntentExtrasReceiver {

    /**
     * Filled from the intent extra "targetParameterValue" by the injection mechanism; when
     * non-empty it becomes the "id" query parameter of the loaded URL.
     */
    @InjectIntentExtraString("targetParameterValue")
    private String mTargetParamValue;

    private InternalWebViewItem mWebView = null;

    /**
     * Holds the final URL and owns the loading dialog; as that dialog's cancel listener it backs
     * out of the activity when the user cancels loading.
     */
    private class InternalWebViewItem extends WebView
    implements DialogInterface.OnCancelListener {

        private ProgressDialog mDlg = null;

        /**
         * Read only by navigate; set once in the constructor and possibly rewritten by the outer
         * class's onInjectionDone before loading starts.
         */
        private String mURL = "";

        public InternalWebViewItem(final Context context, String sURL, boolean bAuth) {
            super(context);
            setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            // The dialog is hidden on every finished page, including pages reached by following
            // links inside the view.
            setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    hideProgressDialog();
                }
            });

            // With auth set, the URL always goes through composeURL: with the logged user's login
            // and password when a session exists, otherwise with two empty strings.
            if (bAuth) {
                LoginProvider provider = LoginService.createProvider(context);
                if (provider.isLogged()) {
                    String login = LoginService.getLoggedUserLogin(context);
                    String pwd = LoginService.getLoggedUserPassword(context);
                    sURL = URLUtil.composeURL(sURL, login, pwd);
                }
                else {
                    sURL = URLUtil.composeURL(sURL, "", "");
                }
            }

            mURL = sURL;
        }

        public void navigate() {
            showProgressDialog();
            loadUrl(mURL);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            hideProgressDialog();
            // The cast needs the view to be created with an Activity as its context; any other
            // context makes it throw ClassCastException.
            Activity activity = (Activity) getContext();
            activity.onBackPressed();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean bResult;

            // Back first steps through the page history; only when there is none does the key
            // reach default handling, which lets the activity close.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
                goBack();
                bResult = true;
            }
            else {
                bResult = super.onKeyDown(keyCode, event);
            }

            return bResult;
        }

        private void showProgressDialog() {
            // A new dialog is built on each call, with this view as its cancel listener so that
            // cancelling it leaves the page.
            mDlg = ProgressDialogUtil.create(getContext(), Constants.EMPTY_STRING, getContext().getString(R.string.splashscreen_loading));
            mDlg.setOnCancelListener(this);
            mDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDlg.setMessage(getContext().getString(R.string.splashscreen_loading));
            mDlg.show();
        }

        private void hideProgressDialog() {
            // Called both when a page finishes and when the dialog is cancelled; the field takes
            // whatever the helper returns.
            mDlg = ProgressDialogUtil.delete(mDlg);
        }
    }

    public WebViewItem(final Context context, final XMLNode node) {
        super(context);

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        setOrientation(LinearLayout.VERTICAL);

        // Fill-parent layout and vertical orientation let the single web view take the whole item.
        mWebView =
                new InternalWebViewItem(context,
                				node.getAttribute("src"),
                				node.getAttributeAsBoolean("auth"));

        addView(mWebView);
    }

    @Override
    public void apply(IViewBehavior<View> strategy, XMLNode node) {

    }

    @Override
    public void addTo(IViewGroup<View> parentView) {
        // The item is attached before loading starts, and the URL used is whatever mURL holds at
        // this moment.
        parentView.add(this);
        mWebView.navigate();
    }

    @Override
    public void onInjectionDone() {
        if (StringUtils.isNotNullAndNotEmpty(mTargetParamValue)) {
            // Existing query parameters are kept: a URL ending in "?a=1" with value "42" ends in
            // "?a=1&id=42".
            Uri.Builder builder = Uri.parse(mWebView.mURL).buildUpon();
            mWebView.mURL = builder.appendQueryParameter("id", mTargetParamValue).toString();
        }
    }

    @Override
    public void register(IEventListenerRegister register) {

    }
}
