/*
 * Lets the user pick a start booth and a destination booth for way finding, and returns that
 * choice to the calling activity. onCreate builds the search bar and a filterable location list.
 * It then creates a BoothSelectionDialogPresenter, seeds it from the launching intent's extras,
 * and lets it drive the screen back through the WayFindingUI methods. Text edits filter the list,
 * while focus changes and list taps go to the presenter; the chosen pair is written as the
 * activity result under the same extra keys the intent was read with. A geolocation service runs
 * between onResume and onPause, and its latest position is kept so it can be saved on request.
 */
package com.syrivel.infrastructure.android.activity.map;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationBinder;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationService;
import com.syrivel.atouch.domain.geolocalization.GeolocationServiceFactory;
import com.syrivel.atouch.domain.geolocalization.GeolocationServiceListener;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.atouch.infrastructure.android.activity.AbstractActivity;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.wayfinding.ui.BoothSelectionDialogPresenter;
import com.syrivel.domain.wayfinding.ui.WayFindingUI;
import com.syrivel.infrastructure.android.view.ClearableEditText;
import com.syrivel.infrastructure.android.view.LocationListView;
import com.syrivel.infrastructure.android.view.map.utils.BoothSelection;

public class WayFindingActivity extends AbstractActivity implements WayFindingUI, GeolocationServiceListener {

	private ClearableEditText originLocation;
	private ClearableEditText destinationLocation;
	private LocationListView locationListView;
	private BoothSelectionDialogPresenter presenter;
	/**
	 * Latest position pushed by the geolocation service; it stays null until the first update, and
	 * while null saveLastUserLocation writes nothing.
	 */
	private GeolocationPosition lastUserPosition;
	private LinearLayout myCurrentPositionButton;
    /**
     * Created in buildView and started on each switchLocation call.
     */
    private ObjectAnimator rotationAnimation;
	
	private GeolocationService geolocationService;

    /**
     * Shared by both text fields, so every keystroke in either box re-filters the one location
     * list. It reads locationListView, which therefore has to exist before any field text changes.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //Nothing to do
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            //Nothing to do
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            locationListView.filter(s);
        }
    };
    
    /**
     * Callback the presenter uses to hand back the final origin and destination pair.
     */
    public interface WayFindingViewListener {
        void onWayFindingSelected(BoothSelection origin, BoothSelection destination);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.search_title);
		
