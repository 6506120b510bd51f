package com.syrivel.android.gui.qrcode;

import com.syrivel.smartaction.R;

/**
 * What became of a scanned code. Each state but {@link #RESOLVED} has a message for the user.
 */
public enum QRCodeState {
    RESOLVED(0),
    NOT_RESOLVED(R.string.qr_code_not_resolved),
    NETWORK_REQUIRED(R.string.qr_code_network_required),
    LOGIN_REQUIRED(R.string.login_required);

    private final int messageResId;

    QRCodeState(int messageResId) {
        this.messageResId = messageResId;
    }

    public int getMessageResId() {
        return messageResId;
    }
}
