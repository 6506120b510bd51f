/*
 * Lets the user pick an exhibitor booth from a filterable list and hands the choice back to the
 * calling activity as a result. On creation it builds a search bar above an ExhibitorListView, and
 * every text change in the search box is passed to the list's filter; optional intent extras can
 * preset the hint or the starting search text. Tapping an entry copies its six values into fields,
 * returns them as RESULT_OK extras and finishes. When the caller set SAVE_TO_CURRENT_LOCATION_KEY,
 * the booth is also stored through a location serializer and a statistic is sent. A caller turns
 * the returned intent back into a map location with the static builder.
 */
package com.syrivel.android.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.activity.AbstractActivity;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.map.location.IMapLocation;
import com.syrivel.domain.map.location.MapLocation;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.utils.SerializerFactory;
import com.syrivel.infrastructure.android.view.ClearableEditText;
import com.syrivel.infrastructure.android.view.ExhibitorListView;

public class LocationSelectionActivity extends AbstractActivity {

    /**
     * Result extra key for the geozone id, read back by buildLocationFromLocationSelectionResult
     * together with the two foreign id keys.
     */
    public static final String BOOTH_GEO_ZONE_ID = "boothGeoZoneId";

    /**
     * Values of the last tapped entry; the click listener fills all of them before the result
     * intent reads them.
     */
    private String boothNumber = "";
    private String exhibitorName = "";
    private String boothForeignObjectId = "";
    private String exhibitorForeignId = "";
    private String geozoneId = "";
    private int exhibitorID = 0;

    public static final String BOOTH_NUMBER = "boothNumber";
    public static final String EXHIBITOR_FOREIGN_ID = "exhibitorForeignId";
    public static final String EXHIBITOR_NAME = "exhibitorName";
    public static final String EXHIBITOR_ID = "exhibitorId";
    public static final String BOOTH_FOREIGN_OBJECT_ID = "foreignObjectId";

    /**
     * Optional input extras read in buildView; the save flag is read as a boolean that defaults to
     * false when it is absent.
     */
    public static final String INTENT_KEY_CUSTOM_HINT_TEXT = "INTENT_KEY_CUSTOM_HINT_TEXT";
    public static final String INTENT_KEY_DEFAULT_SEARCH = "INTENT_KEY_DEFAULT_SEARCH";
    public static final String SAVE_TO_CURRENT_LOCATION_KEY = "SAVE_TO_CURRENT_LOCATION_KEY";

