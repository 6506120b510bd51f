/*
 * Builds a mail body from the shortlist and opens a chooser of mail apps on it. The template id
 * both locates the data elements in the shared content file and names the localized template file.
 * The data is serialized to XML and run through the template, and the resulting HTML is reduced to
 * plain text. Any failure in these steps is logged and shows the failure toast instead of the
 * chooser.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.Toast;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.template.XMLTemplate;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.infrastructure.content.DataToXmlSerializer;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.smartaction.R;

/**
 * Sends the user's shortlist by mail. The template of the given id, listed in the shared content
 * file, turns the shortlist data into the mail's text.
 */
class ExportShortlist implements SmartAction {

    private final String templateID;

    ExportShortlist(String templateID) {
        this.templateID = templateID;
    }

    @Override
    public void execute(Context context) {
        String body;
        try {
            String contents = FileUtils.readReleaseFileContent(context, context.getString(R.string.shared_content_file_name));
            // Picks the part of the shared content tied to this template id, which is then
            // serialized into the XML the template reads.
            String elements = DataToXmlSerializer.locateContent(templateID, contents);
            String dataXml = new DataToXmlSerializer().serializeIntoXml(context, elements, null);
            // The file name is the id plus ".template", so an id "shortlist" reads
            // "shortlist.template".
            String template = FileUtils.readLocalizedReleaseFileContent(context, templateID + ".template");
            // Html.fromHtml followed by toString keeps only the text and drops the tags, so the
            // mail body is plain text.
            body = Html.fromHtml(new XMLTemplate(template, dataXml).generateContent(context)).toString();
        } catch (Exception e) {
            Logger.getLogger().w(ExportShortlist.class, "Unable to export the shortlist with " + templateID, e);
            Toast.makeText(context, R.string.smart_action_cannot_be_performed, Toast.LENGTH_LONG).show();
            return;
        }
        String subject = context.getString(R.string.export_shortlist_subject);
        Intent email = NavigationIntentFactory.buildEmailRequest(subject, subject, body);
        // The new-task flag is needed because the context may not be an activity.
        context.startActivity(Intent.createChooser(email, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void execute(Context context, Bundle extras) {
        execute(context);
    }
}
