/*
 * Registers a deal list adapter factory under the DEAL target type with the "suggestedDealLayout"
 * key, and builds the adapter for a given cursor. newBackedAdapter wraps a DealListAdapter in a
 * DataListAdapterBuilder chain that adds featurable, flagged, short-listed and clickable
 * behaviour. It then passes the built adapter to newAlphabeticallyIndexedAdapter. Two AdapterStyle
 * instances give featured and standard rows different backgrounds and exhibitor text colors.
 */
package com.syrivel.suggestion.ui.datalist.deal;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.widget.ListAdapter;

import com.syrivel.atouch.infrastructure.view.datalist.ListAdapterFactory;
import com.syrivel.atouch.infrastructure.view.datalist.ListAdapterFactoryRegister;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.suggestion.R;
import com.syrivel.suggestion.ui.datalist.AbstractSuggestionListAdapterFactory;
import com.syrivel.suggestion.ui.datalist.DataListAdapterBuilder;
import com.syrivel.suggestion.ui.datalist.DataTypeEnum;
import com.syrivel.suggestion.ui.datalist.ListAdapterStyle;

public class SuggestedDealListAdapterFactory extends AbstractSuggestionListAdapterFactory {

    @Override
    public ListAdapterFactory register(ListAdapterFactoryRegister listAdapterFactoryRegister) {
        listAdapterFactoryRegister.register(this, TargetType.DEAL.getValue(), "suggestedDealLayout");
        return this;
    }

    @Override
    protected ListAdapter newBackedAdapter(Context context, Cursor cursor) {

        Resources res = context.getResources();

        // Featured and standard rows differ by cell background drawable and by color, ton8 against
        // ton6, and that color is applied to the exhibitor text.
        ListAdapterStyle standardAppearance = new AdapterStyle(R.drawable.data_list_cell_background,
                res.getColor(R.color.ton6));
        ListAdapterStyle featuredStyle = new AdapterStyle(R.drawable.data_list_featured_cell_background,
                res.getColor(R.color.ton8));

        DataListAdapterBuilder builder = new DataListAdapterBuilder(new DealListAdapter(context));
        builder.addFeaturableAdapter(featuredStyle, standardAppearance).addFlaggedAdapter()
                .addShortListedAdapter(getTypeAsString ()).addClickableEntityListAdapter(getTypeAsString());

        return newAlphabeticallyIndexedAdapter(context, cursor, builder.build());
    }

    @Override
    protected DataTypeEnum getType() {
        return DataTypeEnum.DEAL;
    }

    /**
     * The first constructor argument is a drawable resource id, which applyStyle passes to
     * setBackgroundResource. The second is a resolved color int that goes to the exhibitor text.
     * applyStyle casts its argument to DealListAdapter.SuggestionHolder, so it can only style
     * holders built by DealListAdapter.
     */
    private static class AdapterStyle implements ListAdapterStyle {

        private final int iBgColor;
        private final int iNameColor;

        private AdapterStyle(int iBackgroundColor, int iNameColor) {
            this.iBgColor = iBackgroundColor;
            this.iNameColor = iNameColor;
        }

        @Override
        public void applyStyle(Object rawHolder) {
            DealListAdapter.SuggestionHolder holder = (DealListAdapter.SuggestionHolder) rawHolder;
            holder.frame.setBackgroundResource(iBgColor);
            holder.exhibitor.setTextColor(iNameColor);
        }
    }

}
