package com.syrivel.android.updater.service.infrastructure.builder;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.updater.service.infrastructure.activity.ApplyUpdateActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * The intent of {@link ApplyUpdateActivity}, which carries the navigation to go on with once the
 * update is applied.
 */
public final class UpdateActivityIntentBuilder {
    private static final String DECORATED_INTENT_EXTRA = "com.syrivel.android.updater.DECORATED_INTENT";

    private UpdateActivityIntentBuilder() {
    }

    public static Intent build(final Context context, final DecoratedIntent nextIntent) {
        Intent intent = new Intent(context, ApplyUpdateActivity.class);
        // Started from the navigation receiver, outside of any activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DECORATED_INTENT_EXTRA, nextIntent);
        return intent;
    }

    /**
     * @return the navigation the intent carries, {@link DecoratedIntent#NULL} when it carries none
     */
    public static DecoratedIntent resolveDecoratedIntent(final Intent intent) {
        intent.setExtrasClassLoader(DecoratedIntent.class.getClassLoader());
        DecoratedIntent decoratedIntent = intent.getParcelableExtra(DECORATED_INTENT_EXTRA);
        return decoratedIntent == null ? DecoratedIntent.NULL : decoratedIntent;
    }
}