		setContentView(R.layout.activity_location_search);
		setTitle(R.string.map_wayfinding_dialog_title);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		// buildView creates the presenter before the geolocation binder attaches; the service is
		// only held here and is started in onResume.
		buildView();
        GeolocationServiceFactory geolocationServiceFactory = PluginAbstractFactory.newGeoLocationService();
        GeolocationBinder geolocationBinder = geolocationServiceFactory.newGeoLocalizationBinder(this);
		geolocationService = geolocationBinder.attach(this);
	}

	private void buildView() {

		final LinearLayout viewContainer = (LinearLayout) findViewById(R.id.location_search_view_container);
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout wayFindingBarLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.wayfinding_bar_layout, null);

		// The bar was inflated without a parent, so its children are reachable through
		// findViewById only after this addView attaches it to the activity's layout.
		viewContainer.addView(wayFindingBarLayout, layoutParams);
		
		final ImageView switchButton = (ImageView) findViewById(R.id.switch_destination_button);
        // With both a start and a target value, every switch rotates the button from 0 to 180.
        rotationAnimation = ObjectAnimator.ofFloat(switchButton, View.ROTATION, 0, 180);
        rotationAnimation.setRepeatMode(ObjectAnimator.RESTART);
		switchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				presenter.switchLocation();
			}
		});
		
		originLocation = (ClearableEditText) findViewById(R.id.booth_origin_location);
		originLocation.setHint(getString(R.string.map_a_star_dialog_from));
		originLocation.setEllipsize(TextUtils.TruncateAt.END);
		originLocation.setHintTextColor(getResources().getColor(R.color.transparent_white));
		originLocation.setTextColor(getResources().getColor(R.color.white));
		
		originLocation.addTextChangedListener(filterTextWatcher);
		// Clearing the field with its clear control also drops the origin the presenter holds, not
		// just the visible text.
		originLocation.addTextClearedListener(new ClearableEditText.TextClearedListener() {
			
			@Override
			public void textCleared(String previousText) {
				presenter.resetStartData();
			}
		});
		
		destinationLocation = (ClearableEditText) findViewById(R.id.booth_destination_location);
		destinationLocation.setHint(getString(R.string.map_a_star_dialog_to));
		destinationLocation.setEllipsize(TextUtils.TruncateAt.END);
		destinationLocation.setHintTextColor(getResources().getColor(R.color.transparent_white));
		destinationLocation.setTextColor(getResources().getColor(R.color.white));
		
		destinationLocation.addTextChangedListener(filterTextWatcher);
		
		// Same as the origin field, but it resets the presenter's destination.
		destinationLocation.addTextClearedListener(new ClearableEditText.TextClearedListener() {
			
			@Override
			public void textCleared(String previousText) {
				presenter.resetDestinationData();
			}
		});
		
		// Order matters here: the presenter constructor receives locationListView, so the list
		// must be built first, and initPresenter then runs with every view in place.
		inflateLocationListView(viewContainer);
		initPresenter();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
    	switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            result = true;
	            break;
	        default:
	        	result = super.onOptionsItemSelected(item);
    	}
        
        return result;
    }

	private void initPresenter() {
		presenter = new BoothSelectionDialogPresenter(this, locationListView, new WayFindingViewListener() {
            
            @Override
            public void onWayFindingSelected(BoothSelection startBooth, BoothSelection endBooth) {
                // The eight extras reuse the keys read in updatePresenterFromIntent, so a caller
                // can pass this result back as the next launch's extras to restore both booths.
                // Only the result is set here; this callback does not finish the activity.
                Intent intent = new Intent();
                intent.putExtra("ORIGIN_NAME", startBooth.getName());
                intent.putExtra("ORIGIN_FOREIGN_ID", startBooth.getForeignId());
                intent.putExtra("DESTINATION_NAME", endBooth.getName());
                intent.putExtra("DESTINATION_FOREIGN_ID", endBooth.getForeignId());
                intent.putExtra("ORIGIN_SHARED_LOCATION_PHOTO", startBooth.getLocationPhoto());
                intent.putExtra("ORIGIN_SHARED_PROFILE_URL", startBooth.getLocationProfileURL());
                intent.putExtra("DESTINATION_SHARED_LOCATION_PHOTO", endBooth.getLocationPhoto());
                intent.putExtra("DESTINATION_SHARED_PROFILE_URL", endBooth.getLocationProfileURL());
                setResult(Activity.RESULT_OK, intent);
            }
        });
		
		updatePresenterFromIntent();
	}
	
	private void updatePresenterFromIntent(){
		// Without extras, both booths stay unset. With extras, any missing key yields null for
		// that value, and start and destination are passed on independently.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			final String originName = extras.getString("ORIGIN_NAME");
			final String originForeignId = extras.getString("ORIGIN_FOREIGN_ID");
            final String startSharedLocationPhoto = extras.getString("ORIGIN_SHARED_LOCATION_PHOTO");
            final String startSharedProfileURL = extras.getString("ORIGIN_SHARED_PROFILE_URL");
			presenter.setStartData(originName, originForeignId, startSharedLocationPhoto, startSharedProfileURL);
			
			final String destinationName = extras.getString("DESTINATION_NAME");
			final String destinationForeignId = extras.getString("DESTINATION_FOREIGN_ID");
            final String destinationSharedLocationPhoto = extras.getString("DESTINATION_SHARED_LOCATION_PHOTO");
            final String destinationSharedProfileURL = extras.getString("DESTINATION_SHARED_PROFILE_URL");
			presenter.setDestinationData(destinationName, destinationForeignId, destinationSharedLocationPhoto, destinationSharedProfileURL);
			
		}
	}
	private void inflateLocationListView(final LinearLayout viewContainer) {

		new SharedPreferencesWrapper(this);
		
		// Both click listeners forward a tap the same way, sending the zone's name, id, photo and
		// profile URL to the presenter. No field is named, so which box the tap fills rests with
		// the presenter's own state; zoneInfo is not used.
		locationListView = new LocationListView(this, new LocationListView.onItemClickListener() {
			
			@Override
			public void onClick(LocationListView.onItemClickListener.ZoneInfo zoneInfo, String geoZoneName, String geoZoneForeignID, final String locationPhoto, final String locationProfileURL) {
				presenter.onBoothListItemClick(geoZoneName, geoZoneForeignID, locationPhoto, locationProfileURL);
			}
		}, new LocationListView.onItemClickListener() {
			
			@Override
			public void onClick(LocationListView.onItemClickListener.ZoneInfo zoneInfo, String geoZoneName, String geoZoneForeignID, final String locationPhoto, final String locationProfileURL) {
				presenter.onBoothListItemClick(geoZoneName, geoZoneForeignID, locationPhoto, locationProfileURL);				
			}
		}, false, false);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		viewContainer.addView(locationListView, layoutParams);
		
		myCurrentPositionButton = (LinearLayout) findViewById(R.id.my_position);
		// The position button is optional in the layout; when its id is absent, no listener is
		// attached.
		if(myCurrentPositionButton != null) {
			setMyCurrentPositionListener();
		}
		
		setFieldListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The service runs only while the activity is in the foreground; it was attached in
		// onCreate, which always precedes onResume, so the field is set here.
		geolocationService.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		geolocationService.stop();
	}

	private void setMyCurrentPositionListener() {
		myCurrentPositionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	private void setFieldListener() {
		originLocation.addTextChangedListener(filterTextWatcher);

		originLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Only gaining focus is reported, telling the presenter that the origin box is now
				// being edited; losing focus is ignored.
				if (hasFocus) {
					presenter.onStartBoothBoxClick();
				}
			}
		});
		
		destinationLocation.addTextChangedListener(filterTextWatcher);
		destinationLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					presenter.onEndBoothBoxClick();
				}
			}
		});
	}
	
	@Override
	public void onLocationChanged(GeolocationPosition position) {
		// Only the most recent position is kept; each update overwrites the previous one.
		lastUserPosition = position;
	}

	@Override
	public void onLocationSelected(GeolocationPosition mapCoordinate) {
		
	}

	@Override
	public void onUserLocationUnreachable() {
		
	}

	@Override
	public void onRequireCalibration() {
		
	}

	@Override
	public void onLocationLost(GeolocationPosition lastLocation) {
		
	}
	
	@Override
	public void filterList(String s) {
		locationListView.filter(s);
	}

	@Override
	public void selectEndBoothBox() {
		// If focus actually moves, the destination box's focus listener fires and informs the
		// presenter; if the box already has focus, nothing further happens.
		destinationLocation.requestFocus();
	}

	@Override
	public void selectStartBoothBox() {
		originLocation.requestFocus();		
	}

	@Override
	public void setStartBoothBoxText(String originName, String originForeignId) {
		originLocation.setText(originName);
		// setText accepts null, but the cursor is moved to the end only for a non-null name; for
		// example, "Hall B" places it at 6.
		if(originName != null){
			originLocation.setSelection(originName.length());
		}
	}
	
	@Override
	public void setEndBoothBoxText(String destinationName, String destinationForeignId) {
		destinationLocation.setText(destinationName);
		// Same null guard as the start box; an empty name places the cursor at 0.
		if(destinationName != null){
			destinationLocation.setSelection(destinationName.length());
		}
	}

	@Override
	public String getEndBoothBoxText() {
		return destinationLocation.getText();
	}
	
	@Override
	public String getStartBoothBoxText() {
		return originLocation.getText();
	}

	@Override
	public void close() {
		this.finish();
	}

	@Override
	public void displayIdenticalBoothErrorMessage() {
		Toast.makeText(WayFindingActivity.this, R.string.map_wayfinding_error_message_identical_booths, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean userPositionAvailable() {
		return false;
	}

	@Override
	public MapPosition getLastUserPosition() {
		return null;
	}
	
	@Override
	public void switchLocation() {
        rotationAnimation.start();
	}

	@Override
	public String getMyPositionExpression() {
		return getString(R.string.map_wayfinding_my_position_button);
	}

	@Override
	public void saveLastUserLocation() {
		if(lastUserPosition != null) { 
			// Persisted only after at least one location update has arrived.
			MapPositionPersistentStorage.saveIAmHere(this, lastUserPosition);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The presenter applies its pending changes before the default back handling finishes the
		// activity, so any result it sets is in place when the activity closes.
		presenter.applyDataChange();
		super.onBackPressed();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home is routed through onBackPressed so that the presenter's applyDataChange
				// also runs for the up button. The method returns true for every item, marking
				// each as handled.
				this.onBackPressed();
				break;
	
			default:
				break;
		}

		return true;
	}
}
