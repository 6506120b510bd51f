/*
 * Runs update downloads and update-timer resets as a background IntentService, which handles one
 * intent at a time off the main thread. Download progress is kept in a persistent state provider:
 * DOWNLOADING while commands run, UPDATE_DOWNLOADED after they all finish, and IDLE after a
 * failure.
 */
package com.syrivel.android.updater.service.infrastructure.service;

import android.app.IntentService;
import android.content.Intent;

import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.updater.service.domain.DownloadState;
import com.syrivel.android.updater.service.domain.factory.DownloadStateProviderFactory;
import com.syrivel.android.updater.service.domain.provider.DownloadStateProvider;
import com.syrivel.android.updater.service.infrastructure.builder.DownloadCommandBuilder;
import com.syrivel.android.updater.service.infrastructure.command.download.DownloadCommand;
import com.syrivel.android.updater.service.infrastructure.factory.DownloadStateProviderFactoryImpl;
import com.syrivel.android.updater.service.infrastructure.factory.UpdateTimerFactory;
import com.syrivel.common.log.Logger;

public class DownloadService extends IntentService {
	private Logger				logger;
	private DownloadStateProvider	stateProvider;

	public DownloadService()	{
		super("Download Service");
		LoggerFactory loggerFactory = new LoggerFactory();
		logger = loggerFactory.createLoggerFor(this);
		DownloadStateProviderFactory factory = new DownloadStateProviderFactoryImpl(this);
		stateProvider = factory.createPersistentStateProvider();
	}
	
	/**
	 * Builds the same timer that the update decorator uses and purges it; this runs when the
	 * application-startup action arrives.
	 */
	private void resetUpdateTimer(){
		UpdateTimerFactory timerFactory = new UpdateTimerFactory();
		IntervalTimer timer = timerFactory.createUpdaterTimer(this);
		timer.purge();
	}

	@Override
	public void onCreate()	{
		// A persisted DOWNLOADING state at creation means an earlier download never reached its
		// success or failure handling, so it is reset to IDLE before new intents are handled.
		if(stateProvider.pullCurrentState().equals(DownloadState.DOWNLOADING)){
			stateProvider.pushNewState(DownloadState.IDLE);
		}
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent)	{
		// Null intents and any action other than the two below are ignored.
		if(intent != null){
			if ("START_DOWNLOAD_ACTION".equals(intent.getAction())) {
				doDownload();
			} else if ("APPLICATION_STARTUP_ACTION".equals(intent.getAction())){
				resetUpdateTimer();
			}
		}
	}

	private void doDownload()	{
		try	{
			logger.debug("Starting update download intent received.");
			stateProvider.pushNewState(DownloadState.DOWNLOADING);
	
			// An exception from any command skips the remaining commands and lands in the catch,
			// leaving the state IDLE rather than UPDATE_DOWNLOADED.
			runDownloadCommands();
	
			stateProvider.pushNewState(DownloadState.UPDATE_DOWNLOADED);
	
			logger.debug("Update successfully downloaded.");
		}	catch (Exception e)	{
			logger.error("Error while downloading update" , e);
			stateProvider.pushNewState(DownloadState.IDLE);
		}
	}

	private void runDownloadCommands()	{
		DownloadCommandBuilder builder = new DownloadCommandBuilder(
				this);
		Iterable<DownloadCommand> downloadCommands = builder
				.buildAllCommands();
		for (DownloadCommand downloadCommand : downloadCommands)		{
			downloadCommand.execute();
		}
	}
}
