package com.syrivel.tutorial.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.syrivel.infrastructure.android.io.BitmapLoader;

/**
 * Image helpers of the tutorial.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * @return the image at this path of the release directory, or else of the APK assets; null
     *         when neither has it
     */
    public static Bitmap loadBitmap(Context context, String path) {
        Bitmap bitmap = BitmapLoader.loadFromReleaseDirectory(context, path);
        if (bitmap == null) {
            bitmap = BitmapLoader.loadFromAssetsByName(context, path);
        }
        return bitmap;
    }

    /**
     * Shows the drawable in the image view, fading from what it showed before over the duration
     * in milliseconds.
     */
    public static void loadDrawable(ImageView imageView, Drawable drawable, int duration) {
        Drawable previous = imageView.getDrawable();
        if (previous instanceof TransitionDrawable) {
            // The end of an earlier fade
            previous = ((TransitionDrawable) previous).getDrawable(1);
        }
        if (previous == null) {
            previous = new ColorDrawable(Color.TRANSPARENT);
        }
        TransitionDrawable transition = new TransitionDrawable(new Drawable[] { previous, drawable });
        transition.setCrossFadeEnabled(true);
        imageView.setImageDrawable(transition);
        transition.startTransition(duration);
    }
}
