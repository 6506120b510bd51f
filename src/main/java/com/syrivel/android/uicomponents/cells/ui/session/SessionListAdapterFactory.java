/*
 * Builds the session list adapter. DataListAdapterBuilder layers SessionListAdapter with
 * short-listing and clickable-entity behaviour. The result is decorated with a date section
 * indexer over "startDate", using the show's days from ShowService. The factory registers under
 * the SESSION type name, which getType also stamps on the view attribute.
 */
package com.syrivel.android.uicomponents.cells.ui.session;

import android.content.Context;
import android.database.Cursor;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.uicomponents.cells.adapter.AbstractListAdapterFactory;
import com.syrivel.android.uicomponents.cells.adapter.DataListAdapterBuilder;
import com.syrivel.atouch.infrastructure.view.datalist.DataListViewAttribute;
import com.syrivel.atouch.infrastructure.view.datalist.ListAdapterFactory;
import com.syrivel.atouch.infrastructure.view.datalist.ListAdapterFactoryRegister;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;
import com.syrivel.infrastructure.android.view.data.DataTypeEnum;

public class SessionListAdapterFactory extends AbstractListAdapterFactory {
	
	@Override
	public ListAdapterFactory register(final ListAdapterFactoryRegister register) {
	    register.register(this, getType().toString(), "");
		return this;
	}

	@Override
	protected ListAdapter newListAdapter(final Context context, final Cursor cursor, final DataListViewAttribute viewAttribute) {
        // The type is set before the attribute reaches the builder layers, so both receive
        // SESSION.
        viewAttribute.setDataType(getType());
        final SessionListAdapter sessionListAdapter = new SessionListAdapter(context);
        final DataListAdapterBuilder adapterBuilder = new DataListAdapterBuilder(sessionListAdapter);
        adapterBuilder
	        .addShortListedAdapter(viewAttribute)
	        .addClickableEntityListAdapter(viewAttribute);
		return newListAdapter(context, cursor, newIndexedListDecorator(adapterBuilder.build(), newSectionIndexer(context, cursor)));
	}

    private SectionIndexer newSectionIndexer(final Context context, final Cursor cursor) {
        // Sections follow the show days from ShowService rather than letters of the alphabet. A
        // cursor without a "startDate" column throws IllegalArgumentException here.
        return SectionIndexerFactory.createDateIndexer(cursor,
            cursor.getColumnIndexOrThrow("startDate"),
            ShowService.getShowDays(context));
	}

	@Override
	protected DataTypeEnum getType() {
        return DataTypeEnum.SESSION;
    }
}
