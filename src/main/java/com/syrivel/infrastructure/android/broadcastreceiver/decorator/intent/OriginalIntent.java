package com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent;

import android.content.Intent;
import android.os.Bundle;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.utils.SerializerFactory;

/**
 * The intent a decorated intent was first built from, as decorators read it.
 */
public class OriginalIntent {

    private final Intent intent;

    OriginalIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * @return the extras of the intent; an empty bundle when it has none
     */
    public IBundle getExtras() {
        Bundle extras = intent.getExtras();
        return SerializerFactory.createFromBundle(extras == null ? new Bundle() : extras);
    }
}
