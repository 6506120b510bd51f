package com.syrivel.infrastructure.android.view.map.shapeprovider;

import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledMetaPointOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledTextPolygon;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.AllShapesProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Everything drawn on one floor plan, bottom to top: the compiled floor and booths, the booth
 * labels, the meta point icons, the other shapes (routes, search and shared location marks) and
 * the marker shapes. Booths are addressed by their index in the compiled floor plan.
 */
public class AllMapShapesProvider implements AllShapesProvider {

    private final CompiledShapeProvider compiledShapeProvider;
    private volatile CompiledTextPolygon compiledTextPolygon;
    private volatile CompiledMetaPointOpenGLShape compiledImageShape;
    private final CopyOnWriteArrayList<OpenGLShape> otherShapes = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OpenGLShape> markerShapes = new CopyOnWriteArrayList<>();

    public AllMapShapesProvider(CompiledShapeProvider compiledShapeProvider) {
        this.compiledShapeProvider = compiledShapeProvider;
    }

    @Override
    public short getMapWidth() {
        return compiledShapeProvider.getMapWidth();
    }

    @Override
    public short getMapHeight() {
        return compiledShapeProvider.getMapHeight();
    }

    public String getFloorplanName() {
        return compiledShapeProvider.getName();
    }

    /**
     * Takes the labels of every booth.
     */
    public void setCompiledTextPolygon(CompiledTextPolygon compiledTextPolygon) {
        for (int i = 0; i < compiledShapeProvider.getBoothCount(); i++) {
            compiledTextPolygon.addLabel(compiledShapeProvider.getBoothLabel(i), compiledShapeProvider.getBoothBounds(i));
        }
        this.compiledTextPolygon = compiledTextPolygon;
    }

    public CompiledTextPolygon getCompiledTextPolygon() {
        return compiledTextPolygon;
    }

    /**
     * Takes every meta point of the floor plan.
     */
    public void setCompiledImageShape(CompiledMetaPointOpenGLShape compiledImageShape) {
        for (CompiledShapeProvider.MetaPoint metaPoint : compiledShapeProvider.getMetaPoints()) {
            compiledImageShape.addMetaPoint(metaPoint.getLayerID(), metaPoint.getX(), metaPoint.getY(), metaPoint.getIcon());
        }
        this.compiledImageShape = compiledImageShape;
    }

    public CompiledMetaPointOpenGLShape getCompiledImageShape() {
        return compiledImageShape;
    }

    /**
     * Adds the shape on top of the other shapes; a shape already there stays where it is.
     */
    public void addShape(OpenGLShape shape) {
        otherShapes.addIfAbsent(shape);
    }

    public void removeShape(OpenGLShape shape) {
        otherShapes.remove(shape);
    }

    public void removeAllOtherShapes() {
        otherShapes.clear();
    }

    public List<OpenGLShape> getOtherShapes() {
        return new ArrayList<>(otherShapes);
    }

    public void addMarkerShape(OpenGLShape shape) {
        markerShapes.addIfAbsent(shape);
    }

    public void removeMarkerShape(OpenGLShape shape) {
        markerShapes.remove(shape);
    }

    public void removeAllMarkerShapes() {
        markerShapes.clear();
    }

    public List<OpenGLShape> getMarkerShapes() {
        return new ArrayList<>(markerShapes);
    }

    /**
     * @return the index of the topmost other shape hit at the point, or null
     */
    public Integer getOtherShapeByPos(float x, float y) {
        List<OpenGLShape> shapes = getOtherShapes();
        for (int i = shapes.size() - 1; i >= 0; i--) {
            if (shapes.get(i).hitTest(x, y)) {
                return i;
            }
        }
        return null;
    }

    /**
     * @return the index of the booth under the point, or null
     */
    public Integer getBootShapeByPos(float x, float y) {
        return compiledShapeProvider.getBoothIndexAt(x, y);
    }

    public String getShapeForeignID(int boothIndex) {
        return compiledShapeProvider.getBoothForeignID(boothIndex);
    }

    /**
     * @return the index of the booth with this foreign ID, or null
     */
    public Integer getShapeByForeignID(String foreignID) {
        return compiledShapeProvider.getBoothIndex(foreignID);
    }

    public RectF getPolygonBounds(int boothIndex) {
        return compiledShapeProvider.getBoothBounds(boothIndex);
    }

    public float[] getPolygonPoints(int boothIndex) {
        return compiledShapeProvider.getBoothPoints(boothIndex);
    }

    @Override
    public void draw(GL10 gl, RenderStateWrapper renderState) {
        compiledShapeProvider.drawFloor(gl);
        CompiledTextPolygon text = compiledTextPolygon;
        if (text != null) {
            text.draw(gl, renderState);
        }
        CompiledMetaPointOpenGLShape images = compiledImageShape;
        if (images != null) {
            images.draw(gl, renderState);
        }
        for (OpenGLShape shape : otherShapes) {
            shape.draw(gl, renderState);
        }
        for (OpenGLShape shape : markerShapes) {
            shape.draw(gl, renderState);
        }
    }
}
