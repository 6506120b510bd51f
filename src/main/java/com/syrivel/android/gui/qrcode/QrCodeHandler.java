/*
 * Builds a new resolver chain for each scan: the smart-action resolver, wrapped in turn by every
 * decorator plugin. It then lets the first resolver that accepts the code handle it. The state
 * starts as NOT_RESOLVED for when none accepts. Any state other than RESOLVED is shown as a long
 * toast with that state's message, and the state is returned either way.
 */
package com.syrivel.android.gui.qrcode;

import android.content.Context;
import android.widget.Toast;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverDecorator;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;

/**
 * Hands a scanned code to the first resolver that acts on it, and tells the user when nothing
 * could be done with it.
 */
public final class QrCodeHandler {

    private QrCodeHandler() {
    }

    public static QRCodeState handle(Context context, String qrCode) {
        QRCodeState state = QRCodeState.NOT_RESOLVED;
        for (QrCodeResponseResolver resolver : newResolvers(context)) {
            if (resolver.validatesConditions(qrCode)) {
                state = resolver.handle(qrCode);
                // Stopping here keeps later resolvers from acting on a code already handled, even
                // when that handling did not resolve it.
                break;
            }
        }
        Logger.getLogger().d(QrCodeHandler.class, "Scanned " + qrCode + ": " + state);
        if (state != QRCodeState.RESOLVED) {
            // RESOLVED carries message id 0, which is why it is excluded before a toast is built.
            Toast.makeText(context, state.getMessageResId(), Toast.LENGTH_LONG).show();
        }
        return state;
    }

    private static QrCodeResponseResolver[] newResolvers(Context context) {
        QrCodeResponseResolver[] resolvers = { new SmartActionQrCodeResponseResolver(context) };
        // Each decorator wraps what the previous one returned, so the last plugin listed ends up
        // outermost. With no plugins, the plain smart-action resolver is used.
        for (QrCodeResponseResolverDecorator decorator : PluginFactory.implementationsOf(QrCodeResponseResolverDecorator.class)) {
            for (int i = 0; i < resolvers.length; i++) {
                resolvers[i] = decorator.decorate(context, resolvers[i]);
            }
        }
        return resolvers;
    }
}
