/*
 * Opens the screens reached from smart-action links and page navigation, then drives each one as a
 * user would. They are the permission page, a map tutorial, a full-page advertisement shown before
 * a page, and the settings. Links are handed straight to UrlReceiver. The started activity is read
 * from the application shadow and built with that same intent. The checks read both the views and
 * the preferences and broadcasts the screens leave behind.
 */
package com.syrivel.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.syrivel.android.R;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.fullpagead.view.FullPageAdActivity;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.permission.OnboardingActivity;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.broadcastreceiver.UrlReceiver;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.setting.SettingsActivity;
import com.syrivel.start.ShowFixture;
import com.syrivel.tutorial.ui.TutorialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The screens the smart actions and the navigation open over the pages: the permission page, a
 * tutorial, a full-page advertisement and the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private ATouchApplication application;

    @Before
    public void loadTheApplication() throws Exception {
        // The cast requires the runner's application to be ATouchApplication.
        application = (ATouchApplication) RuntimeEnvironment.getApplication();
        DatabaseService.createShowLocalizedDatabase(application);
        // Marks the loader as done and the application as loaded before any link is handled.
        SherpaPreferences.open(application).setApplicationLoaderActivityFinished();
        application.setApplicationAsLoaded();
    }

    private Intent receive(String link) {
        // Wraps the link as a smart-action intent and calls UrlReceiver directly, then idles the
        // main looper so posted work runs; it returns null when no activity was started.
        new UrlReceiver().onReceive(application, NavigationIntentFactory.newSmartActionIntent(Uri.parse(link)));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(application).getNextStartedActivity();
    }

    private static void assertScreen(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void thePermissionPageKeepsTheDailyChoiceAndGoesHomeOnceTheUserAgrees() {
        Intent started = receive("pga2017://openpermissionpage");
        assertScreen(OnboardingActivity.class, started);
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, started).setup().get();

        Switch everyDay = onboarding.findViewById(R.id.permission_dialog_checkbox);
        // The current switch state is read first, because the test does not fix it; the click must
        // flip what PermissionManager reports.
        boolean shown = everyDay.isChecked();
        everyDay.performClick();
        assertEquals(!shown, new PermissionManager(onboarding, null).userWantsToShowAtLaunch());
        Button notifications = onboarding.findViewById(R.id.permission_dialog_button_notifications);
        // The button text follows whether notifications are enabled, as a fresh PermissionManager
        // reports it.
        boolean notificationsOn = new PermissionManager(onboarding, null).isNotificationEnabled();
        assertEquals(onboarding.getString(notificationsOn ? R.string.permission_button_notification_on
                : R.string.permission_button_turn_notifications_on), notifications.getText().toString());

        onboarding.findViewById(R.id.onboarding_next_button).performClick();
        // Whether a prompt appears depends on the environment; both paths must end by starting
        // HomeActivity and finishing the page.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        if (prompt != null) {
            // Some service is off: the user is asked first.
            assertFalse(onboarding.isFinishing());
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        assertScreen(HomeActivity.class, shadowOf(onboarding).getNextStartedActivity());
        assertTrue(onboarding.isFinishing());
    }

    @Test
    public void aTutorialShowsItsPagesAndTheirButtonsRunTheirSmartActionsAndItsCloseIsCountedOnce() {
        Intent started = receive("pga2017://openhelp/maptour");
        assertScreen(TutorialActivity.class, started);
        ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class, started).setup();
        TutorialActivity tutorial = controller.get();
        // The maptour tutorial has two pages in its pager.
        assertEquals(2, ((ViewPager) tutorial.findViewById(R.id.tutorial_pager)).getAdapter().getCount());

        LinearLayout buttons = tutorial.findViewById(R.id.buttons_holder);
        assertEquals("Turn location on", ((Button) buttons.getChildAt(0)).getText().toString());
        // The button of the first page sends its smart action as a broadcast, and it is the last
        // broadcast sent.
        buttons.getChildAt(0).performClick();
        Intent smartAction = shadowOf(application).getBroadcastIntents().get(shadowOf(application).getBroadcastIntents().size() - 1);
        assertEquals("pga2017://openpermissionpage", smartAction.getDataString());

        // The count is taken before closing, so only broadcasts sent by back and by the teardown
        // are checked.
        int sent = shadowOf(application).getBroadcastIntents().size();
        tutorial.onBackPressed();
        assertTrue(tutorial.isFinishing());
        // Back finishes the tutorial and the lifecycle then runs to destroy; across both, exactly
        // one CLOSE_HELP broadcast must be sent.
        controller.pause().stop().destroy();
        int closed = 0;
        for (Intent broadcast : shadowOf(application).getBroadcastIntents().subList(sent, shadowOf(application).getBroadcastIntents().size())) {
            closed += "com.syrivel.tutorial.stats.CLOSE_HELP".equals(broadcast.getAction()) ? 1 : 0;
        }
        assertEquals(1, closed);
    }

    @Test
    public void aPageWithABoughtAdvertisementShowsItFirstAndItsTapOpensTheExhibitor() throws Exception {
        // Going to the speakers page first starts the advertisement screen, with speakers as
        // nextPage.
        application.sendBroadcast(NavigationIntentFactory.buildGoToPageIntent(application, "speakers"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(application).getNextStartedActivity();
        assertScreen(FullPageAdActivity.class, started);
        assertEquals("speakers", started.getStringExtra("nextPage"));

        // the advertisement's image, as the show's install leaves it in the release folder
        ShowFixture.installShow(application);
        FullPageAdActivity ad = Robolectric.buildActivity(FullPageAdActivity.class, started).setup().get();
        assertFalse(ad.isFinishing());
        // Tapping the ad broadcasts the exhibitor detail page for exhibitor 1 and finishes the ad
        // screen.
        ad.findViewById(R.id.advertisementPage).performClick();
        Intent exhibitor = shadowOf(application).getBroadcastIntents().get(shadowOf(application).getBroadcastIntents().size() - 1);
        assertEquals(application.getString(R.string.exhibitor_detail_page_id), exhibitor.getStringExtra(NavigationIntentFactory.PAGE_KEY));
        assertEquals("1", exhibitor.getStringExtra("targetParameterValue"));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void theSettingsKeepTheReminderChoicesAndShowThePluginSections() {
        Intent started = receive("pga2017://showsettings");
        assertScreen(SettingsActivity.class, started);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        // The preferences are shown by a PreferenceFragment placed in the activity's content view.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);

        CheckBoxPreference sound = (CheckBoxPreference) fragment.findPreference(settings.getString(R.string.notification_agenda_sound_checkbox_preference));
        boolean on = SherpaPreferences.open(settings).isAgendaReminderSoundActivated();
        assertEquals(on, sound.isChecked());
        // Calls the change listener directly with the opposite value; the listener must write it
        // to SherpaPreferences.
        sound.getOnPreferenceChangeListener().onPreferenceChange(sound, !on);
        assertEquals(!on, SherpaPreferences.open(settings).isAgendaReminderSoundActivated());

        PreferenceGroup sections = (PreferenceGroup) fragment.findPreference(settings.getString(R.string.settings_preference_key));
        // The plugin sections group exists only when plugins supply preference builder factories,
        // and when it is present it is not empty.
        assertEquals(PluginFactory.createPreferenceBuilderFactories().isEmpty(), sections == null);
        assertTrue(sections == null || sections.getPreferenceCount() > 0);
        // The version entry must show a non-empty summary.
        assertFalse(fragment.findPreference(settings.getString(R.string.preference_version_title)).getSummary().toString().isEmpty());
    }
}
