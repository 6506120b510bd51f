package com.syrivel.infrastructure.android.activity.permission;

/**
 * The permission page on its own: leaving it returns to the screen that opened it instead of
 * going to the home page.
 */
public class PermissionActivity extends OnboardingActivity {

    @Override
    protected void onPageDone() {
        finish();
    }
}
