/*
 * Checks that PageLoaderFacade loads a page by id, prefers a released file over the bundled one,
 * reports unknown and null ids as failures, and calls back on the main thread even when asked from
 * another thread. The listener records every loaded node and the thread of every callback. The
 * single test runs its steps in order and indexes pages by that order.
 */
package com.syrivel.atouch.infrastructure.appdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.infrastructure.plist.XMLNode;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageLoaderFacadeTest {

    /**
     * Nodes in callback order. The indexes 0 to 3 used in the test depend on that order.
     */
    private final List<XMLNode> pages = new ArrayList<XMLNode>();
    private final List<Thread> threads = new ArrayList<Thread>();
    /**
     * Count of onPageLoadFail calls.
     */
    private int failures;

    private final PageLoadListener listener = new PageLoadListener() {
        @Override
        public void onPageLoaded(XMLNode node) {
            pages.add(node);
            threads.add(Thread.currentThread());
        }

        @Override
        public void onPageLoadFail() {
            failures++;
            threads.add(Thread.currentThread());
        }
    };

    @Test
    public void loadsTheReleasedPageElseTheBundledOneOnTheUiThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final PageLoaderFacade loader = new PageLoaderFacade(context);

        // "Home" and "home" both give the home page. The two nodes are equal but not the same
        // object, so each call builds a fresh node.
        loader.loadPage("Home", listener);
        loader.loadPage("home", listener);
        assertEquals("home", pages.get(0).getAttribute("id"));
        assertEquals(pages.get(0), pages.get(1));
        assertNotSame(pages.get(0), pages.get(1));

        // Writes a minimal page into the localized release path. Later loads of home must read
        // this file instead of the bundled page.
        File released = new File(FileUtils.localizedReleaseFilePath(context, "home.xml"));
        released.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(released);
        writer.write("<page xmltype=\"page\" id=\"home\" title=\"Released\"><items xmltype=\"items\"/></page>");
        writer.close();
        loader.loadPage("home", listener);
        assertEquals("Released", pages.get(2).getAttribute("title"));

        // An unknown id and a null id each end in onPageLoadFail rather than an exception.
        loader.loadPage("nosuchpage", listener);
        loader.loadPage(null, listener);
        assertEquals(2, failures);

        Thread background = new Thread(new Runnable() {
            @Override
            public void run() {
                loader.loadPage("home", listener);
            }
        });
        // A load started on another thread does not call back on that thread. After join nothing
        // has been delivered yet, and only idling the main looper runs the callback.
        background.start();
        background.join();
        assertEquals(3, pages.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pages.size());
        // Every callback so far, successes and failures alike, ran on the main looper's thread.
        for (Thread thread : threads) {
            assertEquals(Looper.getMainLooper().getThread(), thread);
        }
    }
}
