/*
 * Builds the exhibitor list adapter. DataListAdapterBuilder layers an ExhibitorListAdapter with
 * featurable, flagged, short-listed and clickable behaviour, and the result is decorated with an
 * alphabet section indexer on the name column. The featured style depends on the attributes. With
 * a specific featured colour, the featured cell drawable is tinted with that colour and the
 * special start-bar drawable is chosen; otherwise the regular featured background is.
 * ExhibitorAdapterStyle then applies the chosen drawable to the whole frame or only to the start
 * bar, depending on which featured style the attributes name.
 */
package com.syrivel.android.uicomponents.cells.ui.exhibitor;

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

public class ExhibitorListAdapterFactory extends AbstractListAdapterFactory {

    @Override
    public ListAdapterFactory register(ListAdapterFactoryRegister register) {
        register.register(this, getType().toString(), "");
        return this;
    }

    @Override
    protected ListAdapter newListAdapter(Context context, Cursor cursor,
                                         DataListViewAttribute attributes) {
        Resources res = context.getResources();
        attributes.setDataType(getType());

        // The cast to GradientDrawable throws ClassCastException if the resource is another
        // drawable type.
        GradientDrawable cellBackgroundDrawable =
                (GradientDrawable) context.getResources().getDrawable
                        (R.drawable.data_list_featured_cell_default_special_color);

        ListAdapterStyle featuredStyle;

        if (attributes.isSpecificFeaturedColor()) {
            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
            // IllegalArgumentException on anything else; for example, "#FF0000" tints the drawable
            // red.
            cellBackgroundDrawable.setColor(Color.parseColor(attributes.getFeaturedColor()));

            // In the special-colour case, the start-bar drawable takes the place of the full
            // featured background.
            featuredStyle = new ExhibitorAdapterStyle(
                    attributes,
                    R.drawable.data_list_featured_cell_startbar_special_color,
                    res.getColor(R.color.ton8));
        } else {
            featuredStyle = new ExhibitorAdapterStyle(
                    attributes,
                    R.drawable.data_list_featured_cell_background,
                    res.getColor(R.color.ton8));
        }

        // Standard rows use the plain background with ton6 whatever the colour setting, but they
        // pass through the same applyStyle check. So with the startBar style, the plain background
        // lands on the start bar.
        ListAdapterStyle standardStyle = new ExhibitorAdapterStyle(
                attributes,
                R.drawable.data_list_cell_background,
                res.getColor(R.color.ton6));

        DataListAdapterBuilder adapterBuilder = new DataListAdapterBuilder(new ExhibitorListAdapter(context));
        adapterBuilder
                .addFeaturableAdapter(featuredStyle, standardStyle)
                .addFlaggedAdapter()
                .addShortListedAdapter(attributes)
                .addClickableEntityListAdapter(attributes);

        return newListAdapter(
                context,
                cursor,
                newIndexedListDecorator(adapterBuilder.build(), newSectionIndexer(cursor)));
    }

    /**
     * Throws IllegalArgumentException if the cursor has no name column.
     */
    private SectionIndexer newSectionIndexer(Cursor cursor) {
        return SectionIndexerFactory.createAlphabetIndexer(
                cursor,
                cursor.getColumnIndexOrThrow("name"));
    }

    @Override
    protected DataTypeEnum getType() {
        return DataTypeEnum.EXHIBITOR;
    }

    /**
     * backgroundResourceColor stores a drawable resource id, and exhibitorHallColor stores a
     * resolved colour int. The attributes are kept so that the featured style is read again on
     * each applyStyle call.
     */
    private static class ExhibitorAdapterStyle implements ListAdapterStyle {
        private final int exhibitorHallColor;
        private final int backgroundResourceColor;
        private final DataListViewAttribute attributes;

        private ExhibitorAdapterStyle(DataListViewAttribute attributes, int backgroundResource, int exhibitorHallColor) {
            this.attributes = attributes;
            this.backgroundResourceColor = backgroundResource;
            this.exhibitorHallColor = exhibitorHallColor;
        }

        @Override
        public void applyStyle(Object rawHolder) {
            ExhibitorEntityHolder holder = (ExhibitorEntityHolder) rawHolder;

            // If both names match, "background" wins; if neither matches, the holder is left
            // untouched and keeps its previous styling.
            if (attributes.isFeaturedStyle("background")) {
                holder.frame.setBackgroundResource(backgroundResourceColor);
                holder.exhibitHall.setTextColor(exhibitorHallColor);
            } else if (attributes.isFeaturedStyle("startBar")) {
                // Only the start bar receives the drawable; this branch leaves the frame
                // background unchanged.
                holder.featured_startBar.setBackgroundResource(backgroundResourceColor);
                holder.exhibitHall.setTextColor(exhibitorHallColor);
            }
        }
    }
}
