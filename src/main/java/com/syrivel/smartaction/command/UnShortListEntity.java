/*
 * Checks the login state through a newly created login provider. When the user is logged in, it
 * deletes the shortlist record for the entity id and target type from user data and confirms with
 * a short toast. Otherwise it shows a login-required toast and changes nothing.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.smartaction.R;

/**
 * Removes an exhibitor, session, product, deal or user-data item from the shortlist of the
 * logged-in user; the reverse of {@link ShortListEntity}.
 */
class UnShortListEntity implements SmartAction {

    private final String entityId;
    private final TargetType targetType;

    UnShortListEntity(final String entityId, final TargetType targetType) {
        this.entityId = entityId;
        this.targetType = targetType;
    }

    @Override
    public void execute(final Context context) {
        LoginProvider provider = LoginService.createProvider(context);
        if (provider.isLogged()) {
            // The id must be a decimal integer: Integer.parseInt throws NumberFormatException
            // otherwise, before anything is deleted. The target type is passed as its string form.
            UserDataProvider.delete(context, Integer.parseInt(this.entityId), this.targetType.toString(), "flag_ex",
                    "shortlist");
            Toast.makeText(context, R.string.shortlist_removed, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.login_required, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void execute(final Context context, final Bundle extras) {
        // Extras are ignored.
        execute(context);
    }
}
