package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;

import javax.microedition.khronos.opengles.GL10;

/**
 * A text of a fixed height on screen, centred on a surface point.
 */
public class TextShape extends OpenGLShape {

    private final GLText text;
    private final GLText.TextMesh mesh;
    private final float x;
    private final float y;
    private final float heightInPixels;
    private volatile float lastScale = 1f;

    public TextShape(GLText text, String value, float x, float y, float heightInPixels) {
        this.text = text;
        this.mesh = text.compile(value);
        this.x = x;
        this.y = y;
        this.heightInPixels = heightInPixels;
    }

    public String getValue() {
        return mesh.getText();
    }

    @Override
    protected void onDraw(GL10 gl, RenderStateWrapper renderState) {
        lastScale = renderState.getScale();
        text.draw(gl, mesh, x, y, heightInPixels / lastScale);
    }

    @Override
    public RectF getBounds() {
        float height = heightInPixels / lastScale;
        float width = mesh.getWidth() * height;
        return new RectF(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
    }
}
