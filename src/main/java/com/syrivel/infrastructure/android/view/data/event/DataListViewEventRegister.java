/*
 * Keeps one list of listeners for each kind of event, filled through the register overloads, and
 * each fire method calls that kind's listeners in the order they registered. Nothing removes a
 * listener or skips duplicates, so a listener registered twice is called twice.
 */
package com.syrivel.infrastructure.android.view.data.event;

import android.content.Intent;
import android.view.View;

import com.syrivel.infrastructure.android.view.data.DataListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners of one data list's events; each event goes to its listeners in the order they
 * registered.
 */
public class DataListViewEventRegister {

    private final List<OnResumeDataListViewEventListener> resumeListeners = new ArrayList<OnResumeDataListViewEventListener>();
    private final List<OnClickItemListener> clickListeners = new ArrayList<OnClickItemListener>();
    private final List<OnScrollStateChangedDataListViewEventListener> scrollListeners = new ArrayList<OnScrollStateChangedDataListViewEventListener>();

    public void register(OnResumeDataListViewEventListener listener) {
        resumeListeners.add(listener);
    }

    public void register(OnClickItemListener listener) {
        clickListeners.add(listener);
    }

    public void register(OnScrollStateChangedDataListViewEventListener listener) {
        scrollListeners.add(listener);
    }

    /**
     * Listeners are called one after another on the caller's thread. One that throws stops the
     * rest, and registering a resume listener from inside onResume makes the list iteration throw
     * ConcurrentModificationException.
     */
    public void fireOnResumeEvent(DataListView dataListView) {
        for (OnResumeDataListViewEventListener listener : resumeListeners) {
            listener.onResume(dataListView);
        }
    }

    public void fireOnClickEvent(View item, Intent intent) {
        for (OnClickItemListener listener : clickListeners) {
            listener.onClick(item, intent);
        }
    }

    public void fireOnScrollStateChangedEvent(int scrollState) {
        for (OnScrollStateChangedDataListViewEventListener listener : scrollListeners) {
            listener.onScrollStateChanged(scrollState);
        }
    }
}