    /**
     * Assigned in buildView before the text watcher is attached, because the watcher and
     * hideKeyboard both use it.
     */
    private ExhibitorListView exhibitorListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);
        buildView();
    }

    private void buildView() {
        LinearLayout viewContainer = (LinearLayout) findViewById(R.id.location_search_view_container);

        //the listview with the exhibitors
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        //the custom selection layout is located on top
        LinearLayout searchBarLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.location_selection_layout, null);
        LinearLayout.LayoutParams searchBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Side and top margins of 10 with no bottom margin, so the list added later sits right
        // under the search bar.
        searchBarParams.setMargins(10, 10, 10, 0);
        searchBarLayout.setPadding(0, 10, 0, 20);

        ImageView wayFindingButton = (ImageView) searchBarLayout.findViewById(R.id.way_finding_button);
        // The way-finding button that comes with the inflated search bar layout is hidden on this
        // screen.
        wayFindingButton.setVisibility(View.GONE);

        viewContainer.addView(searchBarLayout, searchBarParams);

        //the content of the location layout is the dynamic exhibitors listview
        this.exhibitorListView = new ExhibitorListView(this, new ExhibitorListView.ExhibitorListOnClickListener() {
            @Override
            public void onClick(String exhibitorName, String boothNumber, String boothForeignObjectId, String geozoneId, int exhibitorID, String exhibitorForeignId) {
                LocationSelectionActivity.this.exhibitorName = exhibitorName;
                LocationSelectionActivity.this.boothNumber = boothNumber;
                LocationSelectionActivity.this.boothForeignObjectId = boothForeignObjectId;
                LocationSelectionActivity.this.geozoneId = geozoneId;
                LocationSelectionActivity.this.exhibitorID = exhibitorID;
                LocationSelectionActivity.this.exhibitorForeignId = exhibitorForeignId;

                // finish() does not end this callback, so the optional save below still runs after
                // the result has been set.
                LocationSelectionActivity.this.returnSelectedExhibitorToParentActivity();

                boolean saveCurrentLocation = getIntent().getBooleanExtra(SAVE_TO_CURRENT_LOCATION_KEY, false);

                if (saveCurrentLocation) {
                    persistSelectedExhibitorBoothInSharedPreferences();
                    // The statistic carries the booth's foreign object id as its value.
                    StatisticSender.send(LocationSelectionActivity.this, EventStatType.SET_LOCATION, "Map:FloorplanHelper", boothForeignObjectId);
                }
            }
        });

        //add the filter functionality
        ClearableEditText boothLocationEditText = (ClearableEditText) findViewById(R.id.location_selection_box);
        // Default hint, replaced below when the caller supplies a custom hint extra.
        boothLocationEditText.setHint(getString(R.string.session_selection));
        boothLocationEditText.addTextChangedListener(this.filterTextWatcher);
        Bundle extra = getIntent().getExtras();
        if (extra != null && extra.containsKey(INTENT_KEY_CUSTOM_HINT_TEXT)) {
            boothLocationEditText.setHint(extra.getString(INTENT_KEY_CUSTOM_HINT_TEXT));
        }
        if (extra != null && extra.containsKey(INTENT_KEY_DEFAULT_SEARCH)) {
            // Setting the default search text fires the watcher attached above, so the list opens
            // already filtered by it.
            boothLocationEditText.setText(extra.getString(INTENT_KEY_DEFAULT_SEARCH));
        }

        //show it
        viewContainer.addView(this.exhibitorListView, layoutParams);
    }

    /**
     * This method persists the selected exhibitor booth into the shared preferences.
     */
    private void persistSelectedExhibitorBoothInSharedPreferences() {
        // Only the booth object id, geozone id and exhibitor foreign id are persisted; name, booth
        // number and numeric id are not.
        IMapLocation mapLocation = MapLocation.build(this.boothForeignObjectId, this.geozoneId, this.exhibitorForeignId);
        IBundle bundle = SerializerFactory.createLocationSerializer(this);
        mapLocation.storeIn(bundle);
    }

    private TextWatcher filterTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change passes the whole current text to the list's filter, not just the edited
            // part.
            LocationSelectionActivity.this.exhibitorListView.filter(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * This method propagates the selected values (exhibitor information)
     * back to the parent activity.
     */
    protected void returnSelectedExhibitorToParentActivity() {
        // The result carries all six selected values under the public key constants.
        Intent resultIntent = new Intent();

        resultIntent.putExtra(BOOTH_NUMBER, this.boothNumber);
        resultIntent.putExtra(EXHIBITOR_NAME, this.exhibitorName);
        resultIntent.putExtra(BOOTH_FOREIGN_OBJECT_ID, this.boothForeignObjectId);
        resultIntent.putExtra(BOOTH_GEO_ZONE_ID, this.geozoneId);
        resultIntent.putExtra(EXHIBITOR_ID, this.exhibitorID);
        resultIntent.putExtra(EXHIBITOR_FOREIGN_ID, this.exhibitorForeignId);
        // The keyboard is hidden before finishing, using the list's window token.
        hideKeyboard();
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY leaves the keyboard up if it was opened explicitly.
        imm.hideSoftInputFromWindow(exhibitorListView.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Rebuilds a location from three of the returned extras; getStringExtra yields null for any
     * key the intent lacks.
     */
    public static IMapLocation buildLocationFromLocationSelectionResult(Intent resultData) {

        String boothForeignObjectId = resultData.getStringExtra(LocationSelectionActivity.BOOTH_FOREIGN_OBJECT_ID);
        String boothGeozoneId = resultData.getStringExtra(LocationSelectionActivity.BOOTH_GEO_ZONE_ID);
        String exhibitorForeignObjectId = resultData.getStringExtra(LocationSelectionActivity.EXHIBITOR_FOREIGN_ID);

        IMapLocation location = MapLocation.build(boothForeignObjectId, boothGeozoneId, exhibitorForeignObjectId);
        return location;
    }
}
