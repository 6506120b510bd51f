package com.syrivel.domain.map.dialog.result;

/**
 * Receives the answer of an OK/cancel dialog.
 */
public interface OkCancelDialogHandler {

    void onOk();

    void onCancel();
}
