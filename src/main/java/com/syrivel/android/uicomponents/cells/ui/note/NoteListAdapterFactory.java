/*
 * Registers itself under the NOTE data type and builds the note list. The adapter is a
 * NoteListAdapter given clickable-note behaviour by the builder, then decorated with an alphabet
 * section index over the subject column.
 */
package com.syrivel.android.uicomponents.cells.ui.note;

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

public class NoteListAdapterFactory extends AbstractListAdapterFactory {

	@Override
	public ListAdapterFactory register(ListAdapterFactoryRegister factoryRegister) {
		factoryRegister.register(this, getType().toString(), "");
		return this;
	}
	
	@Override
	protected ListAdapter newListAdapter(Context context, Cursor cursor, DataListViewAttribute viewAttribute) {
		DataListAdapterBuilder builder = new DataListAdapterBuilder(new NoteListAdapter(context));
		// The data type is stored on the shared view attribute before that attribute is handed to
		// addClickableNoteAdapter.
		viewAttribute.setDataType(getType());
		builder.addClickableNoteAdapter(viewAttribute);
		return newListAdapter(context, cursor, newIndexedListDecorator(builder.build(), newSectionIndexer(cursor)));
	}

	private SectionIndexer newSectionIndexer(Cursor cursor) {
		// getColumnIndex returns -1 when the cursor has no subject column, unlike the product
		// factory, which uses getColumnIndexOrThrow.
		return SectionIndexerFactory.createAlphabetIndexer(cursor, cursor.getColumnIndex("subject"));
	}

	@Override
	protected DataTypeEnum getType() {
		return DataTypeEnum.NOTE;
	}

}
