package com.syrivel.domain.appdriver;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * A style or behaviour given to a platform view from a page XML node.
 */
public interface IViewBehavior<T> {

    void apply(T view, XMLNode node);
}
