/*
 * Lets a map component keep its state when the activity is recreated: plain values go through
 * IBundle in onSave and onLoad, and whole objects through IObjectBundle in the expensive-object
 * callbacks.
 */
package com.syrivel.domain.map.listener;

import android.content.Context;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.common.event.EventListener;

/**
 * Saves and restores its state with the activity.
 */
public interface SaveRestoreStateListener extends EventListener {

    void onLoad(Context context, IBundle input);

    void onSave(IBundle output);

    void onExpensiveObjectSaved(IObjectBundle objectBundle);

    void onExpensiveObjectRestored(IObjectBundle objectBundle);
}
