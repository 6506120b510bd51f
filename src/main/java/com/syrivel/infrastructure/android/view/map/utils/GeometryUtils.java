package com.syrivel.infrastructure.android.view.map.utils;

import com.syrivel.domain.map.utils.PointF;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the points of a geometry column: its numbers, taken two by two as x and y, whatever
 * separates them ("10 10,30 10" or "POLYGON((10 10, 30 10))").
 */
public final class GeometryUtils {

    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    private GeometryUtils() {
    }

    /**
     * @return the points, none for a null or empty geometry; an odd last number is dropped
     */
    public static PointF[] getGeometryPoints(String geometry) {
        List<Float> numbers = new ArrayList<>();
        if (geometry != null) {
            Matcher matcher = NUMBER.matcher(geometry);
            while (matcher.find()) {
                numbers.add(Float.parseFloat(matcher.group()));
            }
        }
        PointF[] points = new PointF[numbers.size() / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(numbers.get(i * 2), numbers.get(i * 2 + 1));
        }
        return points;
    }
}
