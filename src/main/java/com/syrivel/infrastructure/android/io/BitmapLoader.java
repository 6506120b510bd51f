package com.syrivel.infrastructure.android.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images from the APK assets and from the release directory. A missing or unreadable
 * image is logged and gives null.
 */
public final class BitmapLoader {

    /**
     * Images are sampled down until no side is longer than this, the texture size every device
     * can draw.
     */
    private static final int MAX_SIDE_IN_PIXELS = 2048;

    private BitmapLoader() {
    }

    /**
     * @return the image at this path in the APK assets, or null
     */
    public static Bitmap loadFromAssetsByName(Context context, String assetPath) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open(assetPath);
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            Logger.getLogger().w(BitmapLoader.class, "No image asset " + assetPath);
            return null;
        } finally {
            close(stream);
        }
    }

    /**
     * @return the image of this name in the release directory, or null
     */
    public static Bitmap loadFromReleaseDirectory(Context context, String fileName) {
        File file = new File(FileUtils.getReleasedFilePath(context, fileName));
        if (!file.isFile()) {
            Logger.getLogger().w(BitmapLoader.class, "No image file " + file);
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * @param imageUri a file URI ("file:///...")
     * @return the width and height of the image (outWidth and outHeight), without decoding it;
     *         both are 0 when the file can't be read
     */
    public static BitmapFactory.Options readBitmapDimensionsFromFile(String imageUri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        String path = Uri.parse(imageUri).getPath();
        if (path != null && new File(path).isFile()) {
            BitmapFactory.decodeFile(path, options);
        }
        return options;
    }

    /**
     * @return display options of the image loader that sample an image of these dimensions down
     *         to at most {@value #MAX_SIDE_IN_PIXELS} pixels a side
     */
    public static DisplayImageOptions getImageLoaderOption(BitmapFactory.Options dimensions) {
        BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        decodingOptions.inSampleSize = sampleSize(dimensions.outWidth, dimensions.outHeight);
        return new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE)
                .decodingOptions(decodingOptions)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private static int sampleSize(int width, int height) {
        int sampleSize = 1;
        while (width / sampleSize > MAX_SIDE_IN_PIXELS || height / sampleSize > MAX_SIDE_IN_PIXELS) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private static void close(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Logger.getLogger().w(BitmapLoader.class, "Unable to close an image asset", e);
            }
        }
    }
}
