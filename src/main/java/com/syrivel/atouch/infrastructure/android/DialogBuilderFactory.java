/*
 * Builds AlertDialog.Builder objects, wrapping the context in the Holo Light theme on Honeycomb
 * and later and using the plain context on older versions.
 */
package com.syrivel.atouch.infrastructure.android;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;

public class DialogBuilderFactory{

    public static AlertDialog.Builder newAlertDialogBuilder(Context context){
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(context);
        } else {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(
                    context, android.R.style.Theme_Holo_Light));
        }
        return builder;
    }
}
