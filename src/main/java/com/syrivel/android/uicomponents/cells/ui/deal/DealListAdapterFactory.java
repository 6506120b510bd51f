/*
 * Builds the list adapter for exhibitor deals. DataListAdapterBuilder wraps a DealListAdapter in
 * featurable, flagged, short-listed and clickable layers. The built adapter is then decorated with
 * an alphabet section indexer on the name column. Two AdapterStyle instances give featured and
 * standard rows their own background drawable and exhibitor text colour, applied to
 * DealListEntityHolder views. The factory registers under the string form of EXHIBITOR_DEAL.
 */
package com.syrivel.android.uicomponents.cells.ui.deal;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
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

public class DealListAdapterFactory extends AbstractListAdapterFactory {

    @Override
    public ListAdapterFactory register(ListAdapterFactoryRegister register) {
        register.register(this, getType().toString(), "");
        return this;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks a name column,
     * so such a query fails here rather than inside the indexer.
     */
    private SectionIndexer newSectionIndexer(Cursor cursor) {
        return SectionIndexerFactory.createAlphabetIndexer(
                cursor,
                cursor.getColumnIndexOrThrow("name"));
    }

    @Override
    protected ListAdapter newListAdapter(Context context, Cursor cursor,
                                         DataListViewAttribute attributes) {
        Resources res = context.getResources();
        // The type is set first, so the attributes handed to the short-listed and clickable layers
        // carry EXHIBITOR_DEAL.
        attributes.setDataType(getType());

        // Standard rows get the plain cell background and the ton6 colour for the exhibitor text.
        ListAdapterStyle standardStyle =
                new AdapterStyle(R.drawable.data_list_cell_background, res.getColor(R.color.ton6));

        // Featured rows get the featured background and ton8; the featured style is passed first
        // to addFeaturableAdapter and the standard style second.
        ListAdapterStyle featuredStyle =
                new AdapterStyle(R.drawable.data_list_featured_cell_background, res.getColor(R.color.ton8));

        DataListAdapterBuilder adapterBuilder = new DataListAdapterBuilder(new DealListAdapter(context));

        // Each layer is added onto the DealListAdapter in this order, and build receives them in
        // that order.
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

    @Override
    protected DataTypeEnum getType() {
        return DataTypeEnum.EXHIBITOR_DEAL;
    }

    /**
     * Despite its name, iBgColor holds a drawable resource id, while iNameColor holds a resolved
     * colour int. applyStyle casts its argument, so it works only with holders created by
     * DealListAdapter.
     */
    private static class AdapterStyle implements ListAdapterStyle {
        private final int iBgColor;
        private final int iNameColor;

        private AdapterStyle(int bgColor, int nameColor) {
            this.iBgColor = bgColor;
            this.iNameColor = nameColor;
        }

        @Override
        public void applyStyle(Object rawHolder) {
            DealListEntityHolder holder = (DealListEntityHolder) rawHolder;
            holder.frame.setBackgroundResource(this.iBgColor);
            // The colour goes to the exhibitor line, not to the name view.
            holder.exhibitor.setTextColor(this.iNameColor);
        }
    }

}
