package com.syrivel.atouch.infrastructure.runtime;

import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionFactoryDecorator;
import com.syrivel.smartaction.command.StandardSmartActionFactory;

/**
 * Builds the services whose standard implementation the registered plugins decorate.
 */
public final class PluginAbstractFactory {

    private PluginAbstractFactory() {
    }

    /**
     * @return the standard smart action factory, wrapped by every registered
     *         SmartActionFactoryDecorator
     */
    public static SmartActionFactory newSmartActionFactory() {
        return (SmartActionFactory) Decorator.decorate(new StandardSmartActionFactory())
                .withImplementationsOf(SmartActionFactoryDecorator.class);
    }
}
