package com.syrivel.domain.map.listener;

import com.syrivel.domain.entity.Booth;
import com.syrivel.common.event.EventListener;

/**
 * Told which booth of the smart route is current, and which follows.
 */
public interface CurrentNextBoothChangedListener extends EventListener {

    void onCurrentNextBoothChanged(Booth current, Booth next, int currentIndex);
}
