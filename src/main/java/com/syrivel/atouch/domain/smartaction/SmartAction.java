package com.syrivel.atouch.domain.smartaction;

import android.content.Context;
import android.os.Bundle;

/**
 * A command of the application, built by a {@link SmartActionFactory} from a smart action URL, a
 * menu item or a link. Extras given to {@link #execute(Context, Bundle)} travel with the intent the
 * command sends, where it sends one.
 */
public interface SmartAction {

    /**
     * The command that does nothing ("donothing").
     */
    SmartAction NULL = new SmartAction() {
        @Override
        public void execute(Context context) {
        }

        @Override
        public void execute(Context context, Bundle extras) {
        }
    };

    void execute(Context context);

    void execute(Context context, Bundle extras);
}
