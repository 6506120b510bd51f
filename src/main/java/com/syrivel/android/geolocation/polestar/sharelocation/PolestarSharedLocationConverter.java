/*
 * Rebuilds a map position from the JSON stored with a shared location. It normalizes the JSON
 * text, reads the five fields written by PolestarSharedLocation.share, converts them through a
 * Polestar position converter and attaches the user's full name. A JSONException, from unparseable
 * text or a missing key, yields a null position instead of propagating.
 */
package com.syrivel.android.geolocation.polestar.sharelocation;

import android.content.Context;

import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.android.geolocation.polestar.position.PolestarPositionConverterFactory;
import com.syrivel.android.geolocation.polestar.position.PositionConverter;
import com.syrivel.android.geolocation.polestar.position.PositionConverterFactory;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationConverter;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.map.coordinate.MapPosition;

import org.apache.commons.lang.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PolestarSharedLocationConverter implements SharedLocationConverter {

	/**
	 * Context used to build a new position converter on each fromData call.
	 */
	private Context context;

	public PolestarSharedLocationConverter(Context context) {
		this.context = context;
	}

	@Override
	public MapPosition fromData(SharedLocationData data) {
		MapPosition position;

		try {
			JSONObject object = new JSONObject(JSONUtils.convertStandardJSONString(data.getGeolocationJSON()));

			double accuracy = NumberUtils.toDouble(object.getString("accuracy"));
			double altitude = NumberUtils.toDouble(object.getString("altitude"));
			float bearing = NumberUtils.toFloat(object.getString("bearing"));
			double latitude = NumberUtils.toDouble(object.getString("latitude"));
			double longitude = NumberUtils.toDouble(object.getString("longitude"));

			PositionConverterFactory converterFactory = new PolestarPositionConverterFactory();
			PositionConverter converter = converterFactory.newConverter(context);
			GeolocationPosition geoPosition = converter.convert(latitude, longitude, altitude, accuracy, bearing, false);

			// The user's full name is attached so the rebuilt position identifies whose shared
			// location it is.
			position = MapPosition.newPosition(geoPosition, data.getFullName());

		}
		catch (JSONException e) {
			position = MapPosition.newNullPosition();
		}

		return position;
	}
}
