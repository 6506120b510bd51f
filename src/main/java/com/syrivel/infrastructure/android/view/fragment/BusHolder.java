/*
 * Event bus access that the hosting activity supplies; NULL_HOLDER ignores every call, so a
 * detached fragment can call it without a null check.
 */
package com.syrivel.infrastructure.android.view.fragment;

public interface BusHolder {
  BusHolder NULL_HOLDER = new BusHolder() {
    @Override
    public void registerForEvent(Object object) {
    }

    @Override
    public void unregisterForEvent(Object object) {
    }

    @Override
    public void broadcastEvent(Object object) {
    }
  };

  void registerForEvent(Object object);

  void unregisterForEvent(Object object);

  void broadcastEvent(Object object);
}
