/*
 * Adds an entity to the logged-in user's short list and confirms it with a rich toast that names
 * the entity when a name can be found. If no one is logged in it shows a login-required toast
 * instead. The login check comes first, so nothing is stored for anonymous users, and extras are
 * ignored.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.entity.userdata.ShortList;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.EntityService;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.smartaction.R;

class ShortListEntity implements SmartAction {

  private final String entityId;
  private final TargetType targetType;

  ShortListEntity(final String entityId, final TargetType targetType) {
    this.entityId = entityId;
    this.targetType = targetType;
  }

  @Override
  public void execute(final Context context) {
    LoginProvider provider = LoginService.createProvider(context);
    if (provider.isLogged()) {
      // The ID is parsed with Integer.parseInt here and again for the name lookup, so a
      // non-numeric ID such as "abc" throws NumberFormatException before anything is inserted.
      ShortList favorite = new ShortList(Integer.parseInt(this.entityId), this.targetType, "regular");
      UserDataProvider.insert(context, favorite);

      String message;
      String entityName = EntityService.resolveEntityTargetName(context, Integer.parseInt(this.entityId), this.targetType);
      if (StringUtils.isNotNullAndNotEmpty(entityName)) {
        // A name like "Acme\nLtd" becomes "AcmeLtd", keeping the toast text on one line. A null or
        // empty name skips this and falls back to the generic short-list message.
        entityName = entityName.replaceAll("[\n\r]", ""); // remove line breaks
        message = context.getString(R.string.alert_bar_text, entityName);
      } else {
        message = context.getString(R.string.shortlist_added);
      }

      Toaster toaster = new Toaster(context);
      toaster.setMessage(message).setImage(context, R.string.icon_rich_toast_favorite).show();

    } else {
      android.widget.Toast.makeText(context, R.string.login_required, android.widget.Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void execute(final Context context, final Bundle extras) {
    execute(context);
  }
}
