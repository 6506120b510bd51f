/*
 * Turns a booth's entries into a context-menu request: the menu is not built here but in a
 * ContextMenuBuilder that is pushed on the bus with the root view, and it runs only when the
 * listener opens the menu. Each entry's click calls its item's select(), and labelOf maps entry
 * types to string resources.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.syrivel.android.R;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.factory.MapContextMenuItem;
import com.syrivel.domain.map.factory.MapViewContextMenuFactory;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;

import java.util.List;

/**
 * Opens a booth's menu as a context menu of the map: the map activity is asked over the bus to
 * open it on the map's view, and picking an entry runs its action.
 */
public class AndroidMapViewContextMenuFactory implements MapViewContextMenuFactory {

    /**
     * Both the view the menu opens on and the source of the context for the header string.
     */
    private final ViewGroup root;
    private final EventBus eventBus;
    private final ViewEventFactory eventFactory;

    public AndroidMapViewContextMenuFactory(ViewGroup root, EventBus eventBus, ViewEventFactory eventFactory) {
        this.root = root;
        this.eventBus = eventBus;
        this.eventFactory = eventFactory;
    }

    @Override
    public void showBoothContextMenu(final String boothForeignID, final List<MapContextMenuItem> items) {
        // Runs later, when the menu is opened; items and boothForeignID are captured as final for
        // that.
        ContextMenuBuilder builder = new ContextMenuBuilder() {
            @Override
            public void buildMenu(ContextMenu menu, MenuInflater inflater) {
                // The booth's foreign ID is formatted into the header string.
                menu.setHeaderTitle(root.getContext().getString(R.string.booth, boothForeignID));
                // The index serves as both item id and order, so entries keep list order: the
                // third item gets id 2 and order 2.
                for (int i = 0; i < items.size(); i++) {
                    final MapContextMenuItem item = items.get(i);
                    // Returning true marks the click as handled once select() has run.
                    menu.add(Menu.NONE, i, i, labelOf(item.getType())).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            item.select();
                            return true;
                        }
                    });
                }
            }
        };
        // Nothing is shown here; the request goes out on the bus.
        eventBus.push(eventFactory.createOnShowContextMenuRequestedEvent(root, builder));
    }

    /**
     * Package visible. Any type not among the four named cases, MARK_AS_NOT_VISITED included,
     * falls to the "mark as not visited" label.
     */
    static int labelOf(MapContextMenuItem.Type type) {
        int label;
        switch (type) {
            case SHOW_BOOTH_EXHIBITORS:
                label = R.string.map_context_menu_show_booth_exhibitors;
                break;
            case ROUTE_FROM_HERE:
                label = R.string.map_context_menu_route_from_here;
                break;
            case ROUTE_TO_HERE:
                label = R.string.map_context_menu_route_to_here;
                break;
            case MARK_AS_VISITED:
                label = R.string.map_context_menu_mark_as_visited;
                break;
            default:
                label = R.string.map_context_menu_mark_as_not_visited;
                break;
        }
        return label;
    }
}
