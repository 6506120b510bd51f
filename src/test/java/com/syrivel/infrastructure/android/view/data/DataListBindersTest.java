/*
 * Builds DataListView instances straight from inline XML item definitions carrying SQL, against
 * the localized show database created before each test, and drives their rows through the list
 * adapter. The deal test checks the bound exhibitor text and flag, the star toggling the shortlist
 * once the login flag is in preferences, a row tap broadcasting the detail page with the row id,
 * and group selection re-sorting rows and sections. The article test checks that opening an
 * article stores a read status and that the next resume hides its unread marker. All helpers share
 * the one activity, and broadcasts are read from its application shadow.
 */
package com.syrivel.infrastructure.android.view.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.domain.entity.userdata.ReadStatus;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.ShortListService;
import com.syrivel.infrastructure.plist.XMLNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Data lists no list adapter plugin serves, bound by the view binders: deals with their star and
 * sort groups, articles with their read state, notes opening the note editor.
 */
@RunWith(RobolectricTestRunner.class)
public class DataListBindersTest {

    /**
     * Built fresh in setUp; it is the context for the lists, the database, the preferences and the
     * broadcast lookup.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs before every test, so each test starts from the same show rows the SQL reads.
        DatabaseService.createShowLocalizedDatabase(activity);
    }

    @Test
    public void dealStarTogglesTheShortlistAndGroupsSortTheList() throws Exception {
        // The EXISTS subquery yields whether an undeleted shortlist user_data row exists for each
        // deal, and the aliases give the columns the names the assertions later read back; "&lt;"
        // is the XML escape of "<". Two groups are declared: names alphabetically, and start date
        // descending.
        DataListView deals = list("<item xmltype=\"item\" type=\"data\" dataType=\"deal\" targetRef=\"dealdetail\" targetParameterName=\"id\">"
                + "<sql>SELECT d.id, d.name AS name, d.featured, d.start_dt, e.name AS exhibitor, d.flag_1 AS FLAG_1, "
                + "EXISTS (SELECT 1 FROM user_data u WHERE u.target_id = d.id AND u.target_type = 'exhibitor_deal' "
                + "AND u.class = 'flag_ex' AND u.group_name = 'shortlist' AND u.delete_dt &lt;= 0) AS shortlist "
                + "FROM exhibitor_deal d JOIN exhibitor e ON e.id = d.exhibitor_id ORDER BY d.name</sql>"
                + "<groups><group label=\"Name\" type=\"alpha\"><field name=\"name\"/></group>"
                + "<group label=\"Newest\"><field name=\"start_dt\" order=\"desc\"/></group></groups></item>");
        assertEquals(2, deals.getAdapter().getCount());
        // Row 0 is the first deal in ORDER BY d.name order, "20% off drills", with id 1.
        View drills = row(deals, 0);
        assertEquals("Acme Tools", ((TextView) drills.findViewById(R.id.db_exhibitor)).getText().toString());
        assertEquals(View.VISIBLE, drills.findViewById(R.id.db_flag_1).getVisibility());

        ImageView star = (ImageView) drills.findViewById(R.id.db_shortlist);
        // The logged flag in the logged_user preferences is written before the first click, so the
        // star acts as a logged-in user.
        activity.getSharedPreferences("logged_user", Context.MODE_PRIVATE).edit().putBoolean("logged", true).commit();
        star.performClick();
        assertTrue(ShortListService.isShortlisted(activity, 1, TargetType.DEAL));
        // After the first click the star shows star_m; the second click removes the shortlist
        // entry again.
        assertEquals(R.drawable.star_m, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertFalse(ShortListService.isShortlisted(activity, 1, TargetType.DEAL));

        // The tap broadcasts the targetRef as PAGE_KEY and the row's id, 1, as a string under
        // targetParameterValue.
        drills.performClick();
        Intent open = lastBroadcast();
        assertEquals("dealdetail", open.getStringExtra("PAGE_KEY"));
        assertEquals("1", open.getStringExtra("targetParameterValue"));

        // Index 1 picks the second group, start date descending, which puts "Two lamps for one"
        // first; index 0 brings name order back.
        deals.onItemSelected(1);
        assertEquals("Two lamps for one", name(row(deals, 0)));
        deals.onItemSelected(0);
        assertEquals("20% off drills", name(row(deals, 0)));
        // Sections count letters from A, so 'T' - 'A' = 19 is the section of "Two lamps for one",
        // at position 1 in name order.
        assertEquals(1, ((SectionIndexer) deals.getAdapter()).getPositionForSection('T' - 'A'));
    }

    @Test
    public void aReadArticleLosesItsUnreadFlag() throws Exception {
        activity.getSharedPreferences("logged_user", Context.MODE_PRIVATE).edit().putBoolean("logged", true).commit();
        // The read column is 1 for an article only once an undeleted read entry exists for it in
        // user_data; the login flag is set before the list opens.
        DataListView articles = list("<item xmltype=\"item\" type=\"data\" dataType=\"article\" subLayoutRef=\"inbox\" targetRef=\"articledetail\">"
                + "<sql>SELECT a.id, a.title, a.author_name AS authorName, a.publication_time AS publicationTime, "
                + "EXISTS (SELECT 1 FROM user_data u WHERE u.target_id = a.id AND u.target_type = 'article' AND u.class = 'flag_ex' "
                + "AND u.group_name = 'read' AND u.delete_dt &lt;= 0) AS read FROM article a ORDER BY a.publication_time</sql></item>");
        View welcome = row(articles, 0);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.db_read).getVisibility());
        // The tap stores a ReadStatus entry for article 1, but the row views are not rebound until
        // the list reloads.
        welcome.performClick();
        assertTrue(UserDataProvider.containUserData(activity, 1, TargetType.ARTICLE, new ReadStatus(1, TargetType.ARTICLE)));
        // onResume re-runs the query, so row 0 now reads as read and hides its marker while row 1
        // stays unread.
        articles.onResume();
        assertEquals(View.INVISIBLE, row(articles, 0).findViewById(R.id.db_read).getVisibility());
        assertEquals(View.VISIBLE, row(articles, 1).findViewById(R.id.db_read).getVisibility());
    }

    /**
     * Parses the XML, builds the list on the activity and calls onResume to load it; idling the
     * main looper runs the queued work so the adapter is filled on return.
     */
    private DataListView list(String xml) throws Exception {
        XMLNode node = XMLNode.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        DataListView list = new DataListView(activity, node);
        list.onResume();
        ShadowLooper.idleMainLooper();
        return list;
    }

    private static View row(DataListView list, int position) {
        // A null convertView makes the adapter inflate and bind a new row each call, reflecting
        // the current cursor.
        return list.getAdapter().getView(position, null, list);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.db_name)).getText().toString();
    }

    private Intent lastBroadcast() {
        List<Intent> intents = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Throws IndexOutOfBoundsException when nothing has been broadcast.
        return intents.get(intents.size() - 1);
    }
}
