/*
 * Builds a template's XML data on each call. It reads the shared contents release file, finds the
 * block for this content id, and serializes that block to XML with the placeholder parameters.
 */
package com.syrivel.android.core.service.template;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.infrastructure.content.DataToXmlSerializer;

/**
 * XML data made by the queries that the contents file gives for one content id, run with the
 * placeholder parameters as ":id".
 */
public class SqlDataProvider implements DataProvider {

    private final String contentId;
    private final String placeholderParams;

    public SqlDataProvider(String contentId, String placeholderParams) {
        this.contentId = contentId;
        this.placeholderParams = placeholderParams;
    }

    @Override
    public String getData(Context context) {
        // This read is outside the try, so anything it throws is not caught here.
        String contentFile = FileUtils.readReleaseFileContent(context, context.getString(R.string.shared_content_file_name));
        try {
            String content = DataToXmlSerializer.locateContent(contentId, contentFile);
            // An id with no block in the contents file gives an empty string, and the serializer
            // does not run.
            return content.length() == 0 ? "" : new DataToXmlSerializer().serializeIntoXml(context, content, placeholderParams);
        } catch (Exception exception) {
            // A failed lookup or serialization is only logged as a warning, and the template gets
            // empty data.
            Logger.getLogger().w(SqlDataProvider.class, "Unable to make the data of " + contentId, exception);
            return "";
        }
    }
}
