/*
 * Binds rows with an icon beside the title, adding to the parent binder's binding: newView
 * inflates custom_list_item with an IconTitleHolder as its tag, and bindView runs the parent's
 * binding first and then looks up the icon by name in the application's bitmap cache. Rows must
 * come from this newView, because bindView casts the tag to IconTitleHolder.
 */
package com.syrivel.infrastructure.android.view.data.binder;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.image.ImageResourceLoader;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.view.data.DataListView;

/**
 * Rows with an icon and a title: the "icon" column names a bitmap of the application's bitmap
 * cache; a row without one shows no icon. Indexed by title.
 */
public class IconTitleDataListBinder extends DefaultDataListBinder {

    private static class IconTitleHolder extends DataHolder {
        public ImageView icon;
    }

    @Override
    public View newView(LayoutInflater inflater, Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.custom_list_item, null);
        IconTitleHolder holder = new IconTitleHolder();
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(LayoutInflater inflater, View view, Context context, Cursor cursor,
            DataListView listView, ImageResourceLoader imageLoader) {
        super.bindView(inflater, view, context, cursor, listView, imageLoader);
        IconTitleHolder holder = (IconTitleHolder) view.getTag();
        String icon = SQLiteQueryUtils.getStringFromFieldName(cursor, "icon");
        // No lookup is made for an empty or missing name. A null bitmap, from that case or from
        // the cache, clears any icon left by a recycled row and hides the image view.
        Bitmap bitmap = StringUtils.isNotNullAndNotEmpty(icon)
                ? ((ATouchApplication) context.getApplicationContext()).bitmapCache.loadBitmap(context, icon)
                : null;
        holder.icon.setImageBitmap(bitmap);
        holder.icon.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
    }
}
