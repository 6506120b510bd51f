/*
 * Builds a custom Toast from rich_toast_layout with an image and a message, through setters that
 * return this so they can be chained. show sets vertically centered gravity and the layout on
 * every call. newFailedMessage combines a message resource, long duration and the failure icon.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;

public class Toaster {

    private final Toast toast;
    private View layout;

    public Toaster(Context context) {
        toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        layout = inflater.inflate(R.layout.rich_toast_layout, null, false);

        // The layout gets a fixed width of 100 pixels and wraps its content in height.
        layout.setLayoutParams(new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT));

        setDuration(Toast.LENGTH_SHORT);
        // Starts with a short duration and an empty message.
        setMessage("");
    }
    
    /**
     * Wraps an existing Toast and reuses its view; setMessage and setImage then need toastMessage
     * and toastImage ids in that view.
     */
    public Toaster(Toast toaster) {
        toast = toaster;
        layout = toaster.getView();
    }
    
    public static Toaster newFailedMessage(Context context, int messageResId) {
        return new Toaster(context).setMessage(context.getString(messageResId))
                                   .setDuration(Toast.LENGTH_LONG)
                                   .setImage(context, R.string.icon_rich_toast_failure);
    }

    public Toaster setImage(Context context, int stringResId){  
        Context appContext = context;
        // An ATouchApplication context is used as given; any other context is swapped for its
        // application context, which the cast below requires to be an ATouchApplication.
        if(!(context instanceof ATouchApplication)){
            appContext = context.getApplicationContext();
        }
        final Bitmap favoriteBitmap = ((ATouchApplication) appContext).bitmapCache.loadBitmap(context, stringResId);
        setImage(favoriteBitmap);
        return this;
    }
    
    private Toaster setImage(Bitmap bmp) {
        final ImageView image = (ImageView) layout.findViewById(R.id.toastImage);
        image.setImageBitmap(bmp);
        return this;
    }
    
    public Toaster setDuration(int duration) {
        toast.setDuration(duration);
        return this;
    }
    
    public Toaster setMessage(String message) {
        final TextView text = (TextView) layout.findViewById(R.id.toastMessage);
        text.setText(message);
        return this;
    }

    public void show() {
        // Gravity and view are set here, not in the constructor, so a Toast passed to the wrapping
        // constructor gets them too.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(layout);
        toast.show();
    }
}
