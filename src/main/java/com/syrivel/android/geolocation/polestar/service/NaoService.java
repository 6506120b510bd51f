package com.syrivel.android.geolocation.polestar.service;

import com.polestar.naosdk.managers.NaoServiceManager;

/**
 * The app's service the NAO SDK runs its positioning in (declared in the manifest).
 */
public class NaoService extends NaoServiceManager {
}
