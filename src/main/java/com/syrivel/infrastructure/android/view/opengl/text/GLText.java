package com.syrivel.infrastructure.android.view.opengl.text;

import com.syrivel.infrastructure.android.view.opengl.shape.GLBuffers;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws text with a GLFont: each character is a textured quad cut from the font atlas, which is
 * uploaded once as an alpha texture and tinted with the text colour.
 */
public class GLText {

    private final GLFont font;
    private final int[] textureName = new int[1];
    private volatile boolean textureLoaded;
    private volatile float red;
    private volatile float green;
    private volatile float blue;
    private volatile float alpha = 1f;

    public GLText(GLFont font) {
        this.font = font;
    }

    public void setColor(int argb) {
        alpha = ((argb >>> 24) & 255) / 255f;
        setColor(((argb >> 16) & 255) / 255f, ((argb >> 8) & 255) / 255f, (argb & 255) / 255f);
    }

    public void setColor(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public float[] getColor() {
        return new float[]{red, green, blue, alpha};
    }

    /**
     * Forgets the atlas texture after the GL context was lost; the next draw uploads it again.
     */
    public void reset() {
        textureLoaded = false;
        textureName[0] = 0;
    }

    /**
     * Width of the text drawn one unit high.
     */
    public float getTextWidth(String text) {
        float width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += (float) font.getCharWidth(text.charAt(i)) / font.getCellHeight();
        }
        return width;
    }

    /**
     * Builds the quads of a text one unit high, centred on the origin, to draw with draw.
     */
    public TextMesh compile(String text) {
        int glyphs = 0;
        for (int i = 0; i < text.length(); i++) {
            if (font.hasGlyph(text.charAt(i))) {
                glyphs++;
            }
        }
        float[] vertices = new float[glyphs * 12];
        float[] coordinates = new float[glyphs * 12];
        float cellWidth = (float) font.getCellWidth() / font.getCellHeight();
        float du = (float) font.getCellWidth() / font.getImageWidth();
        float dv = (float) font.getCellHeight() / font.getImageHeight();
        float x = -getTextWidth(text) / 2f;
        int out = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (font.hasGlyph(c)) {
                float u = font.getCellU(c);
                float v = font.getCellV(c);
                float[] quad = {x, -0.5f, x, 0.5f, x + cellWidth, -0.5f, x + cellWidth, -0.5f, x, 0.5f, x + cellWidth, 0.5f};
                float[] uv = {u, v, u, v + dv, u + du, v, u + du, v, u, v + dv, u + du, v + dv};
                System.arraycopy(quad, 0, vertices, out, 12);
                System.arraycopy(uv, 0, coordinates, out, 12);
                out += 12;
                x += (float) font.getCharWidth(c) / font.getCellHeight();
            }
        }
        return new TextMesh(text, GLBuffers.newFloatBuffer(vertices), GLBuffers.newFloatBuffer(coordinates), glyphs * 6, getTextWidth(text));
    }

    /**
     * Draws a compiled text centred on the point, the given height high (surface units).
     */
    public void draw(GL10 gl, TextMesh mesh, float x, float y, float height) {
        if (mesh.vertexCount == 0) {
            return;
        }
        bindTexture(gl);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glColor4f(red, green, blue, alpha);
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0);
        gl.glScalef(height, height, 1);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mesh.vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mesh.textureCoordinates);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, mesh.vertexCount);
        gl.glPopMatrix();
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    private void bindTexture(GL10 gl) {
        if (!textureLoaded) {
            textureLoaded = true;
            gl.glGenTextures(1, textureName, 0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureName[0]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            ByteBuffer pixels = GLBuffers.newByteBuffer(font.getAlpha());
            gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_ALPHA, font.getImageWidth(), font.getImageHeight(), 0, GL10.GL_ALPHA, GL10.GL_UNSIGNED_BYTE, pixels);
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureName[0]);
    }

    /**
     * The quads of one text, one unit high and centred on the origin.
     */
    public static class TextMesh {
        private final String text;
        private final FloatBuffer vertices;
        private final FloatBuffer textureCoordinates;
        private final int vertexCount;
        private final float width;

        TextMesh(String text, FloatBuffer vertices, FloatBuffer textureCoordinates, int vertexCount, float width) {
            this.text = text;
            this.vertices = vertices;
            this.textureCoordinates = textureCoordinates;
            this.vertexCount = vertexCount;
            this.width = width;
        }

        public String getText() {
            return text;
        }

        /**
         * Width of the text when drawn one unit high.
         */
        public float getWidth() {
            return width;
        }

        public int getVertexCount() {
            return vertexCount;
        }
    }
}
