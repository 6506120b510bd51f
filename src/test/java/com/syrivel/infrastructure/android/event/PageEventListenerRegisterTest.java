/*
 * Checks that a PageEventListenerRegister delivers page events only to listeners registered on
 * that same instance. One inner View implements every listener interface and also has an Otto
 * @Subscribe method. It records what it hears in the shared heard list, and a single assertion
 * compares that list in order. The test also checks that a second register instance reaches
 * nothing of this view. It also checks that unregister stops delivery of events sent with fire.
 */
package com.syrivel.infrastructure.android.event;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Menu;

import com.squareup.otto.Subscribe;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.domain.event.OnOptionalMenuButtonClickedEventListener;
import com.syrivel.domain.event.OnPageLoadedEventListener;
import com.syrivel.domain.event.OnPauseEventListener;
import com.syrivel.domain.event.OnResumeEventListener;
import com.syrivel.domain.event.onMenuEventListener;
import com.syrivel.domain.view.IOptionsMenuViewDecorator;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * A page's views hear the page events through its own register: lifecycle, page loaded and
 * options menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PageEventListenerRegisterTest {

    /**
     * Shared by the inner View and the anonymous menu decorator, so every callback lands in one
     * ordered log.
     */
    private final List<String> heard = new ArrayList<String>();

    /**
     * Implements all five listener interfaces so one object stands for a page view; onClick adds a
     * menu item instead of logging, so the logged entry comes from the decorator that receives it.
     */
    private class View implements OnResumeEventListener, OnPauseEventListener, OnPageLoadedEventListener,
            OnOptionalMenuButtonClickedEventListener, onMenuEventListener {

        @Override
        public void onResume() {
            heard.add("resume");
        }

        @Override
        public void onPause() {
            heard.add("pause");
        }

        @Override
        public void onPageLoaded(XMLNode pageNode) {
            heard.add("loaded " + pageNode.getAttribute("id"));
        }

        @Override
        public void onClick(IOptionsMenuViewDecorator menu) {
            menu.addMenuItem(3, "By name");
        }

        @Override
        public void onItemSelected(int itemId) {
            heard.add("selected " + itemId);
        }

        @Override
        public void onCreateOptionsMenu(Activity activity, Menu menu) {
            heard.add("menu");
        }

        /**
         * An Otto subscriber method, reached after register(view) when an OnLoginEvent is passed
         * to fire.
         */
        @Subscribe
        public void onLogin(OnLoginEvent event) {
            heard.add("login");
        }
    }

    @Test
    public void registeredViewsHearTheirPageEventsOnly() {
        PageEventListenerRegister register = new PageEventListenerRegister();
        PageEventListenerRegister otherPage = new PageEventListenerRegister();
        View view = new View();
        // Each cast selects the registerListener overload for one interface of the same object.
        register.registerListener((OnResumeEventListener) view);
        register.registerListener((OnPauseEventListener) view);
        register.registerListener((OnPageLoadedEventListener) view);
        register.registerListener((OnOptionalMenuButtonClickedEventListener) view);
        register.registerListener((onMenuEventListener) view);
        // Registers the @Subscribe method so events passed to fire can reach onLogin.
        register.register(view);
        XMLNode page = new XMLNode("page");
        page.setAttribute("id", "home");

        register.fire(new OnResumeEvent());
        register.fireOnPageLoadedEvents(page);
        register.fireOnPauseEvents();
        register.fire(new OnLoginEvent());
        // The other register never received this view, so these two calls must add nothing to
        // heard.
        otherPage.fireOnResumeEvents();
        otherPage.fire(new OnLoginEvent());
        register.fireOnOptionalMenuButtonClickedEvents(new IOptionsMenuViewDecorator() {
            @Override
            public void clearAllItems() {
            }

            @Override
            public void addMenuItem(int itemId, String title) {
                heard.add("item " + itemId + " " + title);
            }
        });
        // The item id 3 is read from the selected menu item and reaches onItemSelected as
        // "selected 3".
        register.fire(new OnMenuItemSelectedEvent(new RoboMenuItem(3)));
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // A null menu is passed; the listener only logs and never touches it.
        register.fireOnCreateOptionsMenuEvents(activity, null);
        // After unregister the final login event is not heard, so the log holds exactly one login
        // and ends with menu.
        register.unregister(view);
        register.fire(new OnLoginEvent());

        assertEquals("[resume, loaded home, pause, login, item 3 By name, selected 3, menu]", heard.toString());
    }
}
