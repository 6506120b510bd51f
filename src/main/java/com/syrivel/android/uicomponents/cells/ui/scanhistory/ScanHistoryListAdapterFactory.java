/*
 * Builds the list adapter for scan-history rows. A ScanHistoryListAdapter is wrapped by
 * DataListAdapterBuilder with short-listing and clickable-entity layers. The result is decorated
 * with an alphabetical section indexer over the cursor's "title" column and handed to the
 * superclass's newListAdapter. The factory registers under the SCAN_HISTORY type name, so getType
 * drives both the registration key and the data type stamped on the view attribute.
 */
package com.syrivel.android.uicomponents.cells.ui.scanhistory;

import android.content.Context;
import android.database.Cursor;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import com.syrivel.android.uicomponents.cells.adapter.AbstractListAdapterFactory;
import com.syrivel.android.uicomponents.cells.adapter.DataListAdapterBuilder;
import com.syrivel.atouch.infrastructure.view.datalist.DataListViewAttribute;
import com.syrivel.atouch.infrastructure.view.datalist.ListAdapterFactory;
import com.syrivel.atouch.infrastructure.view.datalist.ListAdapterFactoryRegister;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;
import com.syrivel.infrastructure.android.view.data.DataTypeEnum;

public class ScanHistoryListAdapterFactory extends AbstractListAdapterFactory {

    @Override
    public ListAdapterFactory register(ListAdapterFactoryRegister register) {
        register.register(this, getType().toString(), "");
        return this;
    }

    @Override
    protected ListAdapter newListAdapter(final Context context, final Cursor cursor, final DataListViewAttribute viewAttribute) {
        final ScanHistoryListAdapter scanHistoryListAdapter = new ScanHistoryListAdapter(context);
        final DataListAdapterBuilder adapterBuilder = new DataListAdapterBuilder(scanHistoryListAdapter);

        // The data type is set before the same attribute object is handed to both builder layers.
        viewAttribute.setDataType(getType());
        adapterBuilder
                .addShortListedAdapter(viewAttribute)
                .addClickableEntityListAdapter(viewAttribute);
        return newListAdapter(context, cursor, newIndexedListDecorator(adapterBuilder.build(), newSectionIndexer(cursor)));
    }

    private SectionIndexer newSectionIndexer(final Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks a "title"
        // column, instead of giving the indexer -1.
        return SectionIndexerFactory.createAlphabetIndexer(cursor, cursor.getColumnIndexOrThrow("title"));
    }

    @Override
    protected DataTypeEnum getType() {
        return DataTypeEnum.SCAN_HISTORY;
    }
}
