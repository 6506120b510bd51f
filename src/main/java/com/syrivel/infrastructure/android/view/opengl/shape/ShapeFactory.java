package com.syrivel.infrastructure.android.view.opengl.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.MetaPointFilter;
import com.syrivel.infrastructure.android.view.opengl.text.GLFont;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the shapes of a GL surface. Textures are shared by source (asset, drawable, file) and
 * loaded on the GL thread when first drawn; resetFactory forgets them, and the atlases of the
 * texts made here, after the GL context was lost.
 */
public class ShapeFactory {

    private static final int DEFAULT_DRAWABLE_SIZE = 64;

    private final Context context;
    private final Map<String, Texture> textures = new HashMap<>();
    private final List<GLText> texts = new ArrayList<>();

    public ShapeFactory(Context context) {
        this.context = context;
    }

    public CompiledTextPolygon createCompiledPolygon() {
        return new CompiledTextPolygon();
    }

    public CompiledMetaPointOpenGLShape createEmtpyCompiledImage(MetaPointFilter metaPointFilter) {
        return new CompiledMetaPointOpenGLShape(metaPointFilter, this);
    }

    public synchronized void resetFactory() {
        for (Texture texture : textures.values()) {
            texture.reset();
        }
        for (GLText text : texts) {
            text.reset();
        }
    }

    /**
     * A text drawer of the font in the colour, whose atlas is reloaded with the textures.
     */
    public synchronized GLText createText(GLFont font, int color) {
        GLText text = new GLText(font);
        text.setColor(color);
        texts.add(text);
        return text;
    }

    public PolygonShape createPolygon(float[] points, int color) {
        return new PolygonShape(points, color);
    }

    public LineShape createLine(float[] points, float width, int color) {
        return new LineShape(points, width, color);
    }

    public CircleShape createCircle(float x, float y, float radius, int color, boolean fixedOnScreen) {
        return new CircleShape(x, y, radius, color, fixedOnScreen);
    }

    public ImageShape createImage(Texture texture, float x, float y, float sizeInPixels, boolean pin) {
        return new ImageShape(texture, x, y, sizeInPixels, pin);
    }

    /**
     * A texture read from an asset file.
     */
    public synchronized Texture getAssetTexture(final String assetPath) {
        return texture("asset:" + assetPath, new Texture.BitmapSource() {
            @Override
            public Bitmap loadBitmap() {
                try (InputStream in = context.getAssets().open(assetPath)) {
                    return BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    Logger.getLogger().w(ShapeFactory.class, "No map image " + assetPath);
                    return null;
                }
            }
        });
    }

    /**
     * A texture read from a file, such as a downloaded photo.
     */
    public synchronized Texture getFileTexture(final String filePath) {
        return texture("file:" + filePath, new Texture.BitmapSource() {
            @Override
            public Bitmap loadBitmap() {
                return BitmapFactory.decodeFile(filePath);
            }
        });
    }

    /**
     * A texture drawn from a drawable resource, bitmap or shape.
     */
    public synchronized Texture getDrawableTexture(final int drawableId) {
        return texture("drawable:" + drawableId, new Texture.BitmapSource() {
            @Override
            public Bitmap loadBitmap() {
                Drawable drawable = context.getResources().getDrawable(drawableId);
                int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_DRAWABLE_SIZE;
                int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_DRAWABLE_SIZE;
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(new Canvas(bitmap));
                return bitmap;
            }
        });
    }

    private Texture texture(String key, Texture.BitmapSource source) {
        Texture texture = textures.get(key);
        if (texture == null) {
            texture = new Texture(source);
            textures.put(key, texture);
        }
        return texture;
    }

    public Context getContext() {
        return context;
    }
}
