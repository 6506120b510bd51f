package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.gui.qrcode.scanner.QrCodeScannerActivity;
import com.syrivel.atouch.domain.smartaction.SmartAction;

/**
 * Opens the QR code scanner; what it reads goes to the application's QR code handling.
 */
class ScanQrCode implements SmartAction {

    @Override
    public void execute(Context context) {
        context.startActivity(new Intent(context, QrCodeScannerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void execute(Context context, Bundle extras) {
        execute(context);
    }
}
