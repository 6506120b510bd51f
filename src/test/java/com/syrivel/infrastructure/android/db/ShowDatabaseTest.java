/*
 * Exercises the show database layer under Robolectric. Each test starts from a fresh copy of the
 * bundled localized database. The tests then check revision tracking, transactional application of
 * SQL revision scripts, and named-parameter binding in SQLiteQuery. They also check lookups
 * through EntityService, SessionService, ExhibitorDataProvider and ShowService. The copy must be
 * made before any query, or the lookups find no tables. The expected names, counts and revisions
 * all come from the bundled sample data.
 */
package com.syrivel.infrastructure.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.service.SessionService;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.Session;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;
import com.syrivel.infrastructure.android.service.EntityService;

import com.syrivel.database.api.revision.DatabaseRevisionsStreamReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The shipped sample show database, copied from the assets, read through the SQL layer.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowDatabaseTest {

    private Context context;

    @Before
    public void copyDatabase() throws Exception {
        // Asserting first that nothing is loaded makes setup fail if a database from an earlier
        // test is still present, instead of reusing it.
        context = RuntimeEnvironment.getApplication();
        assertFalse(DatabaseService.databaseIsLoaded(context));
        DatabaseService.createShowLocalizedDatabase(context);
    }

    @Test
    public void createsTheLocalizedDatabaseFromTheAssets() {
        // The copied file name carries the locale tag, and the bundled copy starts at revision 1
        // until a revision script is applied.
        assertEquals("show.en_US.sqlite", DatabaseService.getCurrentLocalizedDatabase(context));
        assertTrue(context.getDatabasePath("show.en_US.sqlite").exists());
        assertTrue(DatabaseService.databaseIsLoaded(context));
        assertEquals(1, DatabaseService.resolveLastDatabaseRevision(context));
    }

    @Test
    public void appliesARevisionInOneTransaction() {
        // The script is read from a UTF-8 byte stream, so the test drives the same reader path as
        // any revision stream; it starts with a -- comment line and has a statement spanning two
        // lines, and both forms must be accepted.
        DatabaseService.executeQueriesInTransaction(context, revision(
                "-- revision 2\nINSERT INTO synced_revision VALUES (2, '2031-06-01 08:00:00');\n"
                        + "UPDATE exhibitor\nSET name = 'Acme Tools Inc.' WHERE id = 1;\n"));
        // Both statements took effect: revision 2 is now the highest, and EntityService sees the
        // renamed exhibitor through the same database.
        assertEquals(2, DatabaseService.resolveLastDatabaseRevision(context));
        assertEquals("Acme Tools Inc.", EntityService.resolveEntityTargetName(context, 1, TargetType.EXHIBITOR));

        // The first statement is valid but the second names a missing table; revision staying at 2
        // shows the failure undoes the whole batch, including the already-run insert of revision
        // 3, and that the call does not throw to the test.
        DatabaseService.executeQueriesInTransaction(context, revision(
                "INSERT INTO synced_revision VALUES (3, NULL);\nUPDATE no_such_table SET x = 1;\n"));
        assertEquals(2, DatabaseService.resolveLastDatabaseRevision(context));
    }

    private static DatabaseRevisionsStreamReader revision(String sql) {
        return new DatabaseRevisionsStreamReader(new ByteArrayInputStream(sql.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void bindsNamedParametersOnTokenBoundaries() {
        // Names are replaced only as whole tokens: :1 must not match the start of :10, and the
        // quoted ':1' literal and the trailing comment stay as they are. The value with a quote
        // and a semicolon comes back verbatim, so it is bound as data, not spliced into the SQL.
        // addParam with an int binds an integer, as typeof(:n) reports.
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context,
                "SELECT :1 || '|' || :10 || '|' || ':1' || '|' || :name || '|' || typeof(:n) -- :1")
                .addStringParam(":1", "one")
                .addStringParam(":10", "ten")
                .addStringParam(":name", "O'Neil; DROP TABLE session")
                .addParam(":n", 7);
        assertEquals("one|ten|:1|O'Neil; DROP TABLE session|integer", query.execForString());

        // An array parameter expands to one value per element inside IN (...), so ids 2 and 4 give
        // two rows; the SqliteTemplate maps each cursor row to its first column.
        List<String> names = SQLiteQueryFactory.buildShowDataQuery(context,
                "SELECT name FROM exhibitor WHERE id IN (:ids) ORDER BY id")
                .addStringArrayParam(":ids", new String[] { "2", "4" })
                .list(new SQLiteQuery.SqliteTemplate<String>() {
                    @Override
                    public String execute(Cursor cursor) {
                        return cursor.getString(0);
                    }
                });
        assertEquals(Arrays.asList("Brightlight", "Delta Fasteners"), names);

        // No matching row gives an empty string from execForString rather than null, and a failing
        // query through applyTemplate returns the given default instead of throwing.
        assertEquals("", SQLiteQueryFactory.buildShowDataQuery(context, "SELECT name FROM session WHERE id = :id")
                .addParam(":id", 99).execForString());
        assertEquals("default", SQLiteQueryFactory.buildShowDataQuery(context, "SELECT name FROM missing_table")
                .applyTemplate(new SQLiteQuery.SqliteTemplate<String>() {
                    @Override
                    public String execute(Cursor cursor) {
                        return cursor.getString(0);
                    }
                }, "default"));
    }

    @Test
    public void resolvesNamesAndShowEntities() {
        // Each TargetType resolves against its own entity; ARTICLE gives null for id 1 with the
        // sample data.
        assertEquals("Acme Tools", EntityService.resolveEntityTargetName(context, 1, TargetType.EXHIBITOR));
        assertEquals("Lighting trends", EntityService.resolveEntityTargetName(context, 3, TargetType.SESSION));
        assertEquals("Desk Lamp", EntityService.resolveEntityTargetName(context, 2, TargetType.PRODUCT));
        assertEquals("20% off drills", EntityService.resolveEntityTargetName(context, 1, TargetType.DEAL));
        assertNull(EntityService.resolveEntityTargetName(context, 1, TargetType.ARTICLE));

        // Session ids are passed as strings; end minus start is in milliseconds, so dividing by
        // 60000 gives minutes, here 90, and an unknown id gives null.
        Session session = SessionService.getSessionByID(context, "2");
        assertEquals("Safe power tool use", session.getName());
        assertEquals("Room 1", session.getLocation());
        assertEquals(90, (session.getEnd().getTime() - session.getStart().getTime()) / 60000);
        assertNull(SessionService.getSessionByID(context, "99"));

        // A non-numeric id gives null rather than an exception. Two exhibitors share booth A102,
        // and the assertion relies on the order they are returned in.
        Exhibitor exhibitor = ExhibitorDataProvider.getExhibitorByID(context, "1");
        assertEquals("A101", exhibitor.getBoothNumber());
        assertNull(ExhibitorDataProvider.getExhibitorByID(context, "x"));
        List<Exhibitor> sharing = new ExhibitorDataProvider(context).getExhibitorsInBoothID("A102");
        assertEquals(2, sharing.size());
        assertEquals("Brightlight", sharing.get(0).getName());

        // The show spans three days, and the first date is returned at midnight local time, as the
        // hour field of 0 checks.
        Date[] days = ShowService.getShowDays(context);
        assertEquals(3, days.length);
        Calendar first = Calendar.getInstance();
        first.setTime(ShowService.resolveShowFirstDate(context));
        assertEquals(2031, first.get(Calendar.YEAR));
        assertEquals(Calendar.JUNE, first.get(Calendar.MONTH));
        assertEquals(10, first.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, first.get(Calendar.HOUR_OF_DAY));
    }
}
