package com.syrivel.infrastructure.android.view.map.factory;

import android.content.Context;
import android.util.DisplayMetrics;

import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.MarkerShapeFactory;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.domain.map.view.MapView;
import com.syrivel.infrastructure.android.dataprovider.MarkerDataProvider;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.Texture;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The markers of the show database, drawn as icons on the marker layer of the map view. An icon
 * marker reads its image from the assets, in the screen's density ("@replace@" in its path) or
 * else in mdpi; an image marker reads its downloaded file.
 */
public class MarkerFactory implements MarkerShapeFactory {

    public static final float MARKER_SIZE_PX = 32f;
    static final String DENSITY_SYMBOL = "@replace@";
    static final String DEFAULT_DENSITY = "mdpi";

    private final ShapeFactory shapeFactory;
    private GLMapView mapView;

    public MarkerFactory(ShapeFactory shapeFactory) {
        this.shapeFactory = shapeFactory;
    }

    @Override
    public void setMapView(MapView mapView) {
        this.mapView = (GLMapView) mapView;
    }

    /**
     * A shape for each marker of the floor plan in the show database.
     */
    @Override
    public List<Shape> newMarkerShapes(String floorplanID) {
        List<Shape> shapes = new ArrayList<>();
        for (Map.Entry<MapPosition, Marker> marker : new MarkerDataProvider(shapeFactory.getContext()).getMarkers(floorplanID).entrySet()) {
            MapPosition position = marker.getKey();
            if (position.isInFloorplan(floorplanID)) {
                shapes.add(new GLMapShape(mapView, shapeFactory.createImage(texture(marker.getValue()), position.getX(), position.getY(), MARKER_SIZE_PX, false), true));
            }
        }
        return shapes;
    }

    private Texture texture(Marker marker) {
        Texture texture;
        if (marker.getType() == Marker.Type.ICON) {
            texture = shapeFactory.getAssetTexture(iconAsset(shapeFactory.getContext(), marker.getImagePath()));
        } else {
            texture = shapeFactory.getFileTexture(FileUtil.concatFileName(FileUtils.getReleaseRootPath(shapeFactory.getContext()), marker.getImagePath()));
        }
        return texture;
    }

    /**
     * The icon in the screen's density when the assets have it, else in mdpi.
     */
    static String iconAsset(Context context, String iconPath) {
        String path = iconPath.replace(DENSITY_SYMBOL, densityName(context.getResources().getDisplayMetrics().densityDpi));
        try (InputStream in = context.getAssets().open(path)) {
            return path;
        } catch (IOException e) {
            return iconPath.replace(DENSITY_SYMBOL, DEFAULT_DENSITY);
        }
    }

    static String densityName(int densityDpi) {
        String name;
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            name = "ldpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            name = "mdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            name = "hdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            name = "xhdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            name = "xxhdpi";
        } else {
            name = "xxxhdpi";
        }
        return name;
    }
}
