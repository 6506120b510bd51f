/*
 * Registers and unregisters listener objects, and fires events to them through three generic
 * methods. The deprecated members pair typed registerListener overloads with fire methods that
 * take the payload for page-loaded, resume, pause, menu-creation and options-button events.
 */
package com.syrivel.domain.event;

import android.app.Activity;
import android.view.Menu;

import com.syrivel.domain.view.IOptionsMenuViewDecorator;
import com.syrivel.infrastructure.plist.XMLNode;

public interface IEventListenerRegister {
    /**
     * register and unregister take Object, so the compiler does not check that a listener
     * implements any listener interface.
     */
    void register(Object eventListener);

    void unregister(Object eventListener);

    void fire(Object event);

    @Deprecated
    void registerListener(OnPageLoadedEventListener listener);

    @Deprecated
    void registerListener(OnResumeEventListener listener);

    @Deprecated
    void registerListener(OnPauseEventListener listener);

    @Deprecated
    void registerListener(onMenuEventListener listener);

    @Deprecated
    void registerListener(OnOptionalMenuButtonClickedEventListener listener);

    @Deprecated
    void fireOnOptionalMenuButtonClickedEvents(IOptionsMenuViewDecorator optionsMenuViewDecorator);

    @Deprecated
    void fireOnPageLoadedEvents(XMLNode node);

    @Deprecated
    void fireOnResumeEvents();

    @Deprecated
    void fireOnPauseEvents();

    @Deprecated
    void fireOnCreateOptionsMenuEvents(Activity activity, Menu menu);
}
