package com.syrivel.infrastructure.android.view.map.listener;

import android.content.Intent;

import com.syrivel.common.event.EventListener;
import com.syrivel.infrastructure.android.view.utils.DialogResultHandler;

/**
 * Asked to open a dialog activity for a result.
 */
public interface CreateDialogRequestedListener extends EventListener {

    void onDialogCreateRequested(Intent intent, DialogResultHandler dialogResultHandler);
}
