package com.syrivel.atouch.domain.qrcode;

import android.content.Context;

/**
 * A plugin that wraps each resolver of scanned codes, for example to count the scans.
 */
public interface QrCodeResponseResolverDecorator {

    QrCodeResponseResolver decorate(Context context, QrCodeResponseResolver objectToDecorate);
}
