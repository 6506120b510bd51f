/*
 * Exercises the user_data table of the localized show database. UserDataProvider writes and reads
 * shortlists, appointments, notes and shared locations. FavoriteVisitableBoothDataProvider derives
 * booth visits from exhibitor shortlists, and UserDataQuery filters rows by class, group and
 * columns. Each test creates the database first. Results are checked through the entity API and
 * through column(), which reads raw columns by the sherpa key that insert returns. An insert
 * starts a partial-sync service, and a delete keeps the row with its sync timestamps.
 */
package com.syrivel.infrastructure.android.dataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.IUserDataEntity;
import com.syrivel.domain.entity.userdata.RawUserData;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.ShortList;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.UserNote;
import com.syrivel.domain.entity.userdata.VisitableShortList;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.SynchronizerIntentFactory;
import com.syrivel.infrastructure.android.service.ShortListService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Storing the user's own data in the show database through UserDataProvider and UserDataQuery.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataProviderTest {

    private Application context;

    @Before
    public void copyDatabase() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Runs before each test. The booth test relies on the exhibitors and booths traced there
        // being present in this database.
        DatabaseService.createShowLocalizedDatabase(context);
    }

    @Test
    public void shortlistsMarksVisitedAndSoftDeletes() {
        // insert returns the new row's sherpa key, which is 8 characters long and used below to
        // read raw columns.
        String key = UserDataProvider.insert(context, new ShortList(1, TargetType.EXHIBITOR, "regular"));
        assertEquals(8, key.length());
        assertTrue(ShortListService.isShortlisted(context, 1, TargetType.EXHIBITOR));
        assertFalse(ShortListService.isShortlisted(context, 1, TargetType.PRODUCT));
        // The insert started a service with ACTION_PARTIAL_SYNC, aimed at this app's own package.
        Intent sync = shadowOf(context).getNextStartedService();
        assertEquals(SynchronizerIntentFactory.ACTION_PARTIAL_SYNC, sync.getAction());
        assertEquals(context.getPackageName(), sync.getPackage());

        VisitableShortList visitable = new VisitableShortList();
        // getEntityByTarget fills the passed entity in place. When no row matches, its id stays
        // null, as the check after the delete shows.
        UserDataProvider.getEntityByTarget(context, 1, TargetType.EXHIBITOR, visitable);
        assertEquals(key, visitable.getId());
        assertFalse(visitable.getVisited());
        visitable.setVisited(true);
        // update writes the visited flag back to the same row, and the shortlist's "regular" type
        // remains in pl_str1.
        UserDataProvider.update(context, visitable);
        VisitableShortList reread = new VisitableShortList();
        UserDataProvider.getEntityByTarget(context, 1, TargetType.EXHIBITOR, reread);
        assertTrue(reread.getVisited());
        assertEquals("regular", column(key, "pl_str1"));

        // The row is selected by target id, target type as a string, and the ShortList class and
        // group types.
        UserDataProvider.delete(context, 1, TargetType.EXHIBITOR.toString(), ShortList.DATABASE_CLASS_TYPE,
                ShortList.DATABASE_GROUP_TYPE);
        assertFalse(ShortListService.isShortlisted(context, 1, TargetType.EXHIBITOR));
        VisitableShortList deleted = new VisitableShortList();
        UserDataProvider.getEntityByTarget(context, 1, TargetType.EXHIBITOR, deleted);
        assertNull(deleted.getId());
        // the row stays, marked deleted and still to be synced
        assertTrue(Long.parseLong(column(key, "delete_dt")) > 0);
        assertTrue(Long.parseLong(column(key, "update_dt")) > Long.parseLong(column(key, "last_sync_dt")));
    }

    @Test
    public void visitsTheBoothsOfFavouriteExhibitors() {
        UserDataProvider.insert(context, new ShortList(1, TargetType.EXHIBITOR, "regular"));
        UserDataProvider.insert(context, new ShortList(2, TargetType.EXHIBITOR, "regular"));
        // Exhibitors 1 and 2 are shortlisted. Their unvisited booths are A101, A102 and B202.
        FavoriteVisitableBoothDataProvider booths = new FavoriteVisitableBoothDataProvider(context);
        assertEquals("[A101, A102, B202]", foreignIDs(booths.pullAllBooths()));
        assertTrue(booths.isBoothShortlisted("A102"));
        assertFalse(booths.isBoothShortlisted("A103"));

        // Marking exhibitor 1 visited covers every booth of that exhibitor. B202 turns visited and
        // only A102 stays, so exhibitor 1 has A101 and B202 and exhibitor 2 has A102.
        booths.markExhibitorAsVisited(1);
        assertTrue(booths.isVisited(1));
        assertTrue(booths.getVisitableBoothByForeignID("B202").isVisited());
        assertEquals("[A102]", foreignIDs(booths.pullAllBooths()));
        // exhibitor 3 shares booth A102 but is no favourite: only exhibitor 2 is marked
        booths.markBoothAsVisited("A102");
        assertTrue(booths.isVisited(2));
        assertFalse(booths.isVisited(3));
        assertEquals("[]", foreignIDs(booths.pullAllBooths()));
        // Unmarking booth A101 brings back both of exhibitor 1's booths, A101 and B202, so the
        // flag follows the exhibitor. The shortlist itself stays.
        booths.markBoothAsUnvisited("A101");
        assertEquals("[A101, B202]", foreignIDs(booths.pullAllBooths()));
        assertTrue(ShortListService.isShortlisted(context, 1, TargetType.EXHIBITOR));
    }

    /**
     * Also asserts that each listed booth is unvisited, so pullAllBooths must return unvisited
     * booths only.
     */
    private static String foreignIDs(List<VisitableBooth> booths) {
        List<String> ids = new ArrayList<String>();
        for (VisitableBooth booth : booths) {
            assertFalse(booth.isVisited());
            ids.add(booth.getForeignID());
        }
        return ids.toString();
    }

    @Test
    public void readsEnumColumnsBackByValue() {
        // begin is a whole number of seconds and must read back equal. The end time is 1800000 ms,
        // or 30 minutes, later.
        Date begin = new Date(1970000000000L / 1000 * 1000);
        Appointment meeting = new Appointment(1, "Meet Acme", "Drills", "A101", begin,
                new Date(begin.getTime() + 1800000), Appointment.AgendaAppointmentType.MEETING, 15);
        meeting.setRequestStatus(Appointment.RequestStatus.MEETING_PENDING);
        String meetingKey = UserDataProvider.insert(context, meeting);
        // A meeting is stored with target_type "appointment" and class "scheduled_ex".
        assertEquals("appointment", column(meetingKey, "target_type"));
        assertEquals("scheduled_ex", column(meetingKey, "class"));

        Appointment read = new Appointment();
        UserDataProvider.getEntityBySherpaKey(context, meetingKey, read);
        assertEquals(Appointment.AgendaAppointmentType.MEETING, read.getType());
        assertEquals(Appointment.RequestStatus.MEETING_PENDING, read.getRequestStatus());
        assertEquals(15, read.getAlertInterval());
        assertEquals(begin, read.getBegin());
        assertEquals("A101", read.getLocation());
        // The id read into the entity matches the number dataIDFromSherpaKey resolves for the same
        // key.
        assertEquals((int) UserDataProvider.dataIDFromSherpaKey(context, meetingKey), read.getUserDataId());

        // With a null first argument and other arguments null, target_type is stored as null, the
        // type OTHER reads back, and the target id is null.
        String otherKey = UserDataProvider.insert(context, new Appointment(null, "Lunch", null, null, begin, null,
                Appointment.AgendaAppointmentType.OTHER, Appointment.NO_ALERT));
        assertNull(column(otherKey, "target_type"));
        Appointment other = new Appointment();
        UserDataProvider.getEntityBySherpaKey(context, otherKey, other);
        assertEquals(Appointment.AgendaAppointmentType.OTHER, other.getType());
        assertNull(other.getTargetID());

        UserNote note = new UserNote();
        // Notes are found by target in the same way as shortlists, and SESSION reads back as the
        // note's target type.
        note.setTargetID(3);
        note.setTargetType(TargetType.SESSION);
        note.setContent("Bring questions");
        UserDataProvider.insert(context, note);
        UserNote readNote = new UserNote();
        UserDataProvider.getEntityByTarget(context, 3, TargetType.SESSION, readNote);
        assertEquals(TargetType.SESSION, readNote.getTargetType());
        assertEquals("Bring questions", readNote.getContent());
    }

    @Test
    public void findsByQuery() {
        UserDataProvider.insert(context, new SharedLocationData("{\"user_id\":42}", "{\"x\":1}", "Ann Lee", new Date(),
                TargetType.SHARED_LOCATION, 42, null));
        final List<SharedLocationData> found = new ArrayList<SharedLocationData>();
        final List<String> failures = new ArrayList<String>();
        // The two queries, for target ids 42 and 43, end in one onSuccess and one onFail, because
        // only id 42 was inserted.
        UserDataProvider.ResultStrategy<SharedLocationData> strategy = new UserDataProvider.ResultStrategy<SharedLocationData>() {
            @Override
            public void onSuccess(SharedLocationData entity) {
                found.add(entity);
            }

            @Override
            public void onFail() {
                failures.add("none");
            }
        };
        // An empty SharedLocationData only supplies the class and group types that scope the
        // query.
        SharedLocationData probe = new SharedLocationData();
        for (int targetID : new int[] { 42, 43 }) {
            UserDataQuery.newQuery(context)
                    .forClass(probe.getClassType())
                    .andGroupName(probe.getGroupType())
                    .filter(DataField.ColumnType.TARGET_ID, targetID)
                    .filter(DataField.ColumnType.TARGET_TYPE, TargetType.SHARED_LOCATION.toString())
                    .execute(strategy, SharedLocationData.FACTORY);
        }
        assertEquals(1, found.size());
        assertEquals("Ann Lee", found.get(0).getFullName());
        assertEquals("{\"x\":1}", found.get(0).getGeolocationJSON());
        assertEquals(1, failures.size());

        UserDataProvider.insert(context, new ShortList(2, TargetType.PRODUCT, "regular"));
        List<RawUserData> rows = new ArrayList<RawUserData>();
        // queryFromEntity builds a query from the rawShortlistOf(2) template. getEntities turns
        // each result row into a RawUserData through the factory, here one row whose class is
        // "flag_ex".
        UserDataProvider.getEntities(context,
                UserDataProvider.queryFromEntity(context, rawShortlistOf(2), null).execute(), rows,
                new UserDataProvider.IUserDataFactory() {
                    @Override
                    public IUserDataEntity create() {
                        return new RawUserData();
                    }
                }, null);
        assertEquals(1, rows.size());
        assertNotNull(rows.get(0).getId());
        assertEquals("flag_ex", rows.get(0).getClassType());
    }

    /**
     * The JSON keys are user_data column names: class, group_name, target_type and target_id.
     */
    private RawUserData rawShortlistOf(int productID) {
        return new com.google.gson.Gson().fromJson("{\"class\":\"flag_ex\",\"group_name\":\"shortlist\","
                + "\"target_type\":\"product\",\"target_id\":" + productID + "}", RawUserData.class);
    }

    /**
     * Binds the sherpa key as a parameter and returns the named column of the first matching row
     * as a string. It fails the test if no row matches, and a NULL column comes back as null,
     * which the appointment check relies on.
     */
    private String column(String sherpaKey, String column) {
        Cursor cursor = SQLiteQueryFactory.buildShowDataQuery(context,
                "SELECT " + column + " FROM user_data WHERE sherpa_key = :key").addStringParam(":key", sherpaKey)
                .execForCursor();
        try {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        } finally {
            // Closing in finally releases the cursor even when moveToFirst finds no row.
            cursor.close();
        }
    }
}
