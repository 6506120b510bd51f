package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * A bitmap uploaded as a GL texture the first time it is bound. reset forgets the texture name
 * when the GL context is lost, so the next bind uploads it again. The bitmap is scaled to powers
 * of two, as OpenGL ES 1.x requires.
 */
public class Texture {

    private final BitmapSource source;
    private final int[] name = new int[1];
    private boolean loaded;
    private int width;
    private int height;

    public Texture(BitmapSource source) {
        this.source = source;
    }

    /**
     * @return false when there is no bitmap to show
     */
    public boolean bind(GL10 gl) {
        if (!loaded) {
            load(gl);
        }
        if (name[0] != 0) {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, name[0]);
        }
        return name[0] != 0;
    }

    private void load(GL10 gl) {
        loaded = true;
        name[0] = 0;
        Bitmap bitmap = source.loadBitmap();
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, powerOfTwo(width), powerOfTwo(height), true).copy(Bitmap.Config.ARGB_8888, false);
            ByteBuffer pixels = ByteBuffer.allocateDirect(scaled.getByteCount()).order(ByteOrder.nativeOrder());
            scaled.copyPixelsToBuffer(pixels);
            pixels.position(0);
            gl.glGenTextures(1, name, 0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, name[0]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, scaled.getWidth(), scaled.getHeight(), 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
        }
    }

    /**
     * Width of the bitmap, once loaded; 0 before.
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void reset() {
        loaded = false;
        name[0] = 0;
    }

    static int powerOfTwo(int size) {
        int result = 1;
        while (result < size) {
            result <<= 1;
        }
        return result;
    }

    /**
     * Supplies the bitmap on the GL thread; null when it cannot be had.
     */
    public interface BitmapSource {
        Bitmap loadBitmap();
    }
}
