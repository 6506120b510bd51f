/*
 * Turns a target id and type into a display name by asking the data provider that matches the
 * type.
 */
package com.syrivel.infrastructure.android.service;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.DealDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ProductDataProvider;
import com.syrivel.infrastructure.android.dataprovider.SessionDataProvider;

public class EntityService {

    /**
     * USER_DATA ignores the id and returns a fixed string resource; a type the switch does not
     * handle returns null, and a null type throws NullPointerException at the switch.
     */
    public static String resolveEntityTargetName(Context context, int targetID, TargetType targetType)
    {
        String targetName = null;

        switch (targetType)
        {
            case EXHIBITOR:
                targetName = ExhibitorDataProvider.getExhibitorName(context, targetID);
                break;
            case SESSION:
                targetName = SessionDataProvider.getSessionName(context, targetID);
                break;
            case PRODUCT:
                targetName = ProductDataProvider.getProductName(context, targetID);
                break;
            case DEAL:
                targetName = DealDataProvider.getName(context, targetID);
                break;
            case USER_DATA:
                targetName = context.getString(R.string.scan_history_entity_name);
                break;
        }

        return targetName;
    }
}
