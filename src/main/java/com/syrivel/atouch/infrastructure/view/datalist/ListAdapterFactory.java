package com.syrivel.atouch.infrastructure.view.datalist;

import android.content.Context;
import android.widget.ListAdapter;

/**
 * Plugin that builds the list adapter of one kind of data list. It registers itself under the
 * data type and sub-layout it serves.
 */
public interface ListAdapterFactory {

    ListAdapterFactory register(ListAdapterFactoryRegister register);

    ListAdapter newListAdapter(Context context, String query, DataListViewAttribute attributes);
}
