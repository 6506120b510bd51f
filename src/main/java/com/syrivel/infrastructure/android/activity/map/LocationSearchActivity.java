/*
 * Lets the user pick a map location from a list filtered by typed text, and hands the chosen zone
 * back to the caller as the activity result. buildView adds the search bar, then the list, then
 * wires the edit text; each keystroke filters the list. A separate debounced Rx stream sends
 * typing statistics after a pause, and that subscription is released in onDestroy. Choosing a list
 * item sets the result, sends a click statistic and finishes. The way-finding button hands off to
 * WayFindingActivity instead, forwarding the result to this activity's caller.
 */
package com.syrivel.infrastructure.android.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.activity.AbstractActivity;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.Constants;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.ClearableEditText;
import com.syrivel.infrastructure.android.view.LocationListView;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The activity allowing to search for a location on the map.
 */
public class LocationSearchActivity extends AbstractActivity {

    private LocationListView locationListView;
    /**
     * Held so onDestroy can stop the debounced stream; without that, statistics could still be
     * sent after the activity is gone.
     */
    private Subscription searchTypingStatsSubscription;
    /**
     * Starts empty and is overwritten by the debounced callback, which runs off the main thread.
     */
    private String searchTerm = Constants.EMPTY_STRING;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.search_title);
        setContentView(R.layout.activity_location_search);

        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true); // add back button
        }

        buildView();
    }

    @Override
    protected void onDestroy() {
        if (searchTypingStatsSubscription != null) {
            // Unsubscribing before super.onDestroy drops any pending debounced event for the view
            // being destroyed.
            searchTypingStatsSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home: // back button
                // The back arrow finishes without calling setResult, so the caller receives no
                // chosen location.
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void buildView() {
        LinearLayout viewContainer = (LinearLayout) findViewById(R.id.location_search_view_container);
        // Order matters: the search bar must be in the container before initLocationListView looks
        // up its edit text by id.
        initSearchbar(viewContainer);
        initLocationListView(viewContainer);
        initWayFindingButton();
    }

    private void initSearchbar(LinearLayout viewContainer) {
        LinearLayout searchBarLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.location_selection_layout,
                viewContainer,
                false);
        LinearLayout.LayoutParams searchBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins and padding are given in raw pixels, not density-independent units.
        searchBarParams.setMargins(10, 10, 10, 0);
        searchBarLayout.setPadding(0, 10, 0, 20);
        viewContainer.addView(searchBarLayout, searchBarParams);
    }

    private void initLocationListView(LinearLayout viewContainer) {
        this.locationListView = new LocationListView(this,
                new LocationListView.onItemClickListener() {
                    @Override
                    public void onClick(LocationListView.onItemClickListener.ZoneInfo zoneInfo,
                                        String geoZoneName,
                                        String geoZoneForeignID,
                                        String sharedLocationPhoto,
                                        String sharedLocationProfileURL) {
                        // The result carries only the zone name and foreign id built by
                        // newLocationIntent.
                        setResult(Activity.RESULT_OK, newLocationIntent(geoZoneName, geoZoneForeignID));
                        sendSubmitSearchStats(zoneInfo.geoZoneType, zoneInfo.geoZoneID);
                        finish();

                    }
                },
                new LocationListView.onItemClickListener() {
                    @Override
                    public void onClick(LocationListView.onItemClickListener.ZoneInfo zoneInfo,
                                        String geoZoneName,
                                        String geoZoneForeignID,
                                        String sharedLocationPhoto,
                                        String sharedLocationProfileURL) {
                        // This second listener returns the same two extras plus the shared
                        // location photo and profile URL.
                        setResult(Activity.RESULT_OK, newLocationIntent(geoZoneName, geoZoneForeignID)
                                .putExtra("SHARED_LOCATION_PHOTO", sharedLocationPhoto)
                                .putExtra("SHARED_PROFILE_URL", sharedLocationProfileURL));
                        sendSubmitSearchStats(zoneInfo.geoZoneType, zoneInfo.geoZoneID);
                        finish();

                    }
                },
                false, false);

        viewContainer.addView(locationListView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Called here and not from buildView because the text watcher filters locationListView,
        // which is only assigned above.
        initLocationEditText();
    }

    private void initWayFindingButton() {
        ImageView wayFindingButton = (ImageView) findViewById(R.id.way_finding_button);
        wayFindingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LocationSearchActivity.this, WayFindingActivity.class);

                // Extras are prefilled only when the saved type equals the LOCATION_SEARCH_TYPE
                // ordinal; otherwise WayFindingActivity starts with no extras.
                if (SaveFindingComponent.getType(LocationSearchActivity.this) == ResultCodeType.LOCATION_SEARCH_TYPE.ordinal()) {
                    MapPosition location = SaveFindingComponent.loadStartLocation(LocationSearchActivity.this,
                            ResultCodeType.LOCATION_SEARCH_TYPE);

                    Bundle data = new Bundle();
                    // The destination is taken from the location saved by
                    // SaveFindingComponent.loadStartLocation.
                    data.putString("DESTINATION_NAME", location.getPositionName());
                    data.putString("DESTINATION_FOREIGN_ID", location.getForeignID());

                    GeolocationConstants.PositionType type = MapPositionPersistentStorage.getType(LocationSearchActivity.this);
                    // An I_AM_HERE position supplies both origin name and foreign id. Any other
                    // type except NONE supplies only the localized my-position label. NONE
                    // supplies no origin.
                    if (type == GeolocationConstants.PositionType.I_AM_HERE) {
                        GeolocationPosition geolocationPosition =
                                MapPositionPersistentStorage.load(LocationSearchActivity.this);
                        data.putString("ORIGIN_NAME", geolocationPosition.getPositionName());
                        data.putString("ORIGIN_FOREIGN_ID", geolocationPosition.getForeignID());
                    } else if (type != GeolocationConstants.PositionType.NONE) {
                        data.putString("ORIGIN_NAME",
                                getString(R.string.map_wayfinding_my_position_button));
                    }
                    intent.putExtras(data);
                }
                // FLAG_ACTIVITY_FORWARD_RESULT sends WayFindingActivity's result to whoever
                // started this activity, which is why this activity can finish right after.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
            }
        });
    }

    @NonNull
    private Intent newLocationIntent(String geoZoneName, String geoZoneForeignID) {
        Intent intent = new Intent();
        intent.putExtra("GEOZONE_NAME", geoZoneName);
        intent.putExtra("GEOZONE_FOREIGN_ID", geoZoneForeignID);
        return intent;
    }

    private void initLocationEditText() {
        ClearableEditText locationEditText = (ClearableEditText) findViewById(R.id.location_selection_box);

        locationEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        locationEditText.setHint(getString(R.string.location_search_hint));

        locationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every change, unlike the statistics, which wait for a pause in
                // typing.
                locationListView.filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });

        initSendDelayedSearchTypingStats(locationEditText);
    }

    private void initSendDelayedSearchTypingStats(ClearableEditText locationEditText) {
        // debounce emits only after 1000 ms with no new change. For example, quickly typing "hall"
        // sends one statistic for "hall" rather than four.
        searchTypingStatsSubscription = RxTextView.afterTextChangeEvents(locationEditText.getEditText())
                .debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.newThread())
                .subscribe(new Action1<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void call(TextViewAfterTextChangeEvent tCharSequenceObservable) {
                        Editable editableSearchData = tCharSequenceObservable.editable();
                        // A null editable is skipped, so searchTerm keeps its previous value.
                        if (editableSearchData != null) {
                            searchTerm = editableSearchData.toString();
                            sendTypingSearchTermStats();
                        }
                    }
                });
    }

    private void sendTypingSearchTermStats() {
        // An empty term, such as after clearing the box, sends nothing.
        if (!StringUtils.isNullOrEmpty(searchTerm)) {
            StatisticSender.send(this, EventStatType.DO_BOOTH_SEARCH, ATouchApplication.getStatisticCurrentPageId(),
                    searchTerm);
        }

    }

    private void sendSubmitSearchStats(String geoZoneType, String geoZoneID) {
        // Sends the zone type and id of the selected item, independent of the typing statistic.
        StatisticSender.send(this, EventStatType.DO_BOOTH_SEARCH_CLICKED, ATouchApplication.getStatisticCurrentPageId(),
                geoZoneType, geoZoneID);

    }
}
