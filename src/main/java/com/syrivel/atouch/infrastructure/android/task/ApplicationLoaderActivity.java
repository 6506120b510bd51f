/*
 * Shows a splash screen while start-up work runs, then sends the user to the next screen. start()
 * runs the activity start-up plugin on the UI thread, hooks into the splash flipper and launches
 * an AsyncTask for the post-start-up plugin and the agenda reminder refresh. Two flags, one set
 * when the background work succeeds and one set when the flipper animation repeats, both gate
 * tryFinishLoader, which leaves the loader only once. If the background work fails, the app
 * reports the exception, opens a close-application message and finishes, and the background flag
 * is never set.
 */
package com.syrivel.atouch.infrastructure.android.task;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.domain.survey.FirstTimeSurvey;
import com.syrivel.atouch.domain.survey.FirstTimeSurveyFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.activity.AbstractActivity;
import com.syrivel.atouch.infrastructure.android.application.event.OnFinishLoadingApp;
import com.syrivel.atouch.infrastructure.android.exception.UnableToStartApplicationException;
import com.syrivel.atouch.infrastructure.android.launch.ApplicationLoadingContext;
import com.syrivel.atouch.infrastructure.android.launch.ApplicationLoadingState;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.android.view.splashscreen.SplashScreenViewFlipper;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.event.BaseEventBus;
import com.syrivel.infrastructure.android.intent.IntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;

public class ApplicationLoaderActivity extends AbstractActivity implements SplashScreenViewFlipper.Listener {
	
	private final ApplicationLoadingContext state 	= new ApplicationLoadingContext();
	private final StartStrategy				startStrategy 	= new StartStrategy();
	private final ProceedToNextActivity		endStrategy 	= new ProceedToNextActivity();
	
