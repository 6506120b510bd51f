/*
 * Shows a login bar with a profile icon, a user name and one sign button whose label and action
 * switch between sign in and sign out according to the login provider's isLogged state.
 * onAppResume, part of LoginLogoutUtils.LoginLogoutEvents, and a successful login both refresh the
 * display. Sign-out is handed to LoginLogoutUtils, which gets this view as its event target.
 * Sign-in runs through the provider with a listener whose success is posted to the button's
 * thread, then refreshes the display and posts the login event.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.io.BitmapCache;
import com.syrivel.infrastructure.android.view.utils.LoginLogoutUtils;
import com.syrivel.infrastructure.plist.XMLNode;

public class LoginBarView extends LinearLayout implements IView<View>, LoginLogoutUtils.LoginLogoutEvents {

    private LoginLogoutUtils loginLogoutUtils;

    private ImageView profileImage;

    /**
     * Inflates widget_login into this layout and does not refresh, so the layout's default state
     * shows until the first onAppResume or login.
     */
    public LoginBarView(Context context, XMLNode node) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.widget_login, this);

        profileImage = (ImageView) findViewById(R.id.profile_on_off);
        loginLogoutUtils = new LoginLogoutUtils(context, this);
    }

    @Override
    public void addTo(IViewGroup<View> parentView) {
        parentView.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> strategy, XMLNode node) {
        strategy.apply(this, node);
    }

    @Override
    public void register(IEventListenerRegister eventListenerRegister) {
    }

    /**
     * Chooses icon and button together from the provider state, so the label, icon and click
     * action always match.
     */
    private void refreshDisplayForCurrentUserLogged() {
        final Context context = getContext();
        final LoginProvider provider = LoginService.createProvider(context);
        final boolean userLogged = provider.isLogged();
        if (!userLogged) {
            displaySignedOutLogo(context);
            displaySignInButton();
        } else {
            displaySignedInLogo(context);
            displaySignOutButton();
        }
    }

    private void displaySignedOutLogo(Context context) {
        // The bitmap cache lives on the application object, so the application must be an
        // ATouchApplication for this cast to work.
        final BitmapCache bitmapCache = ((ATouchApplication) context.getApplicationContext()).bitmapCache;
        profileImage.setImageBitmap(bitmapCache.loadBitmap(context, R.string.icone_profile_45x45_off));
    }

    private void displaySignedInLogo(Context context) {
        final BitmapCache bitmapCache = ((ATouchApplication) context.getApplicationContext()).bitmapCache;
        profileImage.setImageBitmap(bitmapCache.loadBitmap(context, R.string.icone_profile_45x45_on));
    }

    private void displaySignOutButton() {
        final Context context = getContext();
        final String loggedUserName = LoginService.getLoggedUserName(context);
        final TextView userTextView = (TextView) findViewById(R.id.user);
        userTextView.setText(loggedUserName);
        final TextView signInButton = (TextView) findViewById(R.id.sign_button);
        signInButton.setText(R.string.sign_out);
        // Each switch of state replaces the button's click listener, so only the listener for the
        // current state is active.
        signInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginBarView.this.loginLogoutUtils.beginLogout();
            }
        });
    }

    private void displaySignInButton() {
        final TextView userNameTextView = (TextView) findViewById(R.id.user);
        userNameTextView.setText(R.string.guest);
        final TextView button = (TextView) findViewById(R.id.sign_button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Context context = v.getContext();
                final LoginProvider provider = LoginService.createProvider(context);
                // The state is checked again at click time, so if a login has already finished the
                // click does nothing.
                if (!provider.isLogged()) {
                    final LoginListener loginListener = new LoginListener() {
                        @Override
                        public void onSuccess() {
                            // Posted to the view so the refresh runs on the view's thread,
                            // whatever thread the provider calls back on.
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    performLogin();
                                }
                            });
                        }

                        @Override
                        public void onError() {
                        }
                    };
                    provider.login(loginListener);
                }
            }
        });
        button.setText(R.string.sign_in);
    }

    private void performLogin() {
        refreshDisplayForCurrentUserLogged();
        // The display is refreshed before the login event is posted.
        loginLogoutUtils.postLoginEvent();
    }

    @Override
    public void onAppResume() {
        refreshDisplayForCurrentUserLogged();
    }

}
