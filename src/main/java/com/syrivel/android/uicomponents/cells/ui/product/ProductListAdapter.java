/*
 * Binds product rows from a cursor. newHolder finds the row's frame, name, exhibitor, image and
 * start-bar views. bindHolder sets the name and exhibitor text and requests the product image
 * through one ImageLoaderFacade shared by every row of the adapter. The image view ends up visible
 * on a successful load, or gone on failure or when the row has no path.
 */
package com.syrivel.android.uicomponents.cells.ui.product;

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

class ProductListAdapter extends AbstractEntityListAdapter<ProductListEntityHolder> {

    /**
     * Created once in the constructor and reused for every bound row.
     */
    private final ImageLoaderFacade imageLoader;

    ProductListAdapter(final Context context) {
        super(context, R.layout.product_list_component);
        imageLoader = new ImageLoaderFacade(context);
    }

    @Override
    protected Object newHolder(final View view, final Cursor rowData) {
        final ProductListEntityHolder holder = new ProductListEntityHolder();
        holder.frame = (LinearLayout) view.findViewById(R.id.datalist_item_frame);
        holder.productName = (TextView) view.findViewById(R.id.db_name);
        holder.exhibitor = (TextView) view.findViewById(R.id.db_exhibitor);
        holder.productImage = (ImageView) view.findViewById(R.id.db_path);
        // The frame and start bar are not touched in bindHolder; only ProductAdapterStyle in the
        // factory styles them.
        holder.featured_startBar = view.findViewById(R.id.featured_iconContainer);
        return holder;
    }

    @Override
    protected void bindHolder(final Context context, final ProductListEntityHolder holder, final Cursor rowData) {
        holder.productName.setText(SQLiteQueryUtils.getStringFromFieldName(rowData, "name"));
        holder.exhibitor.setText(SQLiteQueryUtils.getStringFromFieldName(rowData, "exhibitor"));
        loadProductImageInRow(rowData, holder, context, imageLoader);
    }

    private void loadProductImageInRow(final Cursor rowData, final ProductListEntityHolder holder,
            final Context context, final ImageResourceLoader imageLoader) {
        final String fileId = SQLiteQueryUtils.getStringFromFieldName(rowData, "path");
        // initView runs before the path check, so the image view is prepared even for rows without
        // an image.
        imageLoader.initView(holder.productImage);
        if (StringUtils.isNotNullAndNotEmpty(fileId)) {
            final String resourceName = rowData.getString(rowData
                    .getColumnIndex("file_resource_full_path"));
            // Plain concatenation of the show resource URL, file_resource_full_path and path: a
            // base ending in a slash, prefix "img/" and path "p1.png" give base plus img/p1.png,
            // so separators must already be in the parts.
            final String backendPath = resourceName + fileId;
            String resourceUrl = ShowService.resolveShowParameters(context).getResourceUrl() + backendPath;
            // The listener only toggles visibility: shown when the bitmap arrives, removed from
            // layout on failure.
            imageLoader.loadImageInto(resourceUrl, holder.productImage, new ImageLoadListener() {

                @Override
                public void onImageLoaded(final Bitmap image) {
                    holder.productImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onImageFailed(final ImageLoaderException cause) {
                    holder.productImage.setVisibility(View.GONE);
                }
            });
        } else {
            // Rows with a null or empty path get no load request, and the image is removed from
            // layout.
            holder.productImage.setVisibility(View.GONE);
        }
    }

}
