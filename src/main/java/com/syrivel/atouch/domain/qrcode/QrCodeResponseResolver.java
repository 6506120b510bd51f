package com.syrivel.atouch.domain.qrcode;

import android.content.Context;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.NetworkHelper;
import com.syrivel.android.gui.qrcode.QRCodeState;

/**
 * Acts on one kind of scanned code. {@link #handle(String)} first checks the network and login
 * the resolver requires, then resolves the code.
 */
public abstract class QrCodeResponseResolver {

    protected final Context context;

    private final boolean requiresConnectivity;

    private final boolean requiresAuthentication;

    public QrCodeResponseResolver(boolean requiresConnectivity, boolean requiresAuthentication, Context context) {
        this.requiresConnectivity = requiresConnectivity;
        this.requiresAuthentication = requiresAuthentication;
        this.context = context;
    }

    public boolean requiresConnectivity() {
        return requiresConnectivity;
    }

    public boolean requiresAuthentication() {
        return requiresAuthentication;
    }

    /**
     * @return whether this resolver acts on the given code
     */
    public abstract boolean validatesConditions(String qrCode);

    public abstract QRCodeState resolve(String qrCode);

    public final QRCodeState handle(String qrCode) {
        if (requiresConnectivity && NetworkHelper.isNetworkNotAvailable(context)) {
            return QRCodeState.NETWORK_REQUIRED;
        }
        if (requiresAuthentication && !LoginService.isUserLogged(context)) {
            return QRCodeState.LOGIN_REQUIRED;
        }
        return resolve(qrCode);
    }
}
