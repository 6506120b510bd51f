package com.syrivel.atouch.infrastructure.view;

/**
 * A plugin that wraps the item view factory, for example to build some item types its own way
 * and leave the others to the wrapped factory.
 */
public interface AppdriverViewFactoryDecorator {

    AppDriverViewFactory decorate(AppDriverViewFactory viewFactory);
}
