/*
 * A list view that keeps the set of nearby geozone ids up to date by alternating between two
 * phases. In the first phase it launches a geolocation request activity. In the next phase it
 * reads the stored map position, finds the geozones around it and saves their local ids in
 * preferences under "SUGGESTION_CLOSE_GEOZONE_IDS". The geoZoneRefreshIsRequired flag picks the
 * phase, and both resume events and the menu's refresh action drive it. Returning via back
 * navigation skips the request and goes straight to the refresh.
 */
package com.syrivel.suggestion.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.syrivel.android.common.animation.SimpleAnimationListener;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.intentdecorator.GeoLocationRequestActivity;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.event.OnResumeEventListener;
import com.syrivel.domain.event.onMenuEventListener;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.geozone.repository.GeoZoneCollection;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.view.list.CustomListView;
import com.syrivel.infrastructure.plist.XMLNode;
import com.syrivel.suggestion.R;
import com.syrivel.suggestion.SuggestedGeoZoneRepository;

import java.util.List;

public class SuggestionResultView extends CustomListView implements OnResumeEventListener, onMenuEventListener, View.OnClickListener {

  /**
   * Placeholder in the SQL resource that is bound to the array of geozone foreign ids.
   */
  private static final String FOREIGN_IDS_TOKEN = ":foreignids";

  /**
   * One animation instance is shared by the resume path, which starts or cancels it, and by the
   * refresh action view, which plays it.
   */
  private final Animation loadingAnimation;
  /**
   * True means the next refreshView call launches a location request; false means it reads the
   * stored position. It starts true, so the first resume asks for a location.
   */
  private boolean geoZoneRefreshIsRequired = true;

  public SuggestionResultView(Context context, XMLNode node) {
    super(context, node);
    loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.blinking);
  }

  @Override
  public void onResume() {
    refreshView();
  }

  // Alternates between requesting a new location and refreshing the nearby geozones once it is back.
  private void refreshView() {
    // When the application reports a return from back navigation, the refresh branch runs even if
    // a request was due, and the flag is set back to true.
    boolean comeFromHistory = ((ATouchApplication) getContext().getApplicationContext()).cameFromBack();
    if(geoZoneRefreshIsRequired && !comeFromHistory) {
      loadingAnimation.start();
      startGeolocationRequestActivity();
      // Flipping here makes the resume that follows the request activity take the else branch. For
      // example, resume 1 sends a request and sets the flag to false; resume 2 refreshes the ids
      // and sets it to true.
      geoZoneRefreshIsRequired = false;
    } else {
      loadingAnimation.cancel();
      refreshGeoZoneIds();
      geoZoneRefreshIsRequired = true;
    }
  }

  private void refreshGeoZoneIds() {
    // Results depend on whatever position was last persisted in MapPositionPersistentStorage.
    GeolocationPosition geolocationPosition = MapPositionPersistentStorage.load(getContext());

    SuggestedGeoZoneRepository repository = new SuggestedGeoZoneRepository(getContext());
    GeoZoneCollection geoZones = repository.findAllGeoZoneIdsInArea(geolocationPosition.getX(), geolocationPosition.getY(), geolocationPosition.getFloorplan());

    SherpaPreferences preferences = SherpaPreferences.open(getContext());
    // The repository yields foreign ids, which are mapped to local ids through SQL.
    String[] ids = retrieveAllGeoZoneIds(geoZones.getForeignIds());
    // AbstractSuggestionListAdapterFactory reads this same key to fill its :near placeholder, so
    // both must stay identical.
    preferences.storeStringArray("SUGGESTION_CLOSE_GEOZONE_IDS", ids);
  }

  private String[] retrieveAllGeoZoneIds(String[] geoZoneForeignIds) {
    List<String> ids = SQLiteQueryFactory.buildShowDataQuery(getContext(), R.string.sql_select_geozone_ids_by_foreignids)
                                         .addStringArrayParam(FOREIGN_IDS_TOKEN, geoZoneForeignIds)
                                         .list(new SQLiteQuery.SqliteTemplate<String>() {
      @Override
      public String execute(Cursor cursor) throws Exception {
        return cursor.getString(cursor.getColumnIndex("id"));
      }
    });
    // If no row matches, the result is an empty array, not null.
    return ids.toArray(new String[ids.size()]);
  }

  private void startGeolocationRequestActivity() {
    Intent activityIntent = new Intent(getContext(), GeoLocationRequestActivity.class);
    // Android requires this flag when an activity is started from a context that is not an
    // Activity.
    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activityIntent.putExtra("DECORATE_INTENT_KEY", DecoratedIntent.NULL);
    getContext().startActivity(activityIntent);
  }

  @Override
  public void register(IEventListenerRegister register) {
    // The casts select which registerListener overload receives this view.
    register.registerListener((OnResumeEventListener) this);
    register.registerListener((onMenuEventListener) this);
    register.register(this);
  }

  @Override
  public void onCreateOptionsMenu(Activity activity, Menu menu) {
    MenuInflater inflater = activity.getMenuInflater();
    inflater.inflate(R.menu.suggestion_menu, menu);
    // Clicks on the refresh action view go to onClick below.
    menu.findItem(R.id.refresh_location_button_id).getActionView().setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    v.startAnimation(loadingAnimation);
    loadingAnimation.setAnimationListener(new SimpleAnimationListener() {
      @Override
      public void onAnimationEnd(Animation animation) {
        v.clearAnimation();
      }
    });
    // A click goes through the same alternation as a resume, so depending on the flag it either
    // requests a location or refreshes the ids.
    refreshView();
  }
}
