/*
 * Reads the locale, the device id and the user id on the calling thread, then runs the voting
 * strategy on the AsyncTask thread pool. When the task finishes, a non-empty answer from the
 * strategy is shown as a toast. A null or empty answer, including the null from a failed request,
 * shows the failure toast instead. The strategy decides how the vote is sent and what text comes
 * back.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.service.UserLoginService;
import com.syrivel.smartaction.R;
import com.syrivel.smartaction.command.voting.VotingStrategy;

import java.io.IOException;

/**
 * Sends the user's vote for an entity to the voting server, off the main thread, then shows the
 * server's answer.
 */
class VoteForEntity implements SmartAction {

    private final String entityId;
    private final VotingStrategy votingStrategy;

    VoteForEntity(String entityId, VotingStrategy votingStrategy) {
        this.entityId = entityId;
        this.votingStrategy = votingStrategy;
    }

    @Override
    public void execute(Context context) {
        // The result toast uses the application context, so the task captures no reference to the
        // passed context.
        final Context appContext = context.getApplicationContext();
        final String locale = LocaleService.getUserCurrentLocaleAsString(context);
        final UserLoginService userLoginService = UserLoginService.fromContext(context);
        final String udid = userLoginService.getUserUDID();
        final String userId = userLoginService.getUserId();
        // The values above are final locals, so the background method can read them; its string
        // result reaches onPostExecute, which runs on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return votingStrategy.performVote(entityId, locale, udid, userId);
                } catch (IOException e) {
                    Logger.getLogger().w(VoteForEntity.class, "Vote for " + entityId + " failed", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String answer) {
                if (StringUtil.isNotNullAndNotEmpty(answer)) {
                    Toast.makeText(appContext, answer, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(appContext, R.string.smart_action_cannot_be_performed, Toast.LENGTH_LONG).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // Extras are ignored.
        execute(context);
    }
}
