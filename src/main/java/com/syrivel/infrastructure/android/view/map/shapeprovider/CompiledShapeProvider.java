/*
 * Parses a line-based floor plan text into booths, meta points and floor areas, and compiles the
 * areas and booths into GL buffers. read() makes an empty provider and feeds each statement to
 * add(), which only fills the lists. It then calls compile() to rebuild the triangle mesh, the
 * per-vertex colours and the booth outline segments from those lists. drawFloor() draws from the
 * buffers, while the lookups work on the booth list, whose positions are the booth indices callers
 * use.
 */
package com.syrivel.infrastructure.android.view.map.shapeprovider;

import android.graphics.Color;
import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.opengl.shape.GLBuffers;
import com.syrivel.infrastructure.android.view.opengl.shape.PolygonShape;
import com.syrivel.infrastructure.android.view.opengl.shape.Triangulator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * A floor plan compiled for drawing: its size, its floor areas and booths as one coloured
 * triangle mesh, booth outlines, and the booths and meta points to hit-test, label and place.
 * <p>
 * It is read from text, one statement a line (a line starting with '#' is a comment; points are
 * x,y in map pixels, y down):
 * <pre>
 * size &lt;width&gt; &lt;height&gt;
 * area &lt;#colour&gt; &lt;point&gt; &lt;point&gt; ...                 a floor area (hall, aisle, wall)
 * booth &lt;foreignID&gt; &lt;#colour&gt; &lt;point&gt; ... &lt;label&gt;  a booth and its label (the rest of the line)
 * metapoint &lt;layerID&gt; &lt;icon asset&gt; &lt;point&gt;             an icon of a layer
 * </pre>
 */
public class CompiledShapeProvider {

    /**
     * Colour of every booth outline; only its RGB is used, because alpha is forced to 1 when
     * drawing.
     */
    private static final int OUTLINE_COLOR = 0xFF606060;

    private final String name;
    private short mapWidth;
    private short mapHeight;
    private final List<Booth> booths = new ArrayList<>();
    private final List<MetaPoint> metaPoints = new ArrayList<>();
    private final List<float[]> areaPoints = new ArrayList<>();
    private final List<Integer> areaColors = new ArrayList<>();
    /**
     * vertices holds x,y pairs and colors holds four floats per vertex, so colors is twice as
     * long; compile() replaces both together.
     */
    private FloatBuffer vertices;
    private FloatBuffer colors;
    private int vertexCount;
    private FloatBuffer outlines;
    private int outlineVertexCount;

    public CompiledShapeProvider(String name) {
        this.name = name;
        // Compiling the empty lists leaves non-null, zero-length buffers, so drawFloor also works
        // on a provider that was never filled.
        compile();
    }

    public static CompiledShapeProvider read(String name, Reader input) throws IOException {
        CompiledShapeProvider provider = new CompiledShapeProvider(name);
        BufferedReader reader = new BufferedReader(input);
        String line;
        int lineNumber = 0;
        while ((line = reader.readLine()) != null) {
            lineNumber++;
            String statement = line.trim();
            // Blank and '#' lines are skipped but still counted, so an error message gives the
            // line's real position in the text.
            if (statement.isEmpty() || statement.startsWith("#")) {
                continue;
            }
            try {
                // Tokens split on any run of whitespace, so a point must be written x,y with no
                // space after the comma.
                provider.add(statement.split("\\s+"));
            } catch (RuntimeException e) {
                throw new IOException("floor plan " + name + " line " + lineNumber + ": " + statement, e);
            }
        }
        // The mesh is rebuilt once after all statements, because add() alone leaves the buffers
        // stale.
        provider.compile();
        return provider;
    }

