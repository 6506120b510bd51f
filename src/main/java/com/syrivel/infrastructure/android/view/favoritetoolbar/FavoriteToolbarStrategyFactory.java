/*
 * Picks, by target type, the strategy the favourites toolbar uses. Both strategies extend
 * AddTargetItemToFavoriteStrategy, which is given the target type, and they differ only in the
 * visit methods. Exhibitor visits are read and written through a
 * FavoriteVisitableBoothDataProvider built from the given context on each call. Any other type
 * answers that it is not visited and refuses to be marked.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;

import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;

/**
 * Gives the toolbar strategy of a target type. Only exhibitors can be visited: their visited mark
 * is kept on their shortlist entry.
 */
public final class FavoriteToolbarStrategyFactory {

    private FavoriteToolbarStrategyFactory() {
    }

    public static IFavoriteToolbarStrategy build(TargetType targetType) {
        // Only TargetType.EXHIBITOR gets the visitable strategy; every other value falls to
        // NotVisitableStrategy.
        if (targetType == TargetType.EXHIBITOR) {
            return new VisitableExhibitorStrategy();
        }
        return new NotVisitableStrategy(targetType);
    }

    private static class VisitableExhibitorStrategy extends AddTargetItemToFavoriteStrategy {

        VisitableExhibitorStrategy() {
            super(TargetType.EXHIBITOR);
        }

        @Override
        public boolean canBeVisited() {
            return true;
        }

        @Override
        public boolean isVisited(Context context, String entityId) {
            // The entity id must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException; for example "42" asks about exhibitor 42.
            return new FavoriteVisitableBoothDataProvider(context).isVisited(Integer.parseInt(entityId));
        }

        @Override
        public void setAsVisited(Context context, String entityId) {
            new FavoriteVisitableBoothDataProvider(context).markExhibitorAsVisited(Integer.parseInt(entityId));
        }

        @Override
        public void setAsUnvisited(Context context, String entityId) {
            new FavoriteVisitableBoothDataProvider(context).markExhibitorAsNotVisited(Integer.parseInt(entityId));
        }
    }

    private static class NotVisitableStrategy extends AddTargetItemToFavoriteStrategy {

        NotVisitableStrategy(TargetType targetType) {
            super(targetType);
        }

        @Override
        public boolean canBeVisited() {
            return false;
        }

        @Override
        public boolean isVisited(Context context, String entityId) {
            // Answers false so the toolbar can ask about any type without a check, but
            // setAsVisited and setAsUnvisited throw, so callers should test canBeVisited before
            // marking.
            return false;
        }

        @Override
        public void setAsVisited(Context context, String entityId) {
            throw new UnsupportedOperationException("Only exhibitors can be visited");
        }

        @Override
        public void setAsUnvisited(Context context, String entityId) {
            throw new UnsupportedOperationException("Only exhibitors can be visited");
        }
    }
}
