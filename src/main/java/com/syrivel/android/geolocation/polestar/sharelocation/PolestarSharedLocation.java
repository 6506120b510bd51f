/*
 * Turns a stored map position into a GPS fix and sends it through a share request, or cancels the
 * request. share first picks the hall configuration by floorplan name, scales the position back to
 * the original image size and inverts a linear latitude/longitude-to-pixel model. It then checks
 * the fix again: it looks up a configuration by the computed altitude and measures, in meters, how
 * far the position is from its closest lattice point. Only a fix that has a configuration and lies
 * within the allowed distance is written as JSON under the "geoloc" argument and sent.
 */
package com.syrivel.android.geolocation.polestar.sharelocation;

import android.content.Context;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.geolocation.polestar.R;
import com.syrivel.android.geolocation.polestar.configuration.ConfigurationProviderFactory;
import com.syrivel.android.geolocation.polestar.configuration.PoleStarConfigurationProvider;
import com.syrivel.android.geolocation.polestar.configuration.PoleStarHallConfiguration;
import com.syrivel.atouch.domain.geolocalization.GPSLocation;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.ShareRequestAggregate;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedUserLocation;
import com.syrivel.atouch.infrastructure.map.mapprovider.MapAreaSizeProvider;
import com.syrivel.atouch.infrastructure.map.mapprovider.MapSizeFactory;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.map.utils.PositionResolver;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import org.json.simple.JSONObject;

/**
 * Shares a user's map position as a GPS location computed from the Polestar hall configuration.
 * The share is cancelled when no configuration matches or the position is too far from a lattice point.
 */
public class PolestarSharedLocation implements SharedUserLocation {

	/**
	 * Position in displayed floorplan coordinates, set once at construction and read by every
	 * share call.
	 */
	private MapPosition position;

	public PolestarSharedLocation(MapPosition absolutePosition) {
		super();
		this.position = absolutePosition;
	}

	/**
	 * Returns GPSLocation.NULL when no configuration matches the floorplan name. Otherwise
	 * altitude comes straight from the configuration, and accuracy and bearing are always 0.
	 */
	private GPSLocation resolveGpsLocationFromPosition(Context context, MapPosition position) {

		PoleStarConfigurationProvider configurationProvider = ConfigurationProviderFactory.newConfigurationProvider(context);
		PoleStarHallConfiguration configuration = configurationProvider.resolveConfigurationFromFloorplan(position.getFloorplanName());

		GPSLocation location = GPSLocation.NULL;

		if (configuration != null) {
			MapAreaSizeProvider provider = MapSizeFactory.newProvider(context);
			Rect rect = provider.getFloorplanRect(position.getFloorplanName());

			// Ratio of the displayed floorplan to the original image. For example, a 2000-wide
			// rect over a 1000-wide image gives scaleX 2, so a position x of 600 maps back to 300
			// image pixels.
			double scaleX = rect.width() / configuration.getOriginalImageWidth();
			double scaleY = rect.height() / configuration.getOriginalImageHeight();

			double adjustedX = position.getX() / scaleX;
			double adjustedY = position.getY() / scaleY;

			double altitude = configuration.getAltitude();
			// Longitude must be computed first, because getLatitude takes it as an input.
			double longitude = getLongitude(adjustedX, adjustedY, configuration);
			double latitude = getLatitude(adjustedX, configuration, longitude);
			float accuracy = 0;
			float bearing = 0;

			location = GPSLocation.newGPSLocation(accuracy, latitude, altitude, longitude, bearing);
		}

		return location;
	}

	/**
	 * Solves x = latX*lat + lonX*lon + offsetX for lat once lon is known. Only the x equation is
	 * used here, so latX must be non-zero.
	 */
	private double getLatitude(double x, PoleStarHallConfiguration configuration, double longitude) {
		return (x - configuration.getLonX() * longitude - configuration.getOffsetX()) / configuration.getLatX();
	}

	/**
	 * Solves the 2x2 system x = latX*lat + lonX*lon + offsetX, y = latY*lat + lonY*lon + offsetY
	 * for lon by Cramer's rule. The divisor is the system's determinant, so a configuration where
	 * lonY*latX equals latY*lonX gives an infinite or NaN longitude.
	 */
	private double getLongitude(double x, double y, PoleStarHallConfiguration configuration) {
		return (configuration.getLatX() * y - configuration.getLatY() * x + configuration.getOffsetX()
				* configuration.getLatY() - configuration.getOffsetY() * configuration.getLatX())
				/ (configuration.getLonY() * configuration.getLatX() - configuration.getLatY() * configuration.getLonX());
	}

	private static boolean isNotCloseToLatticePoint(Context context, GPSLocation location, MapPosition position) {
		return !isCloseToLatticePoint(context, location, position);
	}

	/**
	 * This configuration is looked up by the computed altitude, not by floorplan name. Only the x
	 * scale is used to convert the distance. For example, a resolver distance of 40 at scaleX 2 is
	 * 20 image pixels, and at 10 pixels per meter that is 2 meters. That counts as close when the
	 * maximum is 2 or more. Returns false when no configuration matches the altitude.
	 */
	private static boolean isCloseToLatticePoint(Context context, GPSLocation location, MapPosition position) {
		PositionResolver resolver = new MapPositionResolver(context);
		PoleStarConfigurationProvider configurationProvider = ConfigurationProviderFactory.newConfigurationProvider(context);
		PoleStarHallConfiguration configuration = configurationProvider.resolveConfigurationFromAltitude(location
				.getAltitude());

		boolean isClose = false;

		if (configuration != null) {
			MapAreaSizeProvider provider = MapSizeFactory.newProvider(context);
			Rect rect = provider.getFloorplanRect(position.getFloorplanName());

			float scaleX = rect.width() / (float) configuration.getOriginalImageWidth();

			float distanceInPixels = resolver.distanceFromClosestLatticePoint(position) / scaleX;
			float distanceInMeters = distanceInPixels / (float) configuration.getPixelsPerMeter();

			float maxDist = getMaxDistanceFromDB(context);

			isClose = distanceInMeters <= maxDist;
		}

		return isClose;
	}

	/**
	 * Uses the database query's integer result when the database is loaded, and otherwise the
	 * bundled resource integer. Either way the limit is a whole number of meters widened to float.
	 */
	private static float getMaxDistanceFromDB(Context context) {
		float maxDist;
		if (DatabaseService.databaseIsLoaded(context)) {
			maxDist = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_share_location_minimal_distance)
					.execForInt();
		}
		else {
			maxDist = context.getResources().getInteger(R.integer.max_distance_from_lattice_point);
		}
		return maxDist;
	}

	@Override
	public void share(Context context, ShareRequestAggregate request) {
		GPSLocation gpsLocation = resolveGpsLocationFromPosition(context, position);
		// The NULL check runs first and short-circuits, so the lattice check, which needs the
		// fix's altitude, runs only for a real fix. Either failure cancels the request instead of
		// sending it.
		if (gpsLocation.equals(GPSLocation.NULL) || isNotCloseToLatticePoint(context, gpsLocation, position)) {
			request.cancel();
		}
		else {
			// PolestarSharedLocationConverter.fromData reads these five keys back as strings and
			// parses them into numbers, so the key names must stay in step with it.
			JSONObject object = new JSONObject();
			object.put("latitude", gpsLocation.getLatitude());
			object.put("accuracy", gpsLocation.getAccuracy());
			object.put("altitude", gpsLocation.getAltitude());
			object.put("bearing", gpsLocation.getBearing());
			object.put("longitude", gpsLocation.getLongitude());
			request.putArg("geoloc", object.toJSONString()).send();
		}
	}
}
