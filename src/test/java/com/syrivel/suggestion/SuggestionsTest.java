/*
 * Robolectric tests of the near-me suggestions, each run after setUp has created the show's
 * localized database. The first test opens the "nearme" page, sees it ask for a location, saves a
 * position near A101 and resumes the page to get the close geozone ids in preferences. It then
 * opens the "nearmedeals" page and checks the single row and the deep link its click broadcasts.
 * The second test posts start and stop events on the application's bus to get the suggestion
 * service's start intent. It runs that service by hand and checks the count it stores and when it
 * is stopped.
 */
package com.syrivel.suggestion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.atouch.infrastructure.android.intentdecorator.GeoLocationRequestActivity;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.activity.PageActivity;
import com.syrivel.infrastructure.android.view.data.DataListView;
import com.syrivel.suggestion.service.SuggestionService;
import com.syrivel.suggestion.ui.SuggestionResultView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Supplier;

/**
 * The near-me suggestions: the overview finds the geozones around the user's place, the
 * suggested deals list shows what is there, and the suggestion service counts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

    /** Next to booth A101 and room R1 of hall A, in map units. */
    private static final DefaultGeolocationPosition NEAR_A101 =
            new DefaultGeolocationPosition(MapPosition.newPosition(43f, 64f, "hall_a"));

    private Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Runs before each test, so both tests find the localized show database in place.
        DatabaseService.createShowLocalizedDatabase(context);
    }

    @Test
    public void theOverviewLocatesTheUserThenTheDealsNearbyAreListed() {
        ActivityController<PageActivity> overview = Robolectric.buildActivity(PageActivity.class,
                new Intent(context, PageActivity.class).putExtra("PAGE_KEY", "nearme")).setup();
        // Runs the work the page posted to the main thread before anything is checked.
        ShadowLooper.idleMainLooper();
        // The found view must be exactly SuggestionResultView, not a subclass; if none is found,
        // find returns null and getClass throws instead of failing the assertion.
        assertEquals(SuggestionResultView.class, find(overview.get().getWindow().getDecorView(), SuggestionResultView.class).getClass());
        // With no position saved yet, the overview's first started activity is the geolocation
        // request.
        assertEquals(GeoLocationRequestActivity.class.getName(),
                shadowOf(context).getNextStartedActivity().getComponent().getClassName());

        MapPositionPersistentStorage.saveIAmHere(context, NEAR_A101);
        // Pausing and resuming runs the page's resume path again, now with the saved position to
        // read.
        overview.pause().resume();
        ShadowLooper.idleMainLooper();
        // Geozones 1 and 6 are the ones stored as close to NEAR_A101.
        assertArrayEquals(new String[] {"1", "6"}, SherpaPreferences.open(context).getStringArray("SUGGESTION_CLOSE_GEOZONE_IDS"));

        PageActivity deals = Robolectric.buildActivity(PageActivity.class,
                new Intent(context, PageActivity.class).putExtra("PAGE_KEY", "nearmedeals")).setup().get();
        ShadowLooper.idleMainLooper();
        DataListView list = find(deals.getWindow().getDecorView(), DataListView.class);
        ListAdapter adapter = list.getAdapter();
        assertEquals(1, adapter.getCount());
        // The row is built straight from the adapter; no list layout pass is needed to inspect it.
        View row = adapter.getView(0, null, list);
        assertEquals("20% off drills", ((TextView) row.findViewById(R.id.db_name)).getText().toString());
        // Compares the resource id the drawable was created from, not the pixels.
        assertEquals(R.drawable.suggestion_nearme2_white,
                shadowOf(((ImageView) row.findViewById(R.id.suggestion_target)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.datalist_item_frame).performClick();
        // Only the most recent broadcast is checked, so broadcasts sent earlier in the test do not
        // matter.
        assertEquals("pga2017://DEALdetail/1", shadowOf(context).getBroadcastIntents()
                .get(shadowOf(context).getBroadcastIntents().size() - 1).getDataString());
    }

    @Test
    public void theBadgeServiceCountsTheSuggestionsAroundTheUser() {
        // the updater is a registered plugin listening on the application's bus; the loader starts
        // before the show is set up, the home page after it, then the loader stops
        ATouchApplication application = ATouchApplication.asAtouchApp(context);
        application.postApplicationEvent(new OnStartEvent());
        SherpaPreferences.open(context).setApplicationLoaderActivityFinished();
        application.postApplicationEvent(new OnStartEvent());
        // Other plugins' services may start on the same events; next skips their intents.
        Intent start = next(SuggestionService.class, shadowOf(context)::getNextStartedService);
        application.postApplicationEvent(new OnStopEvent());
        // The first stop event must not stop the suggestion service.
        assertNull(next(SuggestionService.class, shadowOf(context)::getNextStoppedService));

        // Robolectric records the start but never runs the service, so the recorded intent is
        // replayed into a service built here.
        SuggestionService service = Robolectric.buildService(SuggestionService.class, start).create().startCommand(0, 1).get();
        service.onLocationSelected(NEAR_A101);
        // One suggestion lies around NEAR_A101.
        assertEquals(1, SherpaPreferences.open(context).getInt("NEAR_ME_TOTAL_SUGGESTIONS"));

        application.postApplicationEvent(new OnStopEvent());
        // The second stop event, unlike the first, stops the service.
        assertNotNull(next(SuggestionService.class, shadowOf(context)::getNextStoppedService));
    }

    /** The next intent for the service, skipping those of other listeners' services, or null. */
    private static Intent next(Class<?> service, Supplier<Intent> intents) {
        // Draws from the supplier until it returns null; intents skipped for other services are
        // used up and cannot be read again.
        for (Intent intent = intents.get(); intent != null; intent = intents.get()) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Depth-first: the view itself, then each child in order; the first match wins, and null means
     * no view of the type.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