    private void add(String[] parts) {
        switch (parts[0]) {
            case "size":
                // A later size line overwrites an earlier one, and each value must fit in a short.
                mapWidth = Short.parseShort(parts[1]);
                mapHeight = Short.parseShort(parts[2]);
                break;
            case "area":
                areaColors.add(Color.parseColor(parts[1]));
                areaPoints.add(readPoints(parts, 2));
                break;
            case "booth":
                // Points start at token 3 and continue while tokens contain a comma; the first
                // token without a comma starts the label. E.g. 'booth B1 #FF0000 0,0 10,0 10,10
                // Hall A' gives labelStart 6, three points and the label 'Hall A'. With no
                // trailing words the label is empty.
                int labelStart = 3;
                while (labelStart < parts.length && parts[labelStart].contains(",")) {
                    labelStart++;
                }
                String[] pointParts = new String[labelStart];
                System.arraycopy(parts, 0, pointParts, 0, labelStart);
                StringBuilder label = new StringBuilder();
                for (int i = labelStart; i < parts.length; i++) {
                    label.append(i > labelStart ? " " : "").append(parts[i]);
                }
                booths.add(new Booth(parts[1], Color.parseColor(parts[2]), label.toString(), readPoints(pointParts, 3)));
                break;
            case "metapoint":
                // Only the first point is used; any further point tokens are parsed and then
                // ignored.
                float[] point = readPoints(parts, 3);
                metaPoints.add(new MetaPoint(Short.parseShort(parts[1]), parts[2], point[0], point[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown statement " + parts[0]);
        }
    }

    private static float[] readPoints(String[] parts, int from) {
        // Two floats per token, x then y. A token without a comma throws
        // ArrayIndexOutOfBoundsException, and any parts after a second comma are ignored.
        float[] points = new float[(parts.length - from) * 2];
        for (int i = from; i < parts.length; i++) {
            String[] xy = parts[i].split(",");
            points[(i - from) * 2] = Float.parseFloat(xy[0]);
            points[(i - from) * 2 + 1] = Float.parseFloat(xy[1]);
        }
        // A statement with no point tokens is rejected here rather than giving an empty polygon.
        if (points.length == 0) {
            throw new IllegalArgumentException("no point");
        }
        return points;
    }

    /**
     * Joins every area and booth into one mesh with a colour per vertex, areas first.
     */
    private void compile() {
        // triangles and triangleColors stay index-aligned, with areas before booths, so booths are
        // drawn over areas.
        List<float[]> triangles = new ArrayList<>();
        List<Integer> triangleColors = new ArrayList<>();
        for (int i = 0; i < areaPoints.size(); i++) {
            triangles.add(Triangulator.triangulate(areaPoints.get(i)));
            triangleColors.add(areaColors.get(i));
        }
        int outlineFloats = 0;
        for (Booth booth : booths) {
            triangles.add(Triangulator.triangulate(booth.points));
            triangleColors.add(booth.color);
            // A booth of n points gives n edges of 4 floats each, which is points.length * 2
            // floats; a 3-point booth (6 floats) needs 12.
            outlineFloats += booth.points.length * 2;
        }
        int floats = 0;
        for (float[] mesh : triangles) {
            floats += mesh.length;
        }
        float[] vertexArray = new float[floats];
        float[] colorArray = new float[floats * 2];
        int out = 0;
        for (int i = 0; i < triangles.size(); i++) {
            float[] mesh = triangles.get(i);
            int color = triangleColors.get(i);
            for (int v = 0; v < mesh.length / 2; v++) {
                vertexArray[out] = mesh[v * 2];
                vertexArray[out + 1] = mesh[v * 2 + 1];
                // out steps by 2 per vertex, so out * 2 steps by 4: vertex k has its position at
                // 2k and its RGBA at 4k to 4k+3.
                colorArray[out * 2] = Color.red(color) / 255f;
                colorArray[out * 2 + 1] = Color.green(color) / 255f;
                colorArray[out * 2 + 2] = Color.blue(color) / 255f;
                colorArray[out * 2 + 3] = Color.alpha(color) / 255f;
                out += 2;
            }
        }
        float[] outlineArray = new float[outlineFloats];
        int line = 0;
        for (Booth booth : booths) {
            int count = booth.points.length / 2;
            for (int p = 0; p < count; p++) {
                // The modulo closes the outline by joining the last point back to the first.
                int next = (p + 1) % count;
                outlineArray[line++] = booth.points[p * 2];
                outlineArray[line++] = booth.points[p * 2 + 1];
                outlineArray[line++] = booth.points[next * 2];
                outlineArray[line++] = booth.points[next * 2 + 1];
            }
        }
        vertices = GLBuffers.newFloatBuffer(vertexArray);
        colors = GLBuffers.newFloatBuffer(colorArray);
        vertexCount = vertexArray.length / 2;
        outlines = GLBuffers.newFloatBuffer(outlineArray);
        outlineVertexCount = outlineArray.length / 2;
    }

    /**
     * Draws the areas, the booths and their outlines.
     */
    public void drawFloor(GL10 gl) {
        // The colour array is enabled only for the mesh and then disabled, so the outlines use the
        // single glColor4f colour. GL_VERTEX_ARRAY is not enabled here, so it must already be on,
        // and the current colour stays outline grey afterwards.
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertexCount);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glColor4f(Color.red(OUTLINE_COLOR) / 255f, Color.green(OUTLINE_COLOR) / 255f, Color.blue(OUTLINE_COLOR) / 255f, 1f);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, outlines);
        gl.glDrawArrays(GL10.GL_LINES, 0, outlineVertexCount);
    }

    public String getName() {
        return name;
    }

    public short getMapWidth() {
        return mapWidth;
    }

    public short getMapHeight() {
        return mapHeight;
    }

    public int getBoothCount() {
        return booths.size();
    }

    /**
     * @return the index of the booth under the point, or null
     */
    public Integer getBoothIndexAt(float x, float y) {
        // Searched from the last booth down, so where booths overlap, the later one, which is
        // drawn on top, wins.
        for (int i = booths.size() - 1; i >= 0; i--) {
            if (PolygonShape.contains(booths.get(i).points, x, y)) {
                return i;
            }
        }
        return null;
    }

    /**
     * @return the index of the booth with this foreign ID, or null
     */
    public Integer getBoothIndex(String foreignID) {
        // When several booths share an ID the first is returned; a null argument matches none.
        for (int i = 0; i < booths.size(); i++) {
            if (booths.get(i).foreignID.equals(foreignID)) {
                return i;
            }
        }
        return null;
    }

    public String getBoothForeignID(int index) {
        // Like the other index getters, this throws IndexOutOfBoundsException outside 0 to
        // getBoothCount() - 1.
        return booths.get(index).foreignID;
    }

    public String getBoothLabel(int index) {
        return booths.get(index).label;
    }

    public float[] getBoothPoints(int index) {
        // Returns a copy, so callers cannot change the polygon used for hit tests and bounds.
        return booths.get(index).points.clone();
    }

    public RectF getBoothBounds(int index) {
        return PolygonShape.boundsOf(booths.get(index).points);
    }

    public List<MetaPoint> getMetaPoints() {
        return Collections.unmodifiableList(metaPoints);
    }

    private static class Booth {
        private final String foreignID;
        private final int color;
        private final String label;
        /**
         * Flat x,y pairs in map pixels, shared by triangulation, the outline, the hit test and the
         * bounds.
         */
        private final float[] points;

        Booth(String foreignID, int color, String label, float[] points) {
            this.foreignID = foreignID;
            this.color = color;
            this.label = label;
            this.points = points;
        }
    }

    /**
     * An icon of a layer.
     */
    public static class MetaPoint {
        private final short layerID;
        private final String icon;
        private final float x;
        private final float y;

        MetaPoint(short layerID, String icon, float x, float y) {
            this.layerID = layerID;
            this.icon = icon;
            this.x = x;
            this.y = y;
        }

        public short getLayerID() {
            return layerID;
        }

        public String getIcon() {
            return icon;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }
}
