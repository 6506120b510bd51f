/*
 * Binds deal rows from a cursor into product_list_component cells. newHolder caches the frame,
 * name, exhibitor and image views of an inflated row, and bindHolder fills the two text views from
 * the name and exhibitor columns, then loads the row's picture. The picture URL joins the show's
 * resource URL, the file_resource_full_path column and the path column. The image view becomes
 * visible only once that load succeeds. A single ImageLoaderFacade, created with the adapter,
 * serves every row.
 */
package com.syrivel.android.uicomponents.cells.ui.deal;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.R;
import com.syrivel.android.uicomponents.cells.adapter.AbstractEntityListAdapter;
import com.syrivel.atouch.infrastructure.android.image.ImageLoadListener;
import com.syrivel.atouch.infrastructure.android.image.ImageLoaderException;
import com.syrivel.atouch.infrastructure.android.image.ImageLoaderFacade;
import com.syrivel.atouch.infrastructure.android.image.ImageResourceLoader;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

public class DealListAdapter extends AbstractEntityListAdapter<DealListEntityHolder> {

    private final ImageLoaderFacade imageLoader;

    /**
     * Package-private: DealListAdapterFactory builds it and layers featured, flagged, short-listed
     * and click behaviour on top.
     */
    DealListAdapter(Context context) {
        super(context, R.layout.product_list_component);
        this.imageLoader = new ImageLoaderFacade(context);
    }

    @Override
    protected Object newHolder(View convertView, Cursor cursor) {
        DealListEntityHolder holder = new DealListEntityHolder();
        holder.frame = (LinearLayout) convertView.findViewById(R.id.datalist_item_frame);
        holder.name = (TextView) convertView.findViewById(R.id.db_name);
        holder.exhibitor = (TextView) convertView.findViewById(R.id.db_exhibitor);
        holder.image = (ImageView) convertView.findViewById(R.id.db_path);
        return holder;
    }

    @Override
    protected void bindHolder(Context context, DealListEntityHolder holder, Cursor cursor) {
        holder.name.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, "name"));
        holder.exhibitor.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, "exhibitor"));

        loadImageInRow(cursor, holder, context, imageLoader);
    }

    private void loadImageInRow(Cursor cursor, final DealListEntityHolder holder,
                                Context context, ImageResourceLoader imageLoader) {
        // The path column holds the file id; a null or empty value means the row has no picture.
        final String fileId = SQLiteQueryUtils.getStringFromFieldName(cursor, "path");

        // initView runs on every bind, including rows without a picture, before either branch sets
        // visibility.
        imageLoader.initView(holder.image);

        if (StringUtils.isNotNullAndNotEmpty(fileId)) {
            String resourceName = cursor.getString(cursor.getColumnIndex("file_resource_full_path"));
            // Example: file_resource_full_path "deals/" and path "42.jpg" give backendPath
            // "deals/42.jpg", and urlImage is the show's resource URL followed by that.
            final String backendPath = resourceName + fileId;
            ShowService showService = ShowService.resolveShowParameters(context);
            String urlImage = showService.getResourceUrl() + backendPath;

            // Visibility is decided in the callback: VISIBLE only when the bitmap arrives, GONE
            // when loading fails.
            imageLoader.loadImageInto(urlImage, holder.image, new ImageLoadListener() {

                @Override
                public void onImageLoaded(Bitmap loadedImage) {
                    holder.image.setVisibility(View.VISIBLE);
                }

                @Override
                public void onImageFailed(ImageLoaderException e) {
                    holder.image.setVisibility(View.GONE);
                }
            });
        } else {
            // Without a file id the view is hidden, so GONE removes the image slot from the row
            // layout.
            holder.image.setVisibility(View.GONE);
        }
    }

}
