package com.syrivel.atouch.domain.smartaction;

/**
 * A plugin that wraps the application's {@link SmartActionFactory}, for example to add statistics
 * to the actions it builds.
 */
public interface SmartActionFactoryDecorator {

    SmartActionFactory decorate(SmartActionFactory objectToDecorate);
}
