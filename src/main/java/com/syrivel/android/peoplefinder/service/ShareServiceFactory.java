/*
 * Static factory that lets other packages obtain the two service classes, whose constructors are
 * package-private; each call returns a new instance.
 */
package com.syrivel.android.peoplefinder.service;

import android.content.Context;

public class ShareServiceFactory {

    public static ShareLocationRequest newShareLocationRequest(Context context, String targetID){
        return new ShareLocationRequest(context, targetID);
    }

    public static FetchUserDataWebService newFetchUserDataWebService(Context context){
        return new FetchUserDataWebService(context);
    }

}
