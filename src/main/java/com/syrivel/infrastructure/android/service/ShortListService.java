package com.syrivel.infrastructure.android.service;

import android.content.Context;

import com.syrivel.domain.entity.userdata.ShortList;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

/**
 * The user's favourites (shortlist).
 */
public final class ShortListService {

    private ShortListService() {
    }

    /**
     * @return true when the entity is on the shortlist (a live ShortList row targets it)
     */
    public static boolean isShortlisted(Context context, int targetID, TargetType targetType) {
        return UserDataProvider.containUserData(context, targetID, targetType, ShortList.DATABASE_CLASS_TYPE,
                ShortList.DATABASE_GROUP_TYPE);
    }
}
