/*
 * Builds a whole page from an inline XML description and checks the view tree and the navigation
 * it produces. XMLNode parses the text into a tree, and AppDriverStandardViewFactory walks that
 * tree. An AndroidViewProvider over a plain activity supplies the Android view for each item type.
 * The test then taps two icons and reads the broadcasts the application received. It covers items
 * that are dropped (hidden on Android, unknown types, one list entry) as well as badge and target
 * wiring.
 */
package com.syrivel.infrastructure.android.appdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.syrivel.android.R;
import com.syrivel.domain.appdriver.AppDriverStandardViewFactory;
import com.syrivel.infrastructure.android.event.PageEventListenerRegister;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.FeedReaderView;
import com.syrivel.infrastructure.android.view.GridBadgeCellView;
import com.syrivel.infrastructure.android.view.GridView;
import com.syrivel.infrastructure.android.view.PageView;
import com.syrivel.infrastructure.android.view.ScrollView;
import com.syrivel.infrastructure.android.view.list.CustomListView;
import com.syrivel.infrastructure.android.view.search.SearchViewItem;
import com.syrivel.infrastructure.plist.XMLNode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidViewProviderTest {

    /**
     * There are five page items: an icon grid with four icons, a scroll view with two texts, a
     * feed reader, a list with two entries and an item of an unknown type. The badge and feed URLs
     * point at a loopback address.
     */
    private static final String PAGE = "<page xmltype='page' id='p' title='P'><items xmltype='items'>"
            + "<item xmltype='item' type='iconView'><items xmltype='items'>"
            + "<item xmltype='item' type='icon' title='Exhibitors' targetRef='exhibitors'/>"
            + "<item xmltype='item' type='icon' title='Deal' targetRef='dealdetail' targetParameter='4'/>"
            + "<item xmltype='item' type='icon' title='Web only' hideOnAndroid='true'/>"
            + "<item xmltype='item' type='icon' title='Inbox' badgeURL='http://127.0.0.1:1/badge'/>"
            + "</items></item>"
            + "<item xmltype='item' type='scrollView'><items xmltype='items'>"
            + "<item xmltype='item' type='text' title='One'/><item xmltype='item' type='text' title='Two'/>"
            + "</items></item>"
            + "<item xmltype='item' type='feedReader' url='http://127.0.0.1:1/feed'/>"
            + "<item xmltype='item' type='listView'><items xmltype='items'>"
            + "<item xmltype='item' title='Exhibitors' targetRef='searchResultExhibitorsMenu'/>"
            + "<item xmltype='item' title='Nothing' targetRef='SearchResultMenu'/>"
            + "</items></item>"
            + "<item xmltype='item' type='noSuchType'/>"
            + "</items></page>";

    @Test
    public void buildsEachPageItemWithItsViewAndTarget() throws Exception {
        // A bare Activity is enough as the provider's context, and its application collects the
        // broadcasts checked at the end.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XMLNode page = XMLNode.parse(new ByteArrayInputStream(PAGE.getBytes(StandardCharsets.UTF_8)));

        View built = (View) new AppDriverStandardViewFactory<View>(new AndroidViewProvider(activity),
                new AndroidViewFactoryListener(), new PageEventListenerRegister()).buildView(page);

        PageView pageView = (PageView) built;
        assertEquals(R.id.iview_page_container, pageView.getId());
        // the unknown item adds nothing
        assertEquals(4, pageView.getChildCount());
        GridView grid = (GridView) pageView.getChildAt(0);
        // Four icons minus the hideOnAndroid one leave 3 cells in XML order. The badgeURL icon
        // therefore lands at index 2 as a GridBadgeCellView.
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(grid.getAdapter().getItem(2) instanceof GridBadgeCellView);
        // The scroll view holds one ViewGroup child, which holds one view per text item, here 2.
        assertEquals(2, ((ViewGroup) ((ScrollView) pageView.getChildAt(1)).getChildAt(0)).getChildCount());
        assertTrue(pageView.getChildAt(2) instanceof FeedReaderView);
        CustomListView list = (CustomListView) pageView.getChildAt(3);
        // Only one of the two list entries survives, and it becomes a SearchViewItem.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0) instanceof SearchViewItem);

        // touching an icon opens its target page, with its parameter
        ((View) grid.getAdapter().getItem(0)).performClick();
        ((View) grid.getAdapter().getItem(1)).performClick();
        // The clicks arrive as application broadcasts in click order. The page id is under
        // NavigationIntentFactory.PAGE_KEY and targetParameter is the string extra
        // "targetParameterValue", so "4" belongs to the second icon's dealdetail target.
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals("exhibitors", broadcasts.get(0).getStringExtra(NavigationIntentFactory.PAGE_KEY));
        assertEquals("dealdetail", broadcasts.get(1).getStringExtra(NavigationIntentFactory.PAGE_KEY));
        assertEquals("4", broadcasts.get(1).getStringExtra("targetParameterValue"));
    }
}
