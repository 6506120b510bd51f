/*
 * Checks the lookup order and caching of BitmapCache. A 3-by-2 PNG written to the release
 * directory, under the same relative path as a bundled asset, must win over that asset. An icon
 * that exists only as an asset is loaded, and the next call returns the very same object. A path
 * found nowhere gives null.
 */
package com.syrivel.infrastructure.android.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;

import com.syrivel.android.core.utils.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Icons come from the release directory before the APK assets, are kept once loaded, and a
 * missing one gives no image.
 */
@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    @Test
    public void releaseFilesComeFirstThenAssetsAndMissingImagesGiveNull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The released copy is 3 pixels wide, which is how the width assertion tells it apart.
        File released = new File(FileUtils.getReleasedFilePath(context, "images/icon_home.png"));
        released.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(released);
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        BitmapCache cache = new BitmapCache();

        Bitmap home = cache.loadBitmap(context, "images/icon_home.png");
        Bitmap news = cache.loadBitmap(context, "images/icon_news.png");

        assertEquals(3, home.getWidth());
        assertNotNull(news);
        // assertSame, not assertEquals, proves the second call is served from the cache rather
        // than decoded again.
        assertSame(news, cache.loadBitmap(context, "images/icon_news.png"));
        assertNull(cache.loadBitmap(context, "images/no_such_icon.png"));
    }
}
