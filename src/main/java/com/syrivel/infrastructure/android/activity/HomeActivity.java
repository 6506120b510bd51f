/*
 * Acts as the entry page whose page id defaults to the main_page_id string, or to the launch
 * intent's "PAGE_KEY" extra when that extra is non-empty. When relaunched from the recent tasks
 * list, it builds no page: it starts a fresh application load and finishes. Pressing back asks for
 * confirmation; on OK it runs the plugin closing task, sends the user to the home screen and ends
 * the process. On resume it adds its page to the navigation history only when the application's
 * current page differs. A failed page load shows a toast and closes the activity.
 */
package com.syrivel.infrastructure.android.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.task.ApplicationClosingTask;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.event.OnActionTabClicked;
import com.syrivel.infrastructure.android.event.OnPagePresented;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.Toaster;
import com.squareup.otto.Subscribe;

public class HomeActivity extends PageFragmentActivity {

    private String menuPageID;

    @Override
    protected void doOnCreate() {

        // Default page id, replaced below only by a non-empty PAGE_KEY extra.
        menuPageID = getString(R.string.main_page_id);

        final Intent homeIntent = getIntent();

        //Launched from the recent tasks list
        if ((homeIntent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {

            //Start a new application load and close HomeActivity
            final Intent intent = NavigationIntentFactory.buildApplicationLoadIntent(this);
            startActivity(intent);
            finish();

        } else {
            // Only this branch runs the parent setup, which creates the layout, the page loader
            // and the side bar.
            super.doOnCreate();

            final Intent intent = getIntent();
            if (intent.hasExtra("PAGE_KEY")) {
                // getExtras() is non-null here because hasExtra just returned true.
                final String pageID = intent.getExtras().getString("PAGE_KEY");
                if (StringUtils.isNotNullAndNotEmpty(pageID)) {
                    menuPageID = pageID;
                }
            }
        }

    }

    @Override
    public void onBackPressed() {

        DialogBuilderFactory.newAlertDialogBuilder(this)
                .setTitle(getString(R.string.quit_title))
                .setCancelable(false)
                .setMessage(getString(R.string.quit_message))

                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        exitApplication();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })

                .create()
                .show();

    }

    private void exitApplication() {
        final ApplicationClosingTask applicationClosingTask = PluginFactory.implementationsOf(ApplicationClosingTask.class).each();

        // The closing task runs first, while the activity is still alive, before the home intent
        // is sent and the process is ended.
        applicationClosingTask.closeApplication(this);

        clearNavigationStackBeforeExit();
        System.exit(0);
    }

    /**
     * Sends the device home-screen intent with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity,
     * so the app leaves the screen before System.exit is called.
     */
    private void clearNavigationStackBeforeExit() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected String getPageId() {
        return menuPageID;
    }

    @Override
    protected void onResume() {
        super.onResume();

        ATouchApplication appContext = (ATouchApplication) getApplicationContext();
        // Avoids duplicate history entries: if the application's current page is already this page
        // id, nothing is added.
        if (!appContext.getCurrentPageId().equals(getPageId())) {
            appContext.addPageToNavigationHistory(getPageId(), false);
        }

    }

    /**
     * Replaces the parent behaviour without the go-to-home broadcast; only the toast and finish
     * remain.
     */
    @Override
    public void onPageLoadFail() {

        Toaster toaster = new Toaster(this);
        toaster.setMessage(getString(R.string.unable_to_load_page));
        toaster.show();

        finish();
    }

    @Override
    @Subscribe
    public void onPagePresented(OnPagePresented pagePresentedEvent) {
        super.onPagePresented(pagePresentedEvent);
    }

    @Override
    @Subscribe
    public void onActionTabClicked(OnActionTabClicked actionTabClicked) {
        super.onActionTabClicked(actionTabClicked);
    }

}
