/*
 * Checks the two PoleStar converters against the sample show database. PoleStarPositionConverter
 * turns a fix into a position in floorplan image pixels, with the hall chosen by altitude.
 * OpenGlMapPositionConverter wraps it and rescales that position to the map size that a
 * MapAreaSizeProvider gives. The same latitude and longitude land on hall_b or hall_a depending on
 * altitude, and once the hall configuration table is emptied the map converter yields
 * GeolocationPosition.NULL.
 */
package com.syrivel.android.geolocation.polestar.position;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.geolocation.polestar.configuration.ConfigurationProviderFactory;
import com.syrivel.android.geolocation.polestar.configuration.PoleStarConfigurationProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.map.mapprovider.MapAreaSizeProvider;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A PoleStar fix becomes a map position through the hall configuration of the show database: the
 * affine transform of the hall chosen by altitude, the bearing corrected by the hall's rotation,
 * then the rescaling from the floorplan image to the drawn map.
 */
@RunWith(RobolectricTestRunner.class)
public class PoleStarPositionConverterTest {

    // The middle of the 1000 x 1000 pixel image of the sample halls.
    private static final double LATITUDE = 40.757386442;
    /**
     * Together with LATITUDE, this gives the image point (500, 500) asserted below.
     */
    private static final double LONGITUDE = -73.989782960;

    @Test
    public void fixBecomesAPositionOnTheHallOfItsAltitudeScaledToTheMap() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseService.createShowLocalizedDatabase(context);
        PoleStarConfigurationProvider configuration = ConfigurationProviderFactory.newConfigurationProvider(context);
        // Every floorplan is drawn 216 by 432. From the 1000-pixel image that scales x by 0.216
        // and y by 0.432.
        MapAreaSizeProvider mapSizes = new MapAreaSizeProvider() {
            @Override
            public Rect getFloorplanRect(String floorplanID) {
                return new Rect(0, 0, 216, 432);
            }
        };
        // The map converter wraps the image converter, so both read the same hall configuration.
        PositionConverter imageConverter = new PoleStarPositionConverter(configuration);
        PositionConverter mapConverter = new OpenGlMapPositionConverter(imageConverter, mapSizes, configuration);

        // An altitude of 4.6 picks hall_b. An accuracy of 2 m comes back as 20 image pixels, which
        // is 10 pixels per metre. A bearing of 100 comes back as 70 once the hall's rotation is
        // applied.
        GeolocationPosition onImage = imageConverter.convert(LATITUDE, LONGITUDE, 4.6, 2, 100, true);
        assertEquals("hall_b", onImage.getFloorplan());
        assertEquals(500, onImage.getX(), 0.5);
        assertEquals(500, onImage.getY(), 0.5);
        assertEquals(20, onImage.getAccuracy(), 0.001);
        assertEquals(70, bearingOf(onImage), 0.001);

        // An altitude of 0.3 picks hall_a. The centre (500, 500) times 0.216 and 0.432 gives (108,
        // 216). The 20-pixel accuracy times the width factor gives 4.32, while metres and pixels
        // per metre stay at 2 and 10.
        GeolocationPosition onMap = mapConverter.convert(LATITUDE, LONGITUDE, 0.3, 2, 100, false);
        assertEquals("hall_a", onMap.getFloorplan());
        assertEquals(108, onMap.getX(), 0.2);
        assertEquals(216, onMap.getY(), 0.2);
        assertEquals(4.32, onMap.getAccuracy(), 0.001);
        assertEquals(2, onMap.getAccuracyInMeters(), 0.001);
        assertEquals(10, onMap.getPixelsPerMeter(), 0.001);
        // JUnit's float assertEquals treats NaN as equal to NaN, so this checks that no bearing is
        // reported.
        assertEquals(Float.NaN, bearingOf(onMap), 0);

        // Without a hall configuration there is no position.
        SQLiteQueryFactory.buildShowDataQuery(context, "DELETE FROM polestar_hall_configuration").exec();
        // Once the table is emptied, the converter returns the shared NULL instance itself, as
        // assertSame requires.
        assertSame(GeolocationPosition.NULL, mapConverter.convert(LATITUDE, LONGITUDE, 0, 2, 100, true));
    }

    /**
     * Reads the bearing through the strategy callback. NaN means "no bearing", both as the
     * starting value and from noBearingAvailable.
     */
    private static float bearingOf(GeolocationPosition position) {
        final float[] bearing = { Float.NaN };
        position.applyBearing(new GeolocationPosition.BearingStrategy() {
            @Override
            public void rotate(float value) {
                bearing[0] = value;
            }

            @Override
            public void noBearingAvailable() {
                bearing[0] = Float.NaN;
            }
        });
        return bearing[0];
    }
}
