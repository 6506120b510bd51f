/*
 * Builds suggestion list adapters. newListAdapter fills placeholders in a SQL query with the
 * resolved range, the nearby geozone ids saved in preferences, and the stored position converted
 * to database coordinates. It then opens a cursor and passes it to the subclass's
 * newBackedAdapter. Subclasses build their adapter with one of the two protected helpers, which
 * wrap it in SuggestedEntityListAdapter and a bridge, optionally with an alphabetical index.
 */
package com.syrivel.suggestion.ui.datalist;

import android.content.Context;
import android.database.Cursor;
import android.widget.ListAdapter;

import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.view.datalist.DataListAdapter;
import com.syrivel.atouch.infrastructure.view.datalist.DataListViewAttribute;
import com.syrivel.atouch.infrastructure.view.datalist.ListAdapterFactory;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.utils.dataindexer.AlphabetIndexer;
import com.syrivel.map.coordinate.MapConverter;
import com.syrivel.map.coordinate.MapConvertionRatio;
import com.syrivel.suggestion.RangeResolver;

public abstract class AbstractSuggestionListAdapterFactory implements ListAdapterFactory {

  @Override
  public ListAdapter newListAdapter(Context context, String query, DataListViewAttribute attributes) {
    GeolocationPosition geolocationPosition = MapPositionPersistentStorage.load(context);
    MapConverter converter = new MapConverter(context);
    MapConvertionRatio ratio = converter.resolvePListToDatabaseConversionRatio(geolocationPosition.getFloorplan());

    SherpaPreferences preferences = SherpaPreferences.open(context);
    // These are the ids written by SuggestionResultView under the same key.
    String[] ids = preferences.getStringArray("SUGGESTION_CLOSE_GEOZONE_IDS");
    String range = Long.toString(new RangeResolver().resolve(context));

    // :near is replaced literally while the other placeholders use regex replaceAll; since none of
    // them contains regex metacharacters, they behave the same. The coordinates are converted from
    // position units to database units with the ratio for the stored floorplan.
    Cursor cursor = SQLiteQueryFactory.buildShowDataCursor(context, query.replaceAll(":range", range)
            .replace(":near", StringUtil.joinWithComma(ids))
            .replaceAll(":start_x", Float.toString(ratio.convertX(geolocationPosition.getX())))
            .replaceAll(":start_y", Float.toString(ratio.convertY(geolocationPosition.getY()))));
    return newBackedAdapter(context, cursor);
  }

  protected ListAdapter newListAdapter(Context context, Cursor cursor, DataListAdapter backedDataAdapter) {
    DataListAdapter suggestedAdapter = new SuggestedEntityListAdapter(backedDataAdapter);
    return new ListAdapterBridge(context, cursor, suggestedAdapter);
  }

  protected ListAdapter newAlphabeticallyIndexedAdapter(Context context, Cursor cursor, DataListAdapter backedDataAdapter) {
    DataListAdapter suggestedAdapter = new SuggestedEntityListAdapter(backedDataAdapter);
    // Sections are keyed on the first letter of the "name" column, and getColumnIndexOrThrow fails
    // if the query does not select that column.
    IndexedListAdapter adapter = new IndexedListAdapter(suggestedAdapter, new AlphabetIndexer(cursor, cursor.getColumnIndexOrThrow("name"), "ABCDEFGHIJKLMNOPQRSTUVWXYZ"));
    return new IndexedListAdapterBridge(context, cursor, adapter);
  }

  /**
   * Implementations choose between the plain and the alphabetically indexed helper.
   */
  protected abstract ListAdapter newBackedAdapter(Context context, Cursor cursor);

  /**
   * Returns the enum constant name, for example "EXHIBITOR".
   */
  protected String getTypeAsString() {
    return getType().toString();
  }

  protected abstract DataTypeEnum getType();
}
