package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;

/**
 * What the favourites toolbar can do with an entity of one target type: shortlist it, tell
 * whether it has a note, and, for the types that can be visited, mark it visited.
 */
public interface IFavoriteToolbarStrategy {

    boolean isShortlisted(Context context, String entityId);

    void shortList(Context context, String entityId);

    void unShortList(Context context, String entityId);

    String getShortlistedEntityName(Context context, String entityId);

    boolean isAnnotated(Context context, String entityId);

    boolean isUnknown();

    boolean canBeVisited();

    boolean isVisited(Context context, String entityId);

    void setAsVisited(Context context, String entityId);

    void setAsUnvisited(Context context, String entityId);
}
