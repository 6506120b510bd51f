package com.syrivel.android.gui.qrcode;

import android.content.Context;
import android.net.Uri;

import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.smartaction.R;

/**
 * Runs a scanned smart action link, "&lt;scheme_name&gt;://name/argument" or a web landing link
 * ".../landing/sa/name/argument", as the application runs the links it receives.
 */
class SmartActionQrCodeResponseResolver extends QrCodeResponseResolver {

    SmartActionQrCodeResponseResolver(Context context) {
        super(false, false, context);
    }

    @Override
    public boolean validatesConditions(String qrCode) {
        return qrCode.startsWith(context.getString(R.string.scheme_name) + "://")
                || qrCode.matches("http://.+/landing/sa/.+");
    }

    @Override
    public QRCodeState resolve(String qrCode) {
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(Uri.parse(qrCode)));
        return QRCodeState.RESOLVED;
    }
}
