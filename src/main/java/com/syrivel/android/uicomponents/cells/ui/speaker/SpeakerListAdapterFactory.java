/*
 * Builds the speaker list adapter, registered under the SPEAKER type name. SpeakerListAdapter gets
 * only the clickable-entity layer, without the short-listing layer the session and scan-history
 * factories add. The result is decorated with an alphabetical section indexer over "title".
 */
package com.syrivel.android.uicomponents.cells.ui.speaker;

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

public class SpeakerListAdapterFactory extends AbstractListAdapterFactory {
	
	@Override
	public ListAdapterFactory register(final ListAdapterFactoryRegister register) {
	    register.register(this, getType().toString(), "");
		return this;
	}

	@Override
	protected ListAdapter newListAdapter(final Context context, final Cursor cursor, final DataListViewAttribute viewAttribute) {
        viewAttribute.setDataType(getType());
        final SpeakerListAdapter speakerListAdapter = new SpeakerListAdapter(context);
        final DataListAdapterBuilder adapterBuilder = new DataListAdapterBuilder(speakerListAdapter);
        adapterBuilder
	        .addClickableEntityListAdapter(viewAttribute);
		return newListAdapter(context, cursor, newIndexedListDecorator(adapterBuilder.build(), newSectionIndexer(cursor)));
	}

	private SectionIndexer newSectionIndexer(final Cursor cursor) {
		// getColumnIndex returns -1 rather than throwing when "title" is absent, so that case
		// reaches SectionIndexerFactory as the column index.
		return SectionIndexerFactory.createAlphabetIndexer(cursor, cursor.getColumnIndex("title"));
	}

	@Override
	protected DataTypeEnum getType() {
		return DataTypeEnum.SPEAKER;
	}
}
