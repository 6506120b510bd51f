/*
 * Applies any pending update commands when the activity opens, then passes control to the intent
 * it was started for and closes. With no commands it forwards at once. Otherwise it shows a
 * progress dialog and runs the commands in order on a new thread, then calls every PostUpdateTask
 * plugin. In either case the download state is reset to IDLE and the next intent is processed,
 * which finishes the activity.
 */
package com.syrivel.android.updater.service.infrastructure.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.syrivel.android.common.dialog.ProgressDialogUtil;
import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.android.updater.R;
import com.syrivel.android.updater.service.domain.DownloadState;
import com.syrivel.android.updater.service.domain.provider.DownloadStateProvider;
import com.syrivel.android.updater.service.infrastructure.builder.UpdateActivityIntentBuilder;
import com.syrivel.android.updater.service.infrastructure.command.resolver.UpdateCommandResolver;
import com.syrivel.android.updater.service.infrastructure.command.update.UpdateCommand;
import com.syrivel.android.updater.service.infrastructure.provider.SharedPrefDownloadStateProvider;
import com.syrivel.atouch.domain.update.PostUpdateTask;
import com.syrivel.atouch.infrastructure.android.activity.AbstractActivity;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.log.Logger;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

import java.util.List;

public class ApplyUpdateActivity extends AbstractActivity {

    private Logger logger;
    private ProgressDialog progressDialog;
    /**
     * Built at construction with this activity as its context; the update thread writes to it.
     */
    private DownloadStateProvider provider = new SharedPrefDownloadStateProvider(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        LoggerFactory loggerFactory = new LoggerFactory();
        // Created before the update thread starts, because the runnable logs through it.
        logger = loggerFactory.createLoggerFor(ApplyUpdateActivity.this);
        super.onCreate(savedInstanceState);
        UpdateCommandResolver commandResolver = new UpdateCommandResolver(this);
        List<UpdateCommand> updateCommands = commandResolver.resolveCommandsToApplyUpdate();
        
        if (updateCommands.isEmpty()) {
            // No dialog is created on this path, so progressDialog stays null.
            processNextIntent();
        } else {
            progressDialog = ProgressDialogUtil.create(this, getString(R.string.process_intent_dialog_caption), getString(R.string.process_intent_dialog_text_content));
            progressDialog.show();
            // onCreate returns while the commands are still being applied off the main thread.
            applyingUpdateOnNewThread(updateCommands);
        }
        
    }
    
    private void applyingUpdateOnNewThread(final List<UpdateCommand> updateCommands) {
        Thread updateThread = new Thread(createApplyingUpdateRunnable(updateCommands));
        updateThread.start();
    }
    
    private Runnable createApplyingUpdateRunnable(final List<UpdateCommand> updateCommands) {
        return new Runnable() {

            @Override
            public void run() {
                logger.debug("Starting applying update.");
                try {
                    for (UpdateCommand updateCommand : updateCommands) {
                        // A failing command stops the later commands and skips the plugins, and
                        // control goes to the catch.
                        updateCommand.execute(getBaseContext());
                    }
                    PluginFactory.implementationsOf(PostUpdateTask.class).each().onUpdateApplied(ApplyUpdateActivity.this);
                } catch (Throwable ex) {
                    // Catching Throwable, errors included, means the state reset in finally still
                    // runs after logging.
                    logger.error("Error while applying update. ", ex);
                } finally {
                    // Runs on the update thread, so the next intent is processed and finish is
                    // called from that thread.
                    finaliseUpdate();
                    logger.debug("Applying update done.");
                }
            }
        };
    }
    
    private void finaliseUpdate() {
        provider.pushNewState(DownloadState.IDLE);
        processNextIntent();
    }
    
    private void processNextIntent() {
        DecoratedIntent decoratedIntent = UpdateActivityIntentBuilder.resolveDecoratedIntent(getIntent());
        // The wrapped intent is resolved from the one that started this activity, and the activity
        // finishes right after handing it on.
        decoratedIntent.processIntent(getBaseContext());
        finish();
    }
    
    @Override
    protected void onStop() {
        // Replaces the field with whatever delete returns when the activity stops.
        progressDialog = ProgressDialogUtil.delete(progressDialog);
        super.onStop();
    }
}
