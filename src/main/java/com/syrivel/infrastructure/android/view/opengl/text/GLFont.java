package com.syrivel.infrastructure.android.view.opengl.text;

/**
 * A bitmap font atlas read from a BFF file: a grid of equal cells, one glyph per cell from the
 * base character on, row after row, with the drawn width of each character. The pixels are kept
 * as one alpha byte each.
 */
public class GLFont {

    private final int imageWidth;
    private final int imageHeight;
    private final int cellWidth;
    private final int cellHeight;
    private final int baseChar;
    private final int[] charWidths;
    private final byte[] alpha;

    public GLFont(int imageWidth, int imageHeight, int cellWidth, int cellHeight, int baseChar, int[] charWidths, byte[] alpha) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.baseChar = baseChar;
        this.charWidths = charWidths;
        this.alpha = alpha;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public byte[] getAlpha() {
        return alpha;
    }

    /**
     * True when the atlas holds a glyph for the character.
     */
    public boolean hasGlyph(char c) {
        int index = c - baseChar;
        return c < charWidths.length && index >= 0 && index < (imageWidth / cellWidth) * (imageHeight / cellHeight);
    }

    /**
     * Drawn width of the character in pixels; 0 for a character the atlas lacks.
     */
    public int getCharWidth(char c) {
        return hasGlyph(c) ? charWidths[c] : 0;
    }

    /**
     * Left and top of the character's cell, in texture coordinates (0 to 1).
     */
    public float getCellU(char c) {
        int index = c - baseChar;
        return (float) ((index % (imageWidth / cellWidth)) * cellWidth) / imageWidth;
    }

    public float getCellV(char c) {
        int index = c - baseChar;
        return (float) ((index / (imageWidth / cellWidth)) * cellHeight) / imageHeight;
    }
}
