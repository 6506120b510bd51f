/*
 * Binds the article rows of a list. newHolder looks up the four views of article_list_component
 * once for each inflated row. bindHolder fills them on every bind from the title, authorName and
 * publicationTime columns. The unread flag depends on both the login state and the "read" column,
 * checked again at each bind.
 */
package com.syrivel.android.uicomponents.cells.ui.article;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.android.uicomponents.R;
import com.syrivel.android.uicomponents.cells.adapter.AbstractEntityListAdapter;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * Binds article rows: title, author, publication time, and an unread flag shown to a logged-in
 * user on the articles not read yet (the "read" column).
 */
class ArticleListAdapter extends AbstractEntityListAdapter<ArticleListAdapter.ArticleHolder> {

    ArticleListAdapter(Context context) {
        // The layout must contain db_title, db_publicationtime, db_authorname and db_read, because
        // bindHolder uses these views without null checks.
        super(context, R.layout.article_list_component);
    }

    @Override
    protected Object newHolder(View view, Cursor cursor) {
        ArticleHolder holder = new ArticleHolder();
        holder.title = (TextView) view.findViewById(R.id.db_title);
        holder.publicationTime = (TextView) view.findViewById(R.id.db_publicationtime);
        holder.author = (TextView) view.findViewById(R.id.db_authorname);
        holder.readFlag = (ImageView) view.findViewById(R.id.db_read);
        return holder;
    }

    @Override
    protected void bindHolder(Context context, ArticleHolder holder, Cursor cursor) {
        holder.title.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, "title"));
        holder.author.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, "authorName"));
        // The publicationTime column is read as a date-time and shown with a long weekday, a long
        // month and the hour.
        holder.publicationTime.setText(DateUtils.formatLongWeekdayLongMonthAndHour(context,
                SQLiteQueryUtils.getDateTimeFromFieldName(cursor, "publicationTime")));
        // INVISIBLE keeps the flag's space, so read and unread rows line up.
        boolean unread = LoginService.isUserLogged(context) && !SQLiteQueryUtils.getBoolean(cursor, "read");
        // A logged-out user never sees the flag, whatever the column holds. A logged-in user sees
        // it when read is 0 and not when read is 1.
        holder.readFlag.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Made by newHolder and kept as the row view's tag, so findViewById runs only once for each
     * inflated row.
     */
    static class ArticleHolder {
        TextView title;
        TextView publicationTime;
        TextView author;
        ImageView readFlag;
    }
}