	private boolean 					backgroundTasksCompleted;
	private boolean						splashScreensCompleted;
	private boolean						nextActivityCalled;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The loading context receives StartStrategy and decides whether start() runs, so a
		// repeated onStart does not necessarily rebuild the splash screen.
		state.proceedToNextStep(startStrategy);
	}

	private void start() {
		// The layout must be set before findViewById below, and the listener is registered before
		// the background work starts, so neither completion flag can be missed.
		setContentView(R.layout.splashscreen_layout);
		run_activity_start_up_tasks();
		SplashScreenViewFlipper view = findViewById(R.id.rotative_splashscreen);
		view.setListener(this);
		start_background_tasks();
	}

	private void start_background_tasks() {
		new AsyncTask<Void, Void, Void>(){
			
			// Written in doInBackground and read in onPostExecute, which AsyncTask runs on the UI
			// thread after the background step.
			private boolean failed;
			
			@Override
			protected Void doInBackground(Void... params) {
				try
				{
					run_application_start_up_tasks();
					AgendaService.updateAgendaReminders(getApplicationContext());
				}
				catch (final Exception e)
				{
					failed = true;
					// Leaves backgroundTasksCompleted false, so tryFinishLoader never proceeds on
					// this path and the error screen takes over.
					shutdownWithError(e);
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (failed) {
					return;
				}
				// Reached only on success, so the preference is recorded only after every
				// background step has run without throwing.
				SherpaPreferences.open(ApplicationLoaderActivity.this).setApplicationLoaderActivityFinished();
				setBackgroundTasksCompleted();
			}
		}.execute();
	}
	
	private void run_activity_start_up_tasks() {
		try {
			StartupTask each = PluginFactory.implementationsOf(StartupTask.class).each();
			each.run(ApplicationLoaderActivity.this);
		} catch (UnableToStartApplicationException e) {
			e.printStackTrace();
		}
	}
	
	private void run_application_start_up_tasks() {
		// No catch here, so any exception reaches the catch in doInBackground and triggers
		// shutdownWithError.
		PostStartupTask each = PluginFactory.implementationsOf(PostStartupTask.class).each();
		each.run(ApplicationLoaderActivity.this);
	}

	private void shutdownWithError(final Exception e) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				getATouchApplication().sendException(e);
				final Intent intent 	= IntentFactory.buildCloseApplicationMessage(ApplicationLoaderActivity.this, R.string.unable_to_init_application);
				startActivity(intent);
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Re-checks both flags when the activity stops; the nextActivityCalled guard makes a
		// repeated call do nothing once the loader has moved on.
		tryFinishLoader();
	}

	@Override
	public void onAnimationRepeat() {
		// Every repeat sets the same flag again; only the first one can change the outcome of
		// tryFinishLoader.
		setSplashScreensCompleted();
	}

	private void setSplashScreensCompleted() {
		splashScreensCompleted = true;
		tryFinishLoader();
	}
	
	private void setBackgroundTasksCompleted() {
    	backgroundTasksCompleted = true;
    	tryFinishLoader();
    }

	// Leaves the loader only once both the background tasks and the splash screens are done
	private void tryFinishLoader() {
		if(nextActivityCalled == false && backgroundTasksCompleted && splashScreensCompleted)
		{
			// If the loading context runs endStrategy, proceedToNextActivity sets
			// nextActivityCalled, so later calls from onStop or animation repeats fall through the
			// guard.
			state.proceedToNextStep(endStrategy);

			if (ATouchApplication.needToUpdateLocalFilesFromAssets())
			{
				IForceUpdate each = PluginFactory.implementationsOf(IForceUpdate.class).each();
				each.executeUpdate(this);
				ATouchApplication.disableUpdateLocalFilesFromAssets();
			}
			else
			{
				sendOnFinishLoadingAppEvent();
				finish();
			}
		}
	}

	private void sendOnFinishLoadingAppEvent() {
		BaseEventBus eventBus = ATouchApplication.getApplicationEventBus();
		eventBus.post(new OnFinishLoadingApp());
	}

	private class StartStrategy implements ApplicationLoadingState.Strategy {
		@Override
		public void execute() {
			ApplicationLoaderActivity.this.start();
		}
	}
	
	private class ProceedToNextActivity implements ApplicationLoadingState.Strategy {

		@Override
		public void execute() {
			proceedToNextActivity();
		}
	}

	private void proceedToNextActivity() {
        // The extra is keyed by the class's toString(), e.g. "class
        // com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent",
        // and senders must use that same key. When the extra is present, the decorated intent
        // decides the next screen.
        DecoratedIntent intent = (DecoratedIntent)getIntent().getParcelableExtra(DecoratedIntent.class.toString());
        if (intent == null)
        {
        	// With no decorated intent, a survey plugin comes first; only when it returns the NULL
        	// object does the permission check choose between onboarding and home.
        	FirstTimeSurveyFactory firstTimeSurveyFactory = PluginFactory.createFirstTimeSurveyFactory();
        	FirstTimeSurvey survey = firstTimeSurveyFactory.createFirstTimeSurvey(this);
    		if(! survey.equals(FirstTimeSurvey.NULL)) {
            	survey.load();
    		} else {
    			PermissionManager permissionManager = new PermissionManager(this);
    			if (permissionManager.shouldShowPermissionPageAtAppLaunch()) {
    				goToOnboarding();
				} else {
					goToHome();
				}
    		}
        }
        else
        {
            intent.processIntent(this);
        }
        // Runs after every route, including the survey and decorated-intent routes, so the
        // application counts as loaded whichever screen follows.
        getATouchApplication().setApplicationAsLoaded();
        nextActivityCalled = true;
	}
	
	private void goToHome() {
		// The clear-top default is set before the intent is built so the factory uses it;
		// goToOnboarding does the same.
		NavigationIntentFactory.setHomeActivityDefaultFlagAsClearTop();
		Intent intent = NavigationIntentFactory.buildStartHomeActivityIntent(this);
		getApplicationContext().startActivity(intent);
	}

	private void goToOnboarding() {
		NavigationIntentFactory.setHomeActivityDefaultFlagAsClearTop();
		Intent intent = NavigationIntentFactory.buildStartOnboardingActivityIntent(this);
		getApplicationContext().startActivity(intent);
	}
}
