/*
 * Performs a user-requested update while a modal progress dialog blocks the screen. executeUpdate
 * checks connectivity on the calling thread, then starts a worker thread that downloads, applies
 * any resolved update commands, runs the post-update hook and triggers a full user sync. The
 * worker records its outcome in the state field and, whatever happens, resets the download state
 * to IDLE and messages a handler. The handler dismisses the dialog, then shows a toast or restarts
 * the app according to that outcome.
 */
package com.syrivel.android.updater.service.infrastructure.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.NetworkHelper;
import com.syrivel.android.updater.R;
import com.syrivel.android.updater.service.domain.DownloadState;
import com.syrivel.android.updater.service.domain.provider.DownloadStateProvider;
import com.syrivel.android.updater.service.infrastructure.builder.DownloadCommandBuilder;
import com.syrivel.android.updater.service.infrastructure.command.download.DownloadCommand;
import com.syrivel.android.updater.service.infrastructure.command.resolver.UpdateCommandResolver;
import com.syrivel.android.updater.service.infrastructure.command.update.UpdateCommand;
import com.syrivel.android.updater.service.infrastructure.provider.SharedPrefDownloadStateProvider;
import com.syrivel.atouch.domain.update.PostUpdateTask;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.intent.SynchronizerIntentFactory;

import java.net.SocketTimeoutException;
import java.util.List;

public class ForceUpdate implements IForceUpdate {
	private Context context;
	private ProgressDialog progressDialog = null;
	private SyncState state = SyncState.NONE;
	private String strErrorMsg = "";

	/**
	 * The no-argument Handler is tied to the looper of the thread that creates this object, so the
	 * dialog and toasts are handled there instead of on the worker thread.
	 */
	private Handler dismissProgressIndicator = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) progressDialog.dismiss();
			if (state == SyncState.NONE){
				Toast.makeText(context, R.string.force_update_no_updates, Toast.LENGTH_LONG).show();
			}else if (state == SyncState.RESTART){
				restartApp();
			}else if (state == SyncState.ERROR){
				 Toast.makeText(context, strErrorMsg, Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void executeUpdate(Context context) {
		this.context = context;
		if (NetworkHelper.isNetworkNotAvailable(context)){
			Toast.makeText(context, R.string.force_update_no_connection, Toast.LENGTH_SHORT).show();
		}else{
			// Indeterminate and not cancellable, so the user cannot dismiss it before the worker
			// finishes.
			progressDialog = ProgressDialog.show(context, context.getString(R.string.force_update_progress_title),
				context.getString(R.string.force_update_progress_message), true, false);
			new Thread(updater()).start();
		}
	}

	private Runnable updater(){
		return new Runnable() {
			public void run() {
				try{
					DownloadCommandBuilder builder = new DownloadCommandBuilder(context);
					Iterable<DownloadCommand> downloadCommands = builder.buildAllCommands();
					for (DownloadCommand downloadCommand : downloadCommands)	downloadCommand.execute();

					UpdateCommandResolver commandResolver	= new UpdateCommandResolver(context);
					List<UpdateCommand> updateCommands = commandResolver.resolveCommandsToApplyUpdate();

					for (UpdateCommand updateCommand : updateCommands)	updateCommand.execute(context);

					((PostUpdateTask) PluginFactory.implementationsOf(PostUpdateTask.class).each()).onUpdateApplied(context);

					//force the next full sync will be triggered.
					SherpaPreferences.setLastFullSynchronisationTime(context, 0);

					//force a full user sync.
					Intent userSyncIntent = SynchronizerIntentFactory.buildFullSync(context);
					context.startService(userSyncIntent);

					// Only a non-empty list of update commands leads to a restart; with none,
					// state stays NONE and the handler reports no updates, even though downloads
					// and the sync still ran.
					if (updateCommands.size() > 0)	state = SyncState.RESTART;
				}catch(Throwable e){
					state = SyncState.ERROR;
					// The message is chosen in this order: no network first, then a socket
					// timeout, otherwise the exception's own message.
					if (NetworkHelper.isNetworkNotAvailable(context)){
						strErrorMsg = context.getString(R.string.force_update_no_connection);
					}else if (e instanceof SocketTimeoutException){
						strErrorMsg = context.getString(R.string.force_update_slow_connection);
					}else{
						strErrorMsg = e.getMessage();
					}
				}finally{
					DownloadStateProvider provider = new SharedPrefDownloadStateProvider(context);
					provider.pushNewState(DownloadState.IDLE);
					// Sent from finally so the dialog is dismissed both on success and after any
					// Throwable.
					dismissProgressIndicator.sendEmptyMessage(0);
				}
			}
		};
	}

	private void restartApp(){
		final Context appContext = context.getApplicationContext();
		Intent intentToRestart = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
		// Clears activities above an existing instance of the launch activity in its task, so the
		// app restarts from its entry screen.
		intentToRestart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 		context.startActivity(intentToRestart);
	}

	private enum SyncState{ NONE, RESTART, ERROR }
}
