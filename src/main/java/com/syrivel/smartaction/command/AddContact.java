/*
 * Percent-decodes the argument, parses it as a JSON object and starts the system insert-contact
 * screen with its name, company, title, email and phone as extras. If the input is not JSON, it is
 * logged and the failure toast is shown; the same toast appears when no activity can handle the
 * insert.
 */
package com.syrivel.smartaction.command;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.smartaction.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the device's contact editor filled in with a contact given as URL-encoded JSON, for
 * example {"name":"Ann Lee","company":"Acme","title":"CEO","email":"ann@acme.com","phone":"+1 555"}.
 * Every key is optional.
 */
class AddContact implements SmartAction {

    private final String jsonContact;

    AddContact(String jsonContact) {
        this.jsonContact = jsonContact;
    }

    @Override
    public void execute(Context context) {
        try {
            JSONObject contact = new JSONObject(Uri.decode(jsonContact));
            Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
            intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
            // optString gives an empty string for a missing key, so each extra is always set,
            // possibly to an empty value.
            intent.putExtra(ContactsContract.Intents.Insert.NAME, contact.optString("name"));
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, contact.optString("company"));
            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, contact.optString("title"));
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, contact.optString("email"));
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, contact.optString("phone"));
            // The context may not be an activity, and starting an activity from such a context
            // needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (JSONException e) {
            Logger.getLogger().w(AddContact.class, "Contact is not JSON: " + jsonContact, e);
            Toast.makeText(context, R.string.smart_action_cannot_be_performed, Toast.LENGTH_LONG).show();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.smart_action_cannot_be_performed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // Extras are ignored; the contact comes only from the constructor argument.
        execute(context);
    }
}
