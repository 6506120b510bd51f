/*
 * Reads map markers from the show database and works out the image each one displays. The marker
 * type is chosen from the icon column. Rows with an icon name become ICON markers pointing to a
 * file under the localized marker-icon asset directory. Rows without one become IMAGE markers,
 * whose path is the MD5 hash of their file resource name. getMarkers also turns each row's geozone
 * geometry into a scaled MapPosition on its floor plan and uses that position as the map key.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkerDataProvider {

    private static final String NAME_COLUMN = "name";

    private static final String DESCRIPTION_COLUMN = "description";

    private static final String ICON_COLUMN = "icon";

    private static final String GROUP_NAME_COLUMN = "groupname";

    private static final String ID_COLUMN = "id";

    private static final String PRIORITY_COLUMN = "priority";

    private static final String FLOORPLAN_EXHIBITOR_HALL_COLUMN = "floorplan";

    private static final String FILE_RESOURCE_FILE_NAME_COLUMN = "filename";

    private static final String GEOMETRY_GEOZONE_COLUMN = "geometry";

    private static final String REPLACE_SYMBOL = "@replace@";

    private static final String ANDROID_SYMBOL = "_a";

    public static final String PNG_EXTENTION = ".png";

    /**
     * Scale applied to both coordinates of a geometry point, so (10, 20) becomes (21.512, 43.024).
     */
    private static final float CONVERT_POINT_RATIO = 2.1512f;

    /**
     * Resolved once in the constructor from the localized marker-icon asset directory; every icon
     * path is built under it.
     */
    private final String rootPath;

    private Context context;

    public MarkerDataProvider(Context context) {
        this.context = context;
        this.rootPath = FileUtils.getLocalizedAssetDirPath(R.string.assets_marker_icons_dir, context);
    }

    public Marker getMarkerByGeozoneID(final String geozoneID){
        // Reads a single row, with the geozone ID bound to :geozoneid; null is the default result.
        SQLiteQuery q = SQLiteQueryFactory.buildShowDataQuery(context,R.string.sql_req_select_marker_by_geozone).addStringParam(":geozoneid",geozoneID);
        Marker marker = q.applyTemplate(new SQLiteQuery.SqliteTemplate<Marker>() {
            @Override
            public Marker execute(Cursor cursor) throws Exception {
                String iconName = cursor.getString(cursor.getColumnIndex(ICON_COLUMN));
                Marker.Type t = getMarkerType(iconName);
                String iconPath = getImageName(t, iconName,cursor.getString(cursor.getColumnIndex(FILE_RESOURCE_FILE_NAME_COLUMN)));
                return new Marker(
                        cursor.getInt(cursor.getColumnIndex(ID_COLUMN)),
                        cursor.getString(cursor.getColumnIndex(GROUP_NAME_COLUMN)),
                        iconPath,
                        cursor.getInt(cursor.getColumnIndex(PRIORITY_COLUMN)),
                        cursor.getString(cursor.getColumnIndex(DESCRIPTION_COLUMN)),
                        cursor.getString(cursor.getColumnIndex(NAME_COLUMN)),
                        true,
                        t);
            }
        },null);
        return marker;
    }

    /**
     * Only IDs are read, through the one-argument Marker constructor, so these markers carry no
     * name, icon or priority.
     */
    public List<Marker> findAllImageMarkers() {
        SQLiteQuery q = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_list_image_markers);
        return q.applyTemplate(new SQLiteQuery.SqliteTemplate<List<Marker>>() {
            @Override
            public List<Marker> execute(Cursor cursor) throws Exception {
                List<Marker> imageMarkers = new ArrayList<Marker>();

                do {
                    Marker imageMarker = new Marker(cursor.getInt(cursor.getColumnIndex(ID_COLUMN)));
                    imageMarkers.add(imageMarker);
                } while (cursor.moveToNext());

                return imageMarkers;
            }
        }, new ArrayList<Marker>());
    }

    /**
     * Results are keyed by position, so rows whose positions are equal as HashMap keys collapse to
     * the last one read. Rows without geometry points all get a null position.
     */
    public Map<MapPosition, Marker> getMarkers(String floorPlanID) {
        SQLiteQuery q = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_list_markers_by_floorplan).addStringParam(":floorplanID", floorPlanID);
        return q.applyTemplate(new SQLiteQuery.SqliteTemplate<Map<MapPosition, Marker>>() {
            @Override
            public Map<MapPosition, Marker> execute(Cursor cursor) throws Exception {
                Map<MapPosition, Marker> markers = new HashMap<MapPosition, Marker>();
                do {
                    String iconName = cursor.getString(cursor.getColumnIndex(ICON_COLUMN));
                    Marker.Type t = getMarkerType(iconName);
                    String iconPath = getImageName(t, iconName, cursor.getString(cursor.getColumnIndex(FILE_RESOURCE_FILE_NAME_COLUMN)));
                    Marker m = new Marker(
                            cursor.getInt(cursor.getColumnIndex(ID_COLUMN)),
                            cursor.getString(cursor.getColumnIndex(GROUP_NAME_COLUMN)),
                            iconPath,
                            cursor.getInt(cursor.getColumnIndex(PRIORITY_COLUMN)),
                            cursor.getString(cursor.getColumnIndex(DESCRIPTION_COLUMN)),
                            cursor.getString(cursor.getColumnIndex(NAME_COLUMN)),
                            true,
                            t);

                    MapPosition geometryPosition = getMapPosition(cursor.getString(cursor.getColumnIndex(GEOMETRY_GEOZONE_COLUMN)), cursor.getString(cursor.getColumnIndex(FLOORPLAN_EXHIBITOR_HALL_COLUMN)));
                    markers.put(geometryPosition, m);
                } while (cursor.moveToNext());
                return markers;
            }
        }, new HashMap<MapPosition, Marker>());
    }

    /**
     * A null or empty icon name gives IMAGE; any other value gives ICON, including a name made
     * only of whitespace.
     */
    private Marker.Type getMarkerType(String iconPath){
        Marker.Type t;
        if ( iconPath == null || iconPath.isEmpty() ) {
            t  = Marker.Type.IMAGE;
        } else {
            t = Marker.Type.ICON;
        }
        return t;
    }

    /**
     * Only the argument matching the type is used: ICON uses the icon name, and IMAGE uses the
     * file resource name.
     */
    private String getImageName(Marker.Type type,String iconPath,String fileName) {
        if (type == Marker.Type.ICON) {
            iconPath = getIconPath(iconPath);
        } else {
            iconPath = getImagePath(fileName);
        }
        return iconPath;
    }

    private String getIconPath(String iconName) {
        String iconFileName = iconName + "_" + REPLACE_SYMBOL + ANDROID_SYMBOL + PNG_EXTENTION;
        String imageFilePath = FileUtil.concatFileName(rootPath, iconFileName);
        return imageFilePath;
    }

    private String getImagePath(String fileName) {
        // The MD5 hash of the file name is itself returned as the image path.
        String pathMarker = HashUtil.hashMD5(fileName);
        return pathMarker;
    }

    /**
     * Only the first point of the geometry is used, scaled by CONVERT_POINT_RATIO; a geometry with
     * no points gives a null position instead of a scaled one.
     */
    private MapPosition getMapPosition(String geometry, String floorPlanName) {
        PointF[] points = GeometryUtils.getGeometryPoints(geometry);
        MapPosition m = null;
        if (points.length > 0) {
            float x = points[0].x * CONVERT_POINT_RATIO;
            float y = points[0].y * CONVERT_POINT_RATIO;
            m = MapPosition.newPosition(x, y, floorPlanName);
        } else {
            m = MapPosition.newNullPosition();
        }
        return m;
    }
}
