/*
 * Connects page lifecycle and menu callbacks to registered listener objects through a private Otto
 * bus. Listeners are kept in one list per kind. Each fire method posts an event object to the bus,
 * and this instance, registered on its own bus in the constructor, receives it in a @Subscribe
 * method that calls every listener in the matching list in registration order. Creating the
 * options menu bypasses the bus and calls its listeners directly. Other objects registered on the
 * same bus also receive whatever fire posts.
 */
package com.syrivel.infrastructure.android.event;

import android.app.Activity;
import android.view.Menu;

import com.syrivel.atouch.infrastructure.android.application.event.OnPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.event.OnOptionalMenuButtonClickedEventListener;
import com.syrivel.domain.event.OnPageLoadedEventListener;
import com.syrivel.domain.event.OnPauseEventListener;
import com.syrivel.domain.event.OnResumeEventListener;
import com.syrivel.domain.event.onMenuEventListener;
import com.syrivel.domain.view.IOptionsMenuViewDecorator;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class PageEventListenerRegister implements IEventListenerRegister {

    private BaseEventBus eventBus;
    /**
     * The listener lists accept duplicates and have no removal method here, so a listener added
     * twice is called twice and stays for the life of this register.
     */
    private final ArrayList<OnResumeEventListener> onResumeEventListeners = new ArrayList<>();
    private final ArrayList<OnPauseEventListener> onPauseEventListeners = new ArrayList<>();
    private final ArrayList<OnOptionalMenuButtonClickedEventListener> onOptionMenuButtonClickEventListeners = new ArrayList<>();
    private final ArrayList<OnPageLoadedEventListener> onPageLoadedEventListeners = new ArrayList<>();
    private final ArrayList<onMenuEventListener> nonMenuEventListeners = new ArrayList<>();

    public PageEventListenerRegister() {
        super();
        // Each register owns its own bus, so events fired here reach only objects registered on
        // this instance.
        eventBus = new BaseEventBus("PageEventBus");
        // Without this registration the @Subscribe methods below are never called, and every fire
        // method except fireOnCreateOptionsMenuEvents reaches none of the listener lists.
        eventBus.register(this);
    }

    @Override
    public void register(Object objectToRegister) {
        eventBus.register(objectToRegister);
    }

    @Override
    public void fire(Object event){
        eventBus.post(event);
    }

    @Override
    public void unregister(Object object) {
        // Goes straight to Otto's unregister, which BaseEventBus does not guard, so unregistering
        // an object that was never registered throws.
        eventBus.unregister(object);
    }

    @Override
    public void registerListener(OnResumeEventListener listener) {
        onResumeEventListeners.add(listener);
    }

    @Override
    public void registerListener(OnOptionalMenuButtonClickedEventListener listener) {
        onOptionMenuButtonClickEventListeners.add(listener);
    }

    @Subscribe
    public void onPause(OnPauseEvent event) {
        for (OnPauseEventListener listener : onPauseEventListeners) {
            listener.onPause();
        }
    }

    @Override
    public void fireOnPauseEvents() {
        fire(new OnPauseEvent());
    }

    @Subscribe
    public void onResume(OnResumeEvent event) {
        for (OnResumeEventListener listener : onResumeEventListeners) {
            listener.onResume();
        }
    }

    @Override
    public void fireOnResumeEvents() {
        fire(new OnResumeEvent());
    }

    @Subscribe
    public void onPageLoaded(OnPageLoadedEvent event) {
        for (OnPageLoadedEventListener listener : onPageLoadedEventListeners) {
            listener.onPageLoaded(event.getNode());
        }
    }

    @Override
    public void fireOnPageLoadedEvents(XMLNode xmlNode) {
        fire(new OnPageLoadedEvent(xmlNode));
    }

    /**
     * Reacts to OnOptionMenuCreatedEvent and hands each listener the menu view through onClick.
     */
    @Subscribe
    public void onOptionMenuButtonClicked(OnOptionMenuCreatedEvent event) {
        for (OnOptionalMenuButtonClickedEventListener listener : onOptionMenuButtonClickEventListeners) {
            listener.onClick(event.getMenuView());
        }
    }

    @Override
    public void fireOnOptionalMenuButtonClickedEvents(IOptionsMenuViewDecorator menuView) {
        fire(new OnOptionMenuCreatedEvent(menuView));
    }

    /**
     * No fire method here posts OnMenuItemSelectedEvent; it arrives only when a caller passes one
     * to fire. It reaches the same listener list as menu button clicks, through onItemSelected.
     */
    @Subscribe
    public void onMenuItemSelected(OnMenuItemSelectedEvent event) {
        for (OnOptionalMenuButtonClickedEventListener listener : onOptionMenuButtonClickEventListeners) {
            listener.onItemSelected(event.getItemId());
        }
    }

    @Override
    public void registerListener(onMenuEventListener listener) {
        nonMenuEventListeners.add(listener);
    }


    @Override
    public void fireOnCreateOptionsMenuEvents(Activity activity, Menu menu) {
        // Runs synchronously on the caller's thread without the bus, so objects registered through
        // register(Object) never see this call.
        for (onMenuEventListener listener : nonMenuEventListeners) {
            listener.onCreateOptionsMenu(activity,menu);

        }
    }

    @Override
    public void registerListener(OnPauseEventListener listener) {
        onPauseEventListeners.add(listener);
    }

    @Override
    public void registerListener(OnPageLoadedEventListener listener) {
        onPageLoadedEventListeners.add(listener);
    }

}
