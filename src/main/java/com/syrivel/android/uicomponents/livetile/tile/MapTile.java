/*
 * Live tile that stacks a map, a placeholder image and an overlay image in its view. It fades the
 * placeholder out or in as the map reports that geolocation became available or unavailable. The
 * click action depends on whether shared preferences hold a saved floor-plan geolocation. Views
 * are created on the first bindView only and kept in fields; afterwards the map is asked, through
 * a posted Runnable, to show the saved user position.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.R;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.io.BitmapLoader;
import com.syrivel.infrastructure.android.view.map.maptile.MapLayout;

/**
 * Mapview that displays the saved user position, if available.
 * If user position is not available, a configured action is executed when clicking the Tile.
 */
class MapTile extends AbstractTile implements MapLayout.GeolocationServiceEventListener {

	private static final int PLACEHOLDER_FADE_INTERVAL_MS = 1000;
	private static final float PLACEHOLDER_ALPHA_VISIBLE = 1.0f;
	private static final float PLACEHOLDER_ALPHA_HIDDEN = 0.0f;
	private final Context context;
	private MapLayout mapView;
	private ImageView overlayView;
	private ImageView placeholderView;
	/**
	 * Last availability the map reported; it starts false, matching a placeholder shown at full
	 * alpha.
	 */
	private boolean mapViewVisible = false;
	private String actionNotGeolocated;
	private PermissionManager permissionManager;

	private String placeholderImagePath;
	private String overlayImagePath;


	MapTile(final Context context, final String title, final String label, final String action, final String actionNotGeolocated, final String placeholderImagePath, final String overlayImagePath) {
		super(title, label, action);
		this.actionNotGeolocated = actionNotGeolocated;
		this.context = context;
		this.placeholderImagePath = placeholderImagePath;
		this.overlayImagePath = overlayImagePath;
	}

	/**
	 * Resolves current action. If geolocated, common action from super class is used, if not geolocated,
	 * alternate action is used
	 * @return current action
	 */
	@Override
	public String getAction() {
		return isGeolocationAvailable() ? super.getAction() : actionNotGeolocated;
	}

	private boolean isGeolocationAvailable() {
		// Preferences are read on every call, so the action follows the latest saved floor-plan
		// id; null or empty counts as not geolocated.
		final SharedPreferencesWrapper prefs = new SharedPreferencesWrapper(context);
		final String geolocatedFloorPlanId = prefs.readString("GEOLOCATION_COORDINATE_FLOORPLAN");
		return StringUtils.isNotNullAndNotEmpty(geolocatedFloorPlanId);

	}

	@Override
	protected void bindView(final View convertView) {
		final Context context = convertView.getContext();
		final ViewGroup view = (ViewGroup) convertView;
		// mapView doubles as the already-built marker. The views are added once in the order map,
		// placeholder, overlay, so the overlay draws on top and the placeholder covers the map.
		if (mapView == null) {
			view.addView(createMapView(context));
			view.addView(createPlaceholderImage(context));
			view.addView(createOverlayImage(context));

			final View title = view.findViewById(R.id.title_id);
			if (title != null) { //title is optional
				// Raises the title above the three views just added, which would otherwise draw
				// over it.
				title.bringToFront();
			}
			permissionManager = new PermissionManager(mapView.getContext());
			// Handler() binds to the calling thread's looper, so displaySavedUserPosition runs
			// later on that thread, after the views are in the hierarchy.
			final Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
						mapView.displaySavedUserPosition();
					}
			});
		}
	}

	@Override
	public Tile applyTo(final View convertView) {
		bindView(convertView);
		// Resource id 0 removes the background, so the tile's own cell background does not show
		// around the map.
		convertView.setBackgroundResource(0);
		return this;
	}

	private View createPlaceholderImage(final Context context) {
		if (placeholderView == null) {
			placeholderView = createImageView(context, placeholderImagePath);
		}
		return placeholderView;
	}

	private View createOverlayImage(final Context context) {
		if (overlayView == null) {
			overlayView = createImageView(context, overlayImagePath);
		}
		return overlayView;
	}

	private View createMapView(final Context context) {
		if (mapView == null) {
			mapView = new MapLayout(context, this);
			mapView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		return mapView;
	}

	/**
	 * Each image is loaded from assets by name and stretched with FIT_XY to fill the tile,
	 * ignoring its aspect ratio.
	 */
	private ImageView createImageView(final Context context, final String fileName) {
		final Bitmap loadFromFile = BitmapLoader.loadFromAssetsByName(context, fileName);
		final ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setImageBitmap(loadFromFile);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}


	@Override public void onGeolocationAvailabilityChanged(boolean isAvailable) {
		// Only a change of availability starts an animation; repeated reports of the same value
		// are ignored. Example: false then true fades the placeholder to alpha 0 over 1000 ms.
		if (mapViewVisible != isAvailable) {
			mapViewVisible = isAvailable;
			placeholderView
					.animate()
					.alpha(isAvailable ? PLACEHOLDER_ALPHA_HIDDEN : PLACEHOLDER_ALPHA_VISIBLE)
					.setDuration(PLACEHOLDER_FADE_INTERVAL_MS)
					.setListener(animatorListener);
		}
	}

	/**
	 * Visibility is switched around the fade using mapViewVisible at callback time. The
	 * placeholder is made VISIBLE when a fade-in starts so it can be seen, and INVISIBLE once a
	 * fade-out has fully finished.
	 */
	private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
		@Override public void onAnimationStart(Animator animator) {
			if (!mapViewVisible) {
				placeholderView.setVisibility(View.VISIBLE);
			}
		}

		@Override public void onAnimationEnd(Animator animator) {
			if (mapViewVisible) {
				placeholderView.setVisibility(View.INVISIBLE);
			}
		}

		@Override public void onAnimationCancel(Animator animator) {
		}

		@Override public void onAnimationRepeat(Animator animator) {
		}
	};

}
