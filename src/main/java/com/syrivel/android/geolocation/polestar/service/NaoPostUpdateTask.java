package com.syrivel.android.geolocation.polestar.service;

import android.content.Context;
import android.os.Handler;

import com.syrivel.atouch.domain.update.PostUpdateTask;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;

/**
 * Post update nao task.
 */
public class NaoPostUpdateTask implements PostUpdateTask{
    /**
     * Post the event.
     *
     * @param context the context
     */
    @Override
    public void onUpdateApplied(final Context context) {

        // Send this event to event-bus from main thread.
        final Runnable eventToMainThread = new Runnable() {
            @Override
            public void run() {
                ATouchApplication.asAtouchApp(context).postApplicationEvent(new OnPostUpdateTaskEvent());
            }
        };

        // Posting through the main looper means the restart triggered by OnPostUpdateTaskEvent
        // runs on the main thread, whichever thread calls this.
        new Handler(context.getMainLooper()).post(eventToMainThread);
    }
}
