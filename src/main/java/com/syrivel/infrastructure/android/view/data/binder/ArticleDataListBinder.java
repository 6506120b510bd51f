/*
 * Binds article rows from a cursor into list items that show title, author, formatted publication
 * time and an unread flag. newView inflates the row and caches its child views in a holder stored
 * as the view's tag, and bindView reads that holder back, so every bound view must come from
 * newView. A click records a read status for the tapped row's article and, the first time only,
 * also decrements the inbox badge. Resuming requeries the list so the read flags are rebuilt, and
 * sections are indexed by publication date.
 */
package com.syrivel.infrastructure.android.view.data.binder;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.atouch.infrastructure.android.image.ImageResourceLoader;
import com.syrivel.domain.entity.userdata.ReadStatus;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;
import com.syrivel.infrastructure.android.view.data.DataListView;
import com.syrivel.infrastructure.android.view.data.event.DataListViewEventRegister;
import com.syrivel.infrastructure.android.view.data.event.OnClickItemListener;
import com.syrivel.infrastructure.android.view.data.event.OnResumeDataListViewEventListener;

import java.util.Date;

public class ArticleDataListBinder implements IDataListItemBinder, OnClickItemListener,OnResumeDataListViewEventListener {

    /**
     * Layout inflated once for each new row view; bindView only refills it.
     */
    private static int RES_ID = R.layout.article_layout;

    /**
     * Besides the cached views, the holder keeps articleId and hasBeenRead, which every bind
     * overwrites, so they always describe the row last bound into that view.
     */
    private static class ArticleHolder {
        public TextView title;
        public TextView publicationTime;
        public TextView authorname;
        public boolean hasBeenRead;
        public String articleId;
        public ImageView readFlag;
    }

    /**
     * A single ReadStatus is shared by every click; it starts with target id -1, and onClick
     * overwrites the id before each lookup or insert.
     */
    private ReadStatus readStatus = new ReadStatus(-1, TargetType.ARTICLE);

    @Override
    public void bindView(LayoutInflater inflater, View view, Context context, Cursor cursor,
            DataListView listView, ImageResourceLoader imageLoader) {
        ArticleHolder holder = (ArticleHolder) view.getTag();
        holder.title.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, "title"));
        holder.authorname.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, "authorName"));
        holder.articleId = SQLiteQueryUtils.getStringFromFieldName(cursor, "id");
        // Kept on the holder so resolveArticleFlagVisibility can decide the flag without reading
        // the cursor again.
        holder.hasBeenRead = SQLiteQueryUtils.getBoolean(cursor, "read");

        Date publicationDate = SQLiteQueryUtils.getDateTimeFromFieldName(cursor,
                "publicationTime");
        holder.publicationTime.setText(DateUtils.formatLongWeekdayLongMonthAndHour(context,
                publicationDate));
        // The flag depends on the login state at bind time, so logging in or out only shows up
        // after the rows are bound again.
        holder.readFlag.setVisibility(resolveArticleFlagVisibility(context, holder));

    }

    /**
     * Returns VISIBLE only for a logged-in user and an unread article. For example, a logged-out
     * user with an unread article gets INVISIBLE, which keeps the icon's space so the row layout
     * does not shift.
     */
    private int resolveArticleFlagVisibility(Context context, ArticleHolder holder) {
        int visibility;
        boolean flagHasToVisible = LoginService.isUserLogged(context) && !holder.hasBeenRead;
        if (flagHasToVisible)
            visibility = View.VISIBLE;
        else
            visibility = View.INVISIBLE;
        return visibility;
    }

    @Override
    public View newView(LayoutInflater inflater, Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(RES_ID, null);

        ArticleHolder holder = new ArticleHolder();
        holder.title = (TextView) view.findViewById(R.id.db_title);
        holder.publicationTime = (TextView) view.findViewById(R.id.db_publicationtime);
        holder.authorname = (TextView) view.findViewById(R.id.db_authorname);
        holder.readFlag = (ImageView) view.findViewById(R.id.db_read);
        view.setTag(holder);

        return view;
    }

    @Override
    public void register(DataListViewEventRegister eventRegister) {
        // Both registrations are needed for onResume and onClick to be delivered to this binder.
        eventRegister.register((OnResumeDataListViewEventListener) this);
        eventRegister.register((OnClickItemListener) this);
    }

    @Override
    public void applyFeaturedLayoutStyle(View view) {
        // nothing to do here
    }

    @Override
    public void applyStandardLayoutStyle(View view) {
        // nothing to do here

    }

    @Override
    public void onClick(View item, Intent intent) {
        ArticleHolder articleHolder = (ArticleHolder) item.getTag();
        // The "id" column must hold an integer string, or parseInt throws NumberFormatException
        // here.
        this.readStatus.setTargetID(Integer.parseInt(articleHolder.articleId));
        // Only the first click on an article inserts the status and decrements the badge. Later
        // clicks find the stored data and change nothing.
        if (!UserDataProvider.containUserData(item.getContext(), this.readStatus.getTargetID(), TargetType.ARTICLE, this.readStatus)) {
           UserDataProvider.insert(item.getContext(), this.readStatus);
           SherpaPreferences.open(item.getContext()).decrementInboxBadge();
        }
    }

    @Override
    public void onItemLongClick(DataListView listView, View item, final String targetID, final String targetType) {
        // nothing to do here
    }

    @Override
    public void onResume(DataListView dataListView) {
        // Requerying rebinds the rows from fresh data, so articles marked read by clicks lose
        // their flag when the list comes back.
        dataListView.requery();
    }

    @Override
    public ICursorSectionIndexer getIndexer(Context context, Cursor cursor) {
        // If the cursor has no publicationTime column, getColumnIndex returns -1 and that value is
        // passed to the factory unchanged.
        return SectionIndexerFactory.createDateIndexer(cursor,
                cursor.getColumnIndex("publicationTime"));
    }
}
