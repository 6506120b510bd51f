/*
 * Runs each hall lookup as a query on the show data whose SQL comes from a string resource, binds
 * its one parameter, and maps the result row through a single shared cursor template into a
 * PoleStarHallConfiguration. The API key comes from a third query read as a single string.
 */
package com.syrivel.android.geolocation.polestar.configuration;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.geolocation.polestar.R;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * Reads the PoleStar configuration from the show database (table polestar_hall_configuration and
 * the edition_config row polestar_api_key).
 */
class DatabaseConfigurationProvider implements PoleStarConfigurationProvider {

    /**
     * A stateless mapper shared by both hall lookups. getColumnIndexOrThrow makes a missing column
     * throw IllegalArgumentException rather than read some other column.
     */
    private static final SQLiteQuery.SqliteTemplate<PoleStarHallConfiguration> HALL_CONFIGURATION_READER =
            new SQLiteQuery.SqliteTemplate<PoleStarHallConfiguration>() {
                @Override
                public PoleStarHallConfiguration execute(Cursor cursor) {
                    // Columns are passed in the constructor's parameter order. Every argument but
                    // the floorplan is a double, so a swapped pair would still compile.
                    return new PoleStarHallConfiguration(
                            cursor.getString(cursor.getColumnIndexOrThrow("floorplan")),
                            read(cursor, "altitude"),
                            read(cursor, "lon_x"), read(cursor, "lat_x"), read(cursor, "offset_x"),
                            read(cursor, "lon_y"), read(cursor, "lat_y"), read(cursor, "offset_y"),
                            read(cursor, "pixels_per_meter"),
                            read(cursor, "bearing_clockwise_rotation"),
                            read(cursor, "original_image_width"),
                            read(cursor, "original_image_height"));
                }
            };

    private final Context context;

    DatabaseConfigurationProvider(Context context) {
        this.context = context;
    }

    private static double read(Cursor cursor, String column) {
        return cursor.getDouble(cursor.getColumnIndexOrThrow(column));
    }

    @Override
    public PoleStarHallConfiguration resolveConfigurationFromAltitude(double altitude) {
        // The altitude is bound as text: for example, 12.5 becomes "12.5" through String.valueOf.
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_polestar_hall_by_altitude)
                .addStringParam(":altitude", String.valueOf(altitude))
                .applyTemplate(HALL_CONFIGURATION_READER, null);
    }

    @Override
    public PoleStarHallConfiguration resolveConfigurationFromFloorplan(String floorplan) {
        // Same template as the altitude lookup, so both lookups return identically built
        // configurations.
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_polestar_hall_by_floorplan)
                .addStringParam(":floorplan", floorplan)
                .applyTemplate(HALL_CONFIGURATION_READER, null);
    }

    @Override
    public String resolveAPIKey() {
        // The key query takes no parameter and reads its result as a single string.
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_polestar_api_key).execForString();
    }
}
