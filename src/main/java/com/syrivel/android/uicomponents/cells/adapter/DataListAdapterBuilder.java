/*
 * Stacks decorators around a data list adapter. Each add method replaces the held adapter with a
 * new decorator around the current one and returns the builder for chaining. Call order therefore
 * sets the nesting: the last layer added is the outermost, and build returns that outermost
 * adapter. build does not reset anything, so an add after build keeps wrapping the same chain.
 */
package com.syrivel.android.uicomponents.cells.adapter;

import com.syrivel.android.uicomponents.cells.ui.note.NoteClickStrategy;
import com.syrivel.atouch.infrastructure.view.datalist.DataListAdapter;
import com.syrivel.atouch.infrastructure.view.datalist.DataListViewAttribute;

public class DataListAdapterBuilder {
    private DataListAdapter decoratedAdapter;

    public DataListAdapterBuilder(DataListAdapter decoratedAdapter) {
        this.decoratedAdapter = decoratedAdapter;
    }

    public DataListAdapterBuilder addFeaturableAdapter(ListAdapterStyle featuredStyle, ListAdapterStyle standardStyle) {
        decoratedAdapter = new FeaturableListAdapter(featuredStyle, standardStyle, decoratedAdapter);

        return this;
    }

    public DataListAdapterBuilder addFlaggedAdapter() {
        decoratedAdapter = new FlaggedListAdapter(decoratedAdapter);

        return this;
    }

    public DataListAdapterBuilder addShortListedAdapter(DataListViewAttribute attributes) {
        decoratedAdapter = new ShortlistableListAdapter(decoratedAdapter, attributes);

        return this;
    }

    public DataListAdapterBuilder addClickableEntityListAdapter(DataListViewAttribute attributes) {
        // The click action name is the data type's smart-action prefix followed by "detail". Rows
        // are resolved through the by-id strategy.
        decoratedAdapter = new ClickableEntityListAdapter(decoratedAdapter, attributes.getDataType().getSmartActionNamePrefix() + "detail",
                ClickableEntityListAdapter.BY_ID_STRATEGY);

        return this;
    }

    public DataListAdapterBuilder addClickableNoteAdapter(DataListViewAttribute attributes) {
        // Uses the same action name as the entity variant, but row clicks go through a
        // note-specific strategy instead of the by-id one.
        decoratedAdapter = new ClickableEntityListAdapter(decoratedAdapter, attributes.getDataType().getSmartActionNamePrefix() + "detail",
                new NoteClickStrategy());

        return this;
    }

    public DataListAdapterBuilder addClickableUserDataEntityListAdapter(String dataTypeName) {
        // Takes the type name directly rather than from attributes. For example, "contact" gives
        // "contactdetail", resolved by sherpa key.
        decoratedAdapter = new ClickableEntityListAdapter(decoratedAdapter, dataTypeName + "detail",
                ClickableEntityListAdapter.BY_SHERPA_KEY_STRATEGY);

        return this;
    }

    public DataListAdapter build() {
        return decoratedAdapter;
    }
}
