/*
 * Contract with one operation, executeUpdate, which receives an Android Context to act on.
 */
package com.syrivel.atouch.infrastructure.android.service;

import android.content.Context;

public interface IForceUpdate {
    public void executeUpdate(Context context);
}
