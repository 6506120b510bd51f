package com.syrivel.infrastructure.android.activity.permission;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * The onboarding shown at application launch or on request: the permission page, then the home
 * page.
 */
public class OnboardingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_activity_onboarding);
        // After a recreation the fragment manager restores the page itself.
        if (savedInstanceState == null) {
            OnboardingFragment page = new PermissionFragment();
            Bundle arguments = new Bundle();
            arguments.putInt(OnboardingFragment.LAYOUT_ID, R.layout.screens_onboarding_permission);
            page.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.onboarding_page_container, page)
                    .commit();
        }
    }

    /**
     * Called by the page once the user leaves it: goes on to the home page.
     */
    protected void onPageDone() {
        startActivity(NavigationIntentFactory.buildStartHomeActivityIntent(this));
        finish();
    }
}
