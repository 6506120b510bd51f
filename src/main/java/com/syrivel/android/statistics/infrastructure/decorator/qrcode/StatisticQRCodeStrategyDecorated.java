/*
 * Wraps a QR code resolver so each resolved scan is reported as a DO_QR_SCAN statistic carrying
 * the raw scanned text, while condition checks go straight to the wrapped resolver.
 */
package com.syrivel.android.statistics.infrastructure.decorator.qrcode;

import android.content.Context;

import com.syrivel.android.gui.qrcode.QRCodeState;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class StatisticQRCodeStrategyDecorated extends QrCodeResponseResolver {

    private static final String QR_CODE_SCANNER_FROM = "QRCodeScanner";

    private QrCodeResponseResolver decoratedObject;

    public StatisticQRCodeStrategyDecorated(Context context, QrCodeResponseResolver decoratedObject) {
        // Copies the wrapped resolver's connectivity and authentication requirements into the base
        // class so both report the same needs, and a null resolver throws here.
        super(decoratedObject.requiresConnectivity(), decoratedObject.requiresAuthentication(), context);
        this.decoratedObject = decoratedObject;
    }

    @Override
    public boolean validatesConditions(String qrCode) {
        return decoratedObject.validatesConditions(qrCode);
    }

    @Override
    public QRCodeState resolve(String qrCode) {
        StatisticSender.send(context, EventStatType.DO_QR_SCAN, QR_CODE_SCANNER_FROM, qrCode);
        return decoratedObject.resolve(qrCode);
    }
}
