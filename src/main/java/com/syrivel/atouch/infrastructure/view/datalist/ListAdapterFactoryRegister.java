package com.syrivel.atouch.infrastructure.view.datalist;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the list adapter factories by data type value and sub-layout reference. A later
 * registration under the same keys replaces the earlier one.
 */
public class ListAdapterFactoryRegister {

    private final Map<String, ListAdapterFactory> factories = new HashMap<String, ListAdapterFactory>();

    public void register(ListAdapterFactory factory, String dataType, String subLayoutRef) {
        factories.put(key(dataType, subLayoutRef), factory);
    }

    /**
     * @throws UnknownListAdapterException when no factory serves the attributes' data type and
     *         sub-layout
     */
    public ListAdapterFactory resolveDataListAdapter(DataListViewAttribute attributes) throws UnknownListAdapterException {
        String dataType = attributes.getDataType() == null ? null : attributes.getDataType().getValue();
        ListAdapterFactory factory = factories.get(key(dataType, attributes.getSubLayoutRef()));
        if (factory == null) {
            throw new UnknownListAdapterException(dataType, attributes.getSubLayoutRef());
        }
        return factory;
    }

    private static String key(String dataType, String subLayoutRef) {
        return (dataType == null ? "" : dataType) + "/" + (subLayoutRef == null ? "" : subLayoutRef);
    }

    /**
     * No list adapter factory is registered for a data type and sub-layout.
     */
    public static class UnknownListAdapterException extends Exception {

        UnknownListAdapterException(String dataType, String subLayoutRef) {
            super("No list adapter factory for data type '" + dataType + "' and sub-layout '" + subLayoutRef + "'");
        }
    }
}
