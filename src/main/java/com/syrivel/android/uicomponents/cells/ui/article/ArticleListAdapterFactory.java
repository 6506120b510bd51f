/*
 * Builds the list adapter for article rows. It wraps an ArticleListAdapter in a
 * DataListAdapterBuilder that adds click handling, then decorates the result with a date-based
 * section indexer over the publicationTime column. register enrolls the factory under the string
 * form of its data type, so the registry can find it by that name.
 */
package com.syrivel.android.uicomponents.cells.ui.article;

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

public class ArticleListAdapterFactory extends AbstractListAdapterFactory {

    @Override
    public ListAdapterFactory register(ListAdapterFactoryRegister register) {
        // The key is getType().toString(), so the registration follows whatever getType returns;
        // the third argument is an empty string.
        register.register(this, getType().toString(), "");
        return this;
    }
    
    /**
     * getColumnIndex yields -1 when publicationTime is absent, and that -1 goes to the indexer as
     * is; the deal and exhibitor factories use getColumnIndexOrThrow instead.
     */
    private SectionIndexer newSectionIndexer(Cursor cursor) {
        return SectionIndexerFactory.createDateIndexer(
                cursor,
                cursor.getColumnIndex("publicationTime"));
    }

    @Override
    protected ListAdapter newListAdapter(Context context, Cursor cursor,
                                         DataListViewAttribute attributes) {
        DataListAdapterBuilder adapterBuilder = new DataListAdapterBuilder(new ArticleListAdapter(context));

        // The type is set first, so the attributes handed to addClickableEntityListAdapter already
        // carry ARTICLE.
        attributes.setDataType(this.getType());

        adapterBuilder.addClickableEntityListAdapter(attributes);

        return newListAdapter(
                context,
                cursor,
                newIndexedListDecorator(adapterBuilder.build(), newSectionIndexer(cursor)));
    }

    @Override
    protected DataTypeEnum getType() {
        return DataTypeEnum.ARTICLE;
    }

}
