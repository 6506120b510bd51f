package com.syrivel.atouch.domain.smartaction;

/**
 * A plugin that wraps the smart action factory, for example to send a statistic when an action
 * runs.
 */
public interface SmartActionFactoryDecorator {

    SmartActionFactory decorate(SmartActionFactory smartActionFactory);
}
