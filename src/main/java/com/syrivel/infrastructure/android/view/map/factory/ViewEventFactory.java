/*
 * Extends the domain's EventFactory with events that carry Android objects, to be pushed on a map
 * bus. Each method builds a new event around exactly its arguments, with no check and no caching.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;
import com.syrivel.infrastructure.android.view.map.event.OnPauseEvent;
import com.syrivel.infrastructure.android.view.map.event.OnResumeEvent;
import com.syrivel.infrastructure.android.view.map.event.OnShowContextMenuRequestedEvent;
import com.syrivel.infrastructure.android.view.map.event.OnShowDialogRequestedEvent;
import com.syrivel.infrastructure.android.view.map.event.OnSwitchActivityRequestedEvent;
import com.syrivel.infrastructure.android.view.map.event.OnZoomInButtonPressedEvent;
import com.syrivel.infrastructure.android.view.map.event.OnZoomOutButtonPressedEvent;
import com.syrivel.infrastructure.android.view.utils.DialogResultHandler;

/**
 * The map events, with those of the Android screen: lifecycle, zoom buttons, context menus,
 * dialogs and screen changes.
 */
public class ViewEventFactory extends EventFactory {

    public Event createOnPauseEvent() {
        return new OnPauseEvent();
    }

    public Event createOnResumeEvent(Context context) {
        return new OnResumeEvent(context);
    }

    /**
     * The zoom events carry nothing; which button was pressed is told by the event's type alone.
     */
    public Event createOnZoomInButtonPressedEvent() {
        return new OnZoomInButtonPressedEvent();
    }

    public Event createOnZoomOutButtonPressedEvent() {
        return new OnZoomOutButtonPressedEvent();
    }

    /**
     * Carries the view and the builder, the same pair
     * ContextMenuRequestListener.onContextMenuShowRequested takes.
     */
    public Event createOnShowContextMenuRequestedEvent(View view, ContextMenuBuilder contextMenuBuilder) {
        return new OnShowContextMenuRequestedEvent(view, contextMenuBuilder);
    }

    /**
     * Carries the intent and its result handler, the same pair
     * CreateDialogRequestedListener.onDialogCreateRequested takes.
     */
    public Event createOnShowDialogRequestedEvent(Intent intent, DialogResultHandler resultHandler) {
        return new OnShowDialogRequestedEvent(intent, resultHandler);
    }

    /**
     * Carries the intent that ActivityChangeRequestedListener.onSwitchActivityRequested takes.
     */
    public Event createOnSwitchActivityRequestedEvent(Intent intent) {
        return new OnSwitchActivityRequestedEvent(intent);
    }
}
