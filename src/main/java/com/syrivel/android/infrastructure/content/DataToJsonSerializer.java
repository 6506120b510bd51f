/*
 * Builds the JSON strings sent for synchronization by running SQL requests held in string
 * resources and turning each result row into a JSON object. Both public builders include the dirty
 * records array, and the full builder adds the record timestamps array. When dev mode is on in the
 * preferences, each request is swapped for its "no_request" resource variant. Each query's cursor
 * is read from the first row to the last and is then closed before the array is returned.
 */
package com.syrivel.android.infrastructure.content;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * This class is used for building the Json sync string
 */
public class DataToJsonSerializer {
	private static final String LOG_TAG = DataToJsonSerializer.class.getSimpleName();
	
	/**
	 * Serves both as an output key and as the column name looked up in the timestamp query's
	 * cursor, so that query must return a column with this exact name.
	 */
	private static final String TAG_TIMESTAMP = "timestamp";
	private static final String TAG_SHERPA_KEYS = "sherpa_keys";
	private static final String TAG_RECORD_TIMESTAMP = "record_timestamps";
	private static final String TAG_DIRTY_RECORDS = "dirty_records";
	
	/**
	 * Creates the JSON data for light synchronization
	 */
	public static String buildPartialSync(Context context) {
		// The output has the shape {"dirty_records":[...]}, and the array is empty when no rows
		// match.
		final JSONObject jsonObject = new JSONObject();
		
		final JSONArray dirtyRecordsData = getDirtyRecords(context);
		jsonObject.put(TAG_DIRTY_RECORDS, dirtyRecordsData);
		
		return jsonObject.toString();
	}
	
	/**
	 * Creates the JSON data for full synchronization
	 */
	public static String buildFullSync(Context context) {
		final JSONObject jsonObject = new JSONObject();
		
		final JSONArray dirtyRecordsData = getDirtyRecords(context);
		jsonObject.put(TAG_DIRTY_RECORDS, dirtyRecordsData);
		
		// The full payload adds "record_timestamps". The key order in the output is not fixed,
		// because the JSON object is a map.
		final JSONArray recordTimeStampData = getRecordTimestamps(context);
		jsonObject.put(TAG_RECORD_TIMESTAMP, recordTimeStampData);
		
		return jsonObject.toString();
	}
	
	private static JSONArray getRecordTimestamps(Context context) {
		String requestText = getRecordTimestampRequest(context);
		final JSONArray resultRows = new JSONArray();
		
		final SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, requestText);
		final Cursor cursor = query.execForCursor();
		
		// The column indexes are looked up once, before the row loop. Both the count check and
		// moveToFirst guard against an empty result, which leaves the returned array empty.
		if (cursor.getColumnCount() > 0) {
			final int timestampColumnIndex = cursor.getColumnIndex(TAG_TIMESTAMP);
			final int sherpaKeysColumnIndex = cursor.getColumnIndex(TAG_SHERPA_KEYS);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					
					do {
						final JSONObject currentRow = getTimestampRow(cursor, timestampColumnIndex, sherpaKeysColumnIndex);
						resultRows.add(currentRow);
                    } while (cursor.moveToNext());
				}
			}
		}
		cursor.close();
		return resultRows;
	}
	
	/**
	 * Example: the row timestamp "t", sherpa_keys "a,b" becomes
	 * {"timestamp":"t","sherpa_keys":["a","b"]}. When the keys are null or empty, the
	 * "sherpa_keys" entry is left out entirely, and split drops trailing empty pieces, so "a,b,"
	 * also gives ["a","b"].
	 */
	private static JSONObject getTimestampRow(Cursor cursor, int timestampIndex, int sherpaKeysIndex) {
		
		final JSONObject currentRow =  new JSONObject();

		currentRow.put(TAG_TIMESTAMP, cursor.getString(timestampIndex));
		final String sherpaKeys = cursor.getString(sherpaKeysIndex);
		if (StringUtils.isNotNullAndNotEmpty(sherpaKeys)) {
			final String[] keys = sherpaKeys.split(",");
			final JSONArray keysJson = new JSONArray();
			for (String key : keys) {
				keysJson.add(key);
			}
			currentRow.put(TAG_SHERPA_KEYS, keysJson);
		}
		
		return currentRow;
	}
	
	private static String getRecordTimestampRequest(Context context) {
		return SherpaPreferences.isDevModeActivated(context)
				? context.getString(R.string.sql_req_sync_no_request_record_timestamps)
				: context.getString(R.string.sql_req_sync_record_timestamps);
	}
	
	/**
	 * Unlike the timestamp query, each row keeps every column the request returns, so the output
	 * fields follow the SQL select list.
	 */
	private static JSONArray getDirtyRecords(Context context) {
		String requestText = getDirtyRecordsRequest(context);
		final JSONArray resultRows = new JSONArray();
		
		final SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, requestText);
		final Cursor cursor = query.execForCursor();
		
		if (cursor.getColumnCount() > 0) {
			if (cursor.getCount() > 0) {
				final String[] columnNames = cursor.getColumnNames();
				if (cursor.moveToFirst()) {
					
					do {
						final JSONObject currentRow = extractRow(cursor, columnNames);
						resultRows.add(currentRow);
                    } while (cursor.moveToNext());
				}
			}
		}
		cursor.close();
		return resultRows;
	}

	/**
	 * Converts the current cursor row to JSON; "pl_dt" columns are reformatted
	 * as SQL dates and empty values become null.
	 */
	private static JSONObject extractRow(Cursor cursor, String[] columnNames) {
		final JSONObject currentRow =  new JSONObject();
		// The counter i runs alongside the for-each loop so the same position can be read by index
		// from the cursor, and it must advance exactly once per column name.
		int i = 0;
		for (String columnName : columnNames) {
			String value = cursor.getString(i);
			try {
				final String lowerName = cursor.getColumnName(i).toLowerCase();
				// The name is lowercased first, so a column such as "PL_DT_START" also matches the
				// prefix.
				if (lowerName.startsWith("pl_dt")) {
					// The stored value is parsed as a date-time and reformatted with the cached
					// SQL date format. If anything here throws, the error is logged and the raw
					// string read above is kept.
					value = SimpleDateFormatCache.getSQLDateFormat()
							.format(SQLiteQueryUtils.parseDateTime(
									cursor, cursor.getColumnName(i), null));
				}
			} catch (Exception e) {
				Logger.getLogger().e(DataToJsonSerializer.class, e.getLocalizedMessage(), e);
			}
			// Null and empty strings both become JSON null, so the key is still present in the row
			// object.
			currentRow.put(columnName, StringUtils.isNullOrEmpty(value) ? null : value);
			i++;
		}
		return currentRow;
	}
	
	private static String getDirtyRecordsRequest(Context context) {
		return SherpaPreferences.isDevModeActivated(context)
				? context.getString(R.string.sql_req_sync_no_request_dirty_records)
				: context.getString(R.string.sql_req_sync_dirty_records);
	}

}
