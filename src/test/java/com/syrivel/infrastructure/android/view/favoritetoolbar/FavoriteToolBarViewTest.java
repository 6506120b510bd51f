/*
 * Opens the detail page of exhibitor 2 through PageActivity and clicks the buttons of its
 * favourites toolbar, checking the stored state through ShortListService and
 * FavoriteVisitableBoothDataProvider after each click. The order of clicks carries the test: a
 * shortlist click without login stores nothing, the visited button stays invisible until the
 * exhibitor is shortlisted, visited toggles on and then off, the note button broadcasts the note
 * page for the annotated entity, and a final shortlist click removes the entry and hides visited
 * again.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.activity.PageActivity;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.android.service.ShortListService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The favourites toolbar of a detail page: shortlist, visited and note buttons on the entity the
 * page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteToolBarViewTest {

    @Test
    public void shortlistVisitedAndNoteButtonsChangeTheUserData() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Created before the page opens, so the detail page loads against it.
        DatabaseService.createShowLocalizedDatabase(context);
        // the detail page of exhibitor 2, as its list row opens it
        Intent opening = new Intent(context, PageActivity.class).putExtra("PAGE_KEY", "exhibitordetail").putExtra("targetParameterValue", "2");
        Activity activity = Robolectric.buildActivity(PageActivity.class, opening).setup().get();
        // Idling lets work the page posted to the main looper finish before its buttons are looked
        // up.
        ShadowLooper.idleMainLooper();
        View shortlist = activity.findViewById(R.id.add_to_favorite_button);
        View visited = activity.findViewById(R.id.set_as_visited_button);
        // Visited is invisible while the exhibitor is not shortlisted, as the later clicks
        // confirm.
        assertEquals(View.INVISIBLE, visited.getVisibility());

        // without a login nothing is stored
        shortlist.performClick();
        assertFalse(ShortListService.isShortlisted(activity, 2, TargetType.EXHIBITOR));

        activity.getSharedPreferences("logged_user", Context.MODE_PRIVATE).edit().putBoolean("logged", true).commit();
        shortlist.performClick();
        assertTrue(ShortListService.isShortlisted(activity, 2, TargetType.EXHIBITOR));
        // The entry is stored under EXHIBITOR only; the same id under PRODUCT is not shortlisted.
        assertFalse(ShortListService.isShortlisted(activity, 2, TargetType.PRODUCT));
        assertEquals(View.VISIBLE, visited.getVisibility());

        // Reads the visited state of booth 2 after each click.
        FavoriteVisitableBoothDataProvider booths = new FavoriteVisitableBoothDataProvider(activity);
        visited.performClick();
        assertTrue(booths.isVisited(2));
        // The visited state shows flag_one_m on the button.
        assertEquals(R.drawable.flag_one_m, shadowOf(((ImageView) visited).getDrawable()).getCreatedFromResId());
        // the visited toast shows the visited icon
        assertNotNull(((BitmapDrawable) ((ImageView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastImage)).getDrawable()).getBitmap());
        visited.performClick();
        assertFalse(booths.isVisited(2));

        activity.findViewById(R.id.note_button).performClick();
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent annotate = sent.get(sent.size() - 1);
        // The note button broadcasts the note page id taken from resources, the annotated entity's
        // id as a string, and its type "exhibitor".
        assertEquals(activity.getString(R.string.app_driver_node_detail_page_id), annotate.getStringExtra("PAGE_KEY"));
        assertEquals("2", annotate.getStringExtra("com.syrivel.intent.ANNOTATED_ENTITY_ID_KEY"));
        assertEquals("exhibitor", annotate.getStringExtra("com.syrivel.intent.ANNOTATED_ENTITY_TYPE_KEY"));

        shortlist.performClick();
        assertFalse(ShortListService.isShortlisted(activity, 2, TargetType.EXHIBITOR));
        // Unshortlisting clears the entry and hides visited again.
        assertEquals(View.INVISIBLE, visited.getVisibility());
    }
}
