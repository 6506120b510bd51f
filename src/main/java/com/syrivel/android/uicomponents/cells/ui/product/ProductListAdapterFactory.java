/*
 * Registers itself under the PRODUCT data type and assembles the product list. A
 * ProductListAdapter is wrapped by the builder with featured, flagged, short-listed and clickable
 * behaviour, then decorated with an alphabet index over the name column. Two ProductAdapterStyle
 * instances, one for big cells and one for default cells, each carry a background drawable and an
 * exhibitor text colour. Each style applies them to a ProductListEntityHolder according to the
 * view attribute's featured style.
 */
package com.syrivel.android.uicomponents.cells.ui.product;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import com.syrivel.android.uicomponents.R;
import com.syrivel.android.uicomponents.cells.adapter.AbstractListAdapterFactory;
import com.syrivel.android.uicomponents.cells.adapter.DataListAdapterBuilder;
import com.syrivel.android.uicomponents.cells.adapter.ListAdapterStyle;
import com.syrivel.atouch.infrastructure.view.datalist.DataListViewAttribute;
import com.syrivel.atouch.infrastructure.view.datalist.ListAdapterFactory;
import com.syrivel.atouch.infrastructure.view.datalist.ListAdapterFactoryRegister;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;
import com.syrivel.infrastructure.android.view.data.DataTypeEnum;

public class ProductListAdapterFactory extends AbstractListAdapterFactory {

    @Override
    public ListAdapterFactory register(final ListAdapterFactoryRegister factoryRegister) {
        factoryRegister.register(this, getType().toString(), "");
        return this;
    }

    @Override
    protected ListAdapter newListAdapter(final Context context, final Cursor cursor,
            final DataListViewAttribute viewAttribute) {
        final Resources res = context.getResources();

        viewAttribute.setDataType(getType());
        final GradientDrawable cellBackgroundDrawable = (GradientDrawable) context.getResources().getDrawable(
                R.drawable.data_list_featured_cell_default_special_color);
        ListAdapterStyle listItemAdapterStyle_bigCell;

        if (viewAttribute.isSpecificFeaturedColor()) {
            final String featuredColor = viewAttribute.getFeaturedColor();
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
            // malformed featured colour fails adapter creation.
            cellBackgroundDrawable.setColor(Color.parseColor(featuredColor));
            // With a specific colour, the big-cell style uses the special-colour start-bar
            // drawable; otherwise it uses the featured background drawable. Both big-cell variants
            // use ton8 for the exhibitor name, while default cells use ton6.
            listItemAdapterStyle_bigCell = new ProductAdapterStyle(viewAttribute,
                    R.drawable.data_list_featured_cell_startbar_special_color, res.getColor(R.color.ton8));
        } else {
            listItemAdapterStyle_bigCell = new ProductAdapterStyle(viewAttribute,
                    R.drawable.data_list_featured_cell_background, res.getColor(R.color.ton8));
        }

        final ListAdapterStyle listItemAdapterStyle_defaultCell = new ProductAdapterStyle(viewAttribute,
                R.drawable.data_list_cell_background, res.getColor(R.color.ton6));

        final DataListAdapterBuilder builder = new DataListAdapterBuilder(new ProductListAdapter(context));
        // Decorators are added as featurable, flagged, short-listed, then clickable. The built
        // adapter is then wrapped by the section-index decorator.
        builder.addFeaturableAdapter(listItemAdapterStyle_bigCell, listItemAdapterStyle_defaultCell).addFlaggedAdapter()
                .addShortListedAdapter(viewAttribute).addClickableEntityListAdapter(viewAttribute);
        return newListAdapter(context, cursor, newIndexedListDecorator(builder.build(), newSectionIndexer(cursor)));
    }

    private SectionIndexer newSectionIndexer(final Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks a name
        // column, so such a cursor cannot build this adapter.
        return SectionIndexerFactory.createAlphabetIndexer(cursor, cursor.getColumnIndexOrThrow("name"));
    }

    @Override
    protected DataTypeEnum getType() {
        return DataTypeEnum.PRODUCT;
    }

    private static class ProductAdapterStyle implements ListAdapterStyle {
        private final DataListViewAttribute attributes;
        private final int backgroundColor;
        private final int exhibitorNameColor;

        /**
         * backgroundColor holds a drawable resource id for setBackgroundResource, while
         * exhibitorNameColor is a resolved colour value for setTextColor.
         */
        private ProductAdapterStyle(final DataListViewAttribute attributes, final int backgroundColor,
                final int exhibitorNameColor) {
            this.attributes = attributes;
            this.backgroundColor = backgroundColor;
            this.exhibitorNameColor = exhibitorNameColor;
        }

        @Override
        public void applyStyle(final Object rawHolder) {
            final ProductListEntityHolder holder = (ProductListEntityHolder) rawHolder;
            // "background" paints the whole row frame, and "startBar" paints only the start-bar
            // view; both recolour the exhibitor text. Any other style leaves the holder unchanged.
            // "background" is checked first, so if both match, only the frame is styled.
            if (attributes.isFeaturedStyle("background")) {
                holder.frame.setBackgroundResource(backgroundColor);
                holder.exhibitor.setTextColor(exhibitorNameColor);
            } else if (attributes.isFeaturedStyle("startBar")) {
                holder.featured_startBar.setBackgroundResource(backgroundColor);
                holder.exhibitor.setTextColor(exhibitorNameColor);
            }

        }
    }
}
