/*
 * Stand-in for the AeroGear UnifiedPush client 2.x with GCM (org.jboss.aerogear:aerogear-android-push),
 * which the registry does not serve: only the members the app calls.
 */
package org.jboss.aerogear.android.unifiedpush.gcm;

import org.jboss.aerogear.android.unifiedpush.PushRegistrar;
import org.jboss.aerogear.android.unifiedpush.RegistrarManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings of a registration with a UnifiedPush server through GCM.
 */
public class AeroGearGCMPushConfiguration {

    private final String name;
    private final List<String> categories = new ArrayList<String>();
    private final List<String> senderIds = new ArrayList<String>();
    private String alias;
    private String secret;
    private String variantID;
    private URI pushServerURI;

    public AeroGearGCMPushConfiguration(String name) {
        this.name = name;
    }

    public AeroGearGCMPushConfiguration addCategories(List<String> categories) {
        this.categories.addAll(categories);
        return this;
    }

    public AeroGearGCMPushConfiguration setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public AeroGearGCMPushConfiguration setSenderIds(String... senderIds) {
        this.senderIds.clear();
        for (String senderId : senderIds) {
            if (senderId != null && senderId.length() > 0) {
                this.senderIds.add(senderId);
            }
        }
        return this;
    }

    public AeroGearGCMPushConfiguration setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public AeroGearGCMPushConfiguration setVariantID(String variantID) {
        this.variantID = variantID;
        return this;
    }

    public AeroGearGCMPushConfiguration setPushServerURI(URI pushServerURI) {
        this.pushServerURI = pushServerURI;
        return this;
    }

    /**
     * @return the registrar of these settings, also kept by RegistrarManager under the name
     * @throws IllegalStateException when the server, the variant, its secret or a sender id is
     *         missing
     */
    public PushRegistrar asRegistrar() {
        if (pushServerURI == null) {
            throw new IllegalStateException("PushServerURI can't be null");
        }
        if (isEmpty(variantID) || isEmpty(secret)) {
            throw new IllegalStateException("VariantID and secret can't be empty");
        }
        if (senderIds.isEmpty()) {
            throw new IllegalStateException("SenderIds can't be empty");
        }
        AeroGearGCMPushRegistrar registrar = new AeroGearGCMPushRegistrar(pushServerURI, variantID, secret,
                alias, new ArrayList<String>(categories), senderIds.toArray(new String[0]));
        RegistrarManager.putRegistrar(name, registrar);
        return registrar;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
