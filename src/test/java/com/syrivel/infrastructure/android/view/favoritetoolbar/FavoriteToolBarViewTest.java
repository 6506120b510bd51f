package com.syrivel.infrastructure.android.view.favoritetoolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasInjector;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.android.service.ShortListService;
import com.syrivel.infrastructure.android.view.data.DataListView;
import com.syrivel.infrastructure.android.view.data.DataTypeEnum;
import com.syrivel.infrastructure.plist.XMLNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The favourites toolbar of a detail page: shortlist, visited and note buttons on the entity the
 * page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteToolBarViewTest {

    @Test
    public void shortlistVisitedAndNoteButtonsChangeTheUserData() throws Exception {
        // the page was opened from an exhibitor row, which names the data type as DataListView does
        Intent opening = new Intent().putExtra("targetParameterValue", "2").putExtra(DataListView.DATA_TYPE_KEY, DataTypeEnum.EXHIBITOR);
        Activity activity = Robolectric.buildActivity(Activity.class, opening).setup().get();
        DatabaseService.createShowLocalizedDatabase(activity);
        View bar = toolbar(activity, "<item xmltype=\"item\" type=\"addToFavoriteToolbar\" entityType=\"product\"/>");
        View shortlist = bar.findViewById(R.id.add_to_favorite_button);
        View visited = bar.findViewById(R.id.set_as_visited_button);
        assertEquals(View.INVISIBLE, visited.getVisibility());

        // without a login nothing is stored
        shortlist.performClick();
        assertFalse(ShortListService.isShortlisted(activity, 2, TargetType.EXHIBITOR));

        activity.getSharedPreferences("logged_user", Context.MODE_PRIVATE).edit().putBoolean("logged", true).commit();
        shortlist.performClick();
        assertTrue(ShortListService.isShortlisted(activity, 2, TargetType.EXHIBITOR));
        assertFalse(ShortListService.isShortlisted(activity, 2, TargetType.PRODUCT));
        assertEquals(View.VISIBLE, visited.getVisibility());

        FavoriteVisitableBoothDataProvider booths = new FavoriteVisitableBoothDataProvider(activity);
        visited.performClick();
        assertTrue(booths.isVisited(2));
        assertEquals(R.drawable.flag_one_m, shadowOf(((ImageView) visited).getDrawable()).getCreatedFromResId());
        // the visited toast shows the visited icon
        assertNotNull(((BitmapDrawable) ((ImageView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastImage)).getDrawable()).getBitmap());
        visited.performClick();
        assertFalse(booths.isVisited(2));

        bar.findViewById(R.id.note_button).performClick();
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent annotate = sent.get(sent.size() - 1);
        assertEquals(activity.getString(R.string.app_driver_node_detail_page_id), annotate.getStringExtra("PAGE_KEY"));
        assertEquals("2", annotate.getStringExtra("com.syrivel.intent.ANNOTATED_ENTITY_ID_KEY"));
        assertEquals("exhibitor", annotate.getStringExtra("com.syrivel.intent.ANNOTATED_ENTITY_TYPE_KEY"));

        shortlist.performClick();
        assertFalse(ShortListService.isShortlisted(activity, 2, TargetType.EXHIBITOR));
        assertEquals(View.INVISIBLE, visited.getVisibility());
    }

    private static View toolbar(Activity activity, String xml) throws Exception {
        FavoriteToolBarView toolbar = new FavoriteToolBarView(activity,
                XMLNode.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        new IntentExtrasInjector(activity).injectDependencies(toolbar);
        final View[] added = new View[1];
        toolbar.addTo(new IViewGroup<View>() {
            @Override
            public void add(View view) {
                added[0] = view;
            }

            @Override
            public void onCompositionComplete() {
            }

            @Override
            public void addTo(IViewGroup<View> container) {
            }

            @Override
            public void apply(IViewBehavior<View> behavior, XMLNode node) {
            }

            @Override
            public void register(IEventListenerRegister register) {
            }
        });
        activity.setContentView(added[0]);
        toolbar.onResume();
        return added[0];
    }
}
