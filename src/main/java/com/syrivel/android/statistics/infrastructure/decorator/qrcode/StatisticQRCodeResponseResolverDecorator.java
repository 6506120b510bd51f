package com.syrivel.android.statistics.infrastructure.decorator.qrcode;

import android.content.Context;

import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverDecorator;

/**
 * Wraps each resolver of scanned codes so that every resolved scan sends a DO_QR_SCAN statistic.
 */
public class StatisticQRCodeResponseResolverDecorator implements QrCodeResponseResolverDecorator {

    @Override
    public QrCodeResponseResolver decorate(Context context, QrCodeResponseResolver objectToDecorate) {
        return new StatisticQRCodeStrategyDecorated(context, objectToDecorate);
    }
}
