/*
 * Backs VisitableBoothDataProvider with the local database, tracking whether favourite booths have
 * been visited. A booth has no visited flag of its own: its state comes from the exhibitors
 * located in it, each of whose shortlist entries, loaded as a VisitableShortList through
 * UserDataProvider, holds a visited flag. Booth-level reads stop at the first exhibitor that
 * matches, while booth-level writes update every shortlisted exhibitor in the booth. The booth
 * list itself is read directly from an SQL query.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.VisitableShortList;
import com.syrivel.domain.map.provider.IBoothDataProvider;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.service.ShortListService;

import java.util.ArrayList;
import java.util.List;

public class FavoriteVisitableBoothDataProvider implements VisitableBoothDataProvider {

    protected static final String ID_COLUMN = "id";
    private static final String NUMBER_COLUMN = "number";
    private static final String FOREIGN_ID_COLUMN = "foreignid";
    private static final String FLOORPLAN_NAME_COLUMN = "floorplan";

    private static final String VISITED_COLUMN_NAME = "visited";

    private final Context context;
    /**
     * Created once in the constructor; only getVisitableBoothByForeignID uses it.
     */
    private final IBoothDataProvider boothDataProvider;

    public FavoriteVisitableBoothDataProvider(Context context) {
        this.context = context;
        this.boothDataProvider = new BoothDataProvider(context);
    }

    @Override
    public List<VisitableBooth> pullAllBooths() {
        // The query takes no parameters; each row maps to a VisitableBooth, and the empty list
        // passed last is the default result.
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_not_visited_favorite_booth);

        List<VisitableBooth> booths = query.applyTemplate(new SQLiteQuery.SqliteTemplate<List<VisitableBooth>>() {
            @Override
            public List<VisitableBooth> execute(Cursor cursor) throws Exception {
                List<VisitableBooth> visitableBooths = new ArrayList<VisitableBooth>();

                do {
                    // Only a visited value of exactly 1 maps to true; 0, or any other integer,
                    // maps to false.
                    VisitableBooth booth = new VisitableBooth(
                            cursor.getInt(cursor.getColumnIndex(ID_COLUMN)),
                            cursor.getString(cursor.getColumnIndex(NUMBER_COLUMN)),
                            cursor.getString(cursor.getColumnIndex(FOREIGN_ID_COLUMN)),
                            cursor.getString(cursor.getColumnIndex(FLOORPLAN_NAME_COLUMN)),
                            cursor.getInt(cursor.getColumnIndex(VISITED_COLUMN_NAME)) == 1
                    );

                    visitableBooths.add(booth);
                } while (cursor.moveToNext());

                return visitableBooths;
            }
        }, new ArrayList<VisitableBooth>());

        return booths;
    }

    @Override
    public boolean isBoothShortlisted(String boothForeignID) {
        ExhibitorDataProvider exhibitorDataProvider = new ExhibitorDataProvider(context);
        List<Exhibitor> exhibitors = exhibitorDataProvider.getExhibitorsInBoothID(boothForeignID);
        boolean isShortlisted = false;

        // Stops at the first shortlisted exhibitor; a booth with no exhibitors is reported as not
        // shortlisted.
        for (int i = 0; i < exhibitors.size() && !isShortlisted; i++) {
            Exhibitor exhibitor = exhibitors.get(i);

            isShortlisted = ShortListService.isShortlisted(context, exhibitor.getId(), TargetType.EXHIBITOR);
        }

        return isShortlisted;
    }

    @Override
    public VisitableBooth getVisitableBoothByForeignID(String foreignID) {

        // Booth identity comes from boothDataProvider, while the visited flag is true as soon as
        // any exhibitor in the booth has a visited shortlist entry; the loop stops at that first
        // match.
        Booth booth = boothDataProvider.getBoothByForeignID(foreignID);
        ExhibitorDataProvider exhibitorDataProvider = new ExhibitorDataProvider(context);
        List<Exhibitor> exhibitors = exhibitorDataProvider.getExhibitorsInBoothID(foreignID);

        boolean isVisited = false;
        for (int i = 0; i < exhibitors.size() && !isVisited; i++) {
            Exhibitor exhibitor = exhibitors.get(i);

            VisitableShortList shortList = new VisitableShortList();
            UserDataProvider.getEntityByTarget(context, exhibitor.getId(), TargetType.EXHIBITOR, shortList);

            isVisited = shortList.getVisited();
        }

        return new VisitableBooth(booth.getId(), booth.getNumber(), booth.getForeignID(), booth.getFloorplanName(), isVisited);
    }

    @Override
    public void markBoothAsVisited(String foreignID) {
        updateVisitableBoothState(foreignID, true);
    }

    @Override
    public void markBoothAsUnvisited(String foreignID) {
        updateVisitableBoothState(foreignID, false);
    }

    /**
     * Reads the exhibitor's own shortlist entry, without going through any booth.
     */
    @Override
    public boolean isVisited(int exhibitorId) {
        VisitableShortList shortList = getExhibitorVisitableShortlist(exhibitorId);

        return shortList.getVisited();
    }

    @Override
    public void markExhibitorAsVisited(int exhibitorID) {
        setExhibitorVisitedState(exhibitorID, true);
    }

    @Override
    public void markExhibitorAsNotVisited(int exhibitorID) {
        setExhibitorVisitedState(exhibitorID, false);
    }

    /**
     * Only exhibitors that already have shortlist user data (the "flag_ex" / "shortlist" check)
     * are updated. Others in the same booth are skipped, so marking a booth visited creates no new
     * entries.
     */
    private void updateVisitableBoothState(String forgeinID, boolean isVisited) {
        ExhibitorDataProvider exhibitorDataProvider = new ExhibitorDataProvider(context);
        List<Exhibitor> exhibitors = exhibitorDataProvider.getExhibitorsInBoothID(forgeinID);

        for (int i = 0; i < exhibitors.size(); i++) {
            Exhibitor exhibitor = exhibitors.get(i);

            boolean isExhibitorInShortlist = UserDataProvider.containUserData(
                    context,
                    Integer.valueOf(exhibitor.getId()),
                    TargetType.EXHIBITOR,
                    "flag_ex",
                    "shortlist");

            if (isExhibitorInShortlist) {
                setExhibitorVisitedState(exhibitor.getId(), isVisited);
            }
        }
    }

    /**
     * Target ID and type are set before the lookup so that the object carries the exhibitor's
     * identity when it is later handed to UserDataProvider.update.
     */
    private VisitableShortList getExhibitorVisitableShortlist(int exhibitorID) {
        VisitableShortList shortList = new VisitableShortList();
        shortList.setTargetID(exhibitorID);
        shortList.setTargetType(TargetType.EXHIBITOR);

        UserDataProvider.getEntityByTarget(context, exhibitorID, TargetType.EXHIBITOR, shortList);

        return shortList;
    }

    /**
     * Read-modify-write: it loads the current entry, changes only the visited flag and writes the
     * whole entry back.
     */
    private void setExhibitorVisitedState(int exhibitorID, boolean isVisited) {
        VisitableShortList shortList = getExhibitorVisitableShortlist(exhibitorID);

        shortList.setVisited(isVisited);

        UserDataProvider.update(context, shortList);
    }

}
