/*
 * Binds product rows on top of ShortlistDataListBinder, which gets the product layout from setUp
 * in the constructor and calls newHolder and bindRow here. bindRow fills in the exhibitor and
 * shows each flag image whose column is true. It then loads the product image asynchronously
 * through the list's image loader, and the load listener changes only the image frame.
 */
package com.syrivel.infrastructure.android.view.data.binder;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.image.ImageLoadListener;
import com.syrivel.atouch.infrastructure.android.image.ImageLoaderException;
import com.syrivel.atouch.infrastructure.android.image.ImageResourceLoader;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;

/**
 * Product rows: name, exhibitor, the FLAG_1 to FLAG_3 flags, the product image when the row has a
 * path, and the shortlist star; indexed by name.
 */
public class ProductDataListBinder extends ShortlistDataListBinder {

    /**
     * The column names are in the same order as the flag views that newHolder puts in the holder's
     * flags array; bindRow pairs them by index, so both hold three entries.
     */
    private static final String[] FLAG_COLUMNS = { "FLAG_1", "FLAG_2", "FLAG_3" };

    private static class ProductHolder extends RowHolder {
        public TextView exhibitor;
        public View imageFrame;
        public ImageView image;
        public ImageView[] flags;
    }

    public ProductDataListBinder(Context context) {
        setUp(context, TargetType.PRODUCT, R.layout.datatype_product_layout);
    }

    @Override
    protected RowHolder newHolder(View view) {
        ProductHolder holder = new ProductHolder();
        holder.exhibitor = (TextView) view.findViewById(R.id.db_exhibitor);
        holder.imageFrame = view.findViewById(R.id.product_image_frameLayout);
        holder.image = (ImageView) view.findViewById(R.id.db_path);
        holder.flags = new ImageView[] { (ImageView) view.findViewById(R.id.db_flag_1),
                (ImageView) view.findViewById(R.id.db_flag_2), (ImageView) view.findViewById(R.id.db_flag_3) };
        return holder;
    }

    @Override
    protected void bindRow(Context context, RowHolder rowHolder, Cursor cursor, ImageResourceLoader imageLoader) {
        // The holder is final so the image load listener below can reach it.
        final ProductHolder holder = (ProductHolder) rowHolder;
        holder.exhibitor.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, "exhibitor"));
        for (int i = 0; i < FLAG_COLUMNS.length; i++) {
            holder.flags[i].setVisibility(SQLiteQueryUtils.getBoolean(cursor, FLAG_COLUMNS[i]) ? View.VISIBLE : View.GONE);
        }

        String fileId = SQLiteQueryUtils.getStringFromFieldName(cursor, "path");
        // The border is cleared before each load, so a recycled row does not keep the previous
        // row's border; the border comes back only in onImageLoaded.
        holder.imageFrame.setBackgroundResource(0);
        if (StringUtils.isNotNullAndNotEmpty(fileId)) {
            holder.imageFrame.setVisibility(View.VISIBLE);
            // The image URL joins the show's resource URL, the row's file_resource_full_path and
            // its path, in that order and with no separator added; for example, "R/", "products/"
            // and "p1.jpg" give "R/products/p1.jpg".
            String url = ShowService.resolveShowParameters(context).getResourceUrl()
                    + SQLiteQueryUtils.getStringFromFieldName(cursor, "file_resource_full_path") + fileId;
            imageLoader.loadImageInto(url, holder.image, new ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    holder.imageFrame.setBackgroundResource(R.drawable.border_shape);
                }

                @Override
                public void onImageFailed(ImageLoaderException e) {
                    // A failed load hides the whole frame, the same as a row with no path.
                    holder.imageFrame.setVisibility(View.GONE);
                }
            });
        } else {
            holder.imageFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public ICursorSectionIndexer getIndexer(Context context, Cursor cursor) {
        return SectionIndexerFactory.createAlphabetIndexer(cursor, cursor.getColumnIndex("name"));
    }
}
