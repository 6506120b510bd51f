package com.syrivel.infrastructure.android.view.utils;

import android.content.Intent;

/**
 * Receives the result of a dialog activity.
 */
public interface DialogResultHandler {

    void onDialogResult(int resultCode, Intent data);
}
