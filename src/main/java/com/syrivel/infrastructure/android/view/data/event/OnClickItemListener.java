package com.syrivel.infrastructure.android.view.data.event;

import android.content.Intent;
import android.view.View;

/**
 * Hears a tap on a row of a data list, before the row's navigation intent is sent.
 */
public interface OnClickItemListener {

    void onClick(View item, Intent intent);
}
