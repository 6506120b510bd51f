/*
 * Builds an Android chooser intent for sharing by email from a share XML node. The shareAction
 * children of its SHAREACTIONS child are scanned in order, and the first one with protocol "email"
 * and the attribute its type needs is used. A message action takes its subject and body straight
 * from attributes. A template action renders the named template against data found in the shared
 * content file, then flattens the HTML to plain text. If no usable action or content is found, an
 * empty title, subject and body are used, so a chooser intent is still returned.
 */
package com.syrivel.smartaction.command.share;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.template.XMLTemplate;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.infrastructure.content.DataToXmlSerializer;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;
import com.syrivel.smartaction.R;

import java.util.List;

@Deprecated
public class ShareIntentBuilder {

    /**
     * Expects nodeShare to have a SHAREACTIONS child, whose shareAction nodes become the
     * candidates.
     */
    @Deprecated
    public static Intent buildByShareNode(final Context context, final XMLNode nodeShare) {

        XMLNode node = nodeShare.getUniqueChildNodesByTag("SHAREACTIONS");
        return buildShareByMailIntent(context, node);
    }

    private static Intent buildShareByMailIntent(final Context context, final XMLNode node) {

        List<XMLNode> shareActions = node.getChildNodesByTag("shareAction");
        XMLNode shareAction = getShareActionByMailNode(shareActions);

        MessageToShare messageToShare = null;
        // The null checks are needed because getShareActionByMailNode returns null when no child
        // qualifies. A valid action whose type is neither "message" nor "template" also ends in
        // the error branch, because isAValidAction accepts any non-message type that has a
        // template attribute.
        if (shareAction != null && isMessageAction(shareAction)) {
            Logger.getLogger().d("action is message");
            messageToShare = getMessageToShare(shareAction);
        } else if (shareAction != null && isTemplateAction(shareAction)) {
            String templateName = shareAction.getAttribute(ShareActionAttribute.TEMPLATE.getName());
            boolean isRef = DataToXmlSerializer.isContentIncluded(context, templateName);
            // The template is rendered only when DataToXmlSerializer finds its name in the shared
            // content; otherwise the error is logged and the empty fallback below is used.
            if (isRef) {
                messageToShare = getMessageToShareFromTemplate(context, node, shareAction, templateName);
            } else {
                Logger.getLogger().e(ShareIntentBuilder.class, templateName + " not in asset content.xml");
            }
        } else {
            Logger.getLogger().e(ShareIntentBuilder.class, "share action is not valid");
        }
        // Falling back to empty strings keeps the email request and chooser buildable whatever
        // branch ran above.
        if (messageToShare == null) {
            messageToShare = new MessageToShare("", "", "");
        }

        // The chooser message serves both as the email request's first argument and as the chooser
        // title.
        Intent emailIntent = NavigationIntentFactory.buildEmailRequest(messageToShare.getChooserMessage(), messageToShare.getSubject(), messageToShare.getSpanned());
        return Intent.createChooser(emailIntent, messageToShare.getChooserMessage());
    }

    private static MessageToShare getMessageToShare(final XMLNode shareAction) {

        // Here the label is read from the shareAction's own parent, the node that groups the
        // actions.
        String chooserMessage = shareAction.getParent().getAttribute(ShareActionAttribute.LABEL.getName());
        String subject = shareAction.getAttribute(ShareActionAttribute.SUBJECT.getName());
        String spanned = shareAction.getAttribute(ShareActionAttribute.MESSAGE.getName());
        return new MessageToShare(chooserMessage, subject, spanned);
    }

    private static MessageToShare getMessageToShareFromTemplate(final Context context, final XMLNode node, final XMLNode shareAction, final String templateName) {

        // This label comes from the parent of the SHAREACTIONS node, whereas getMessageToShare
        // reads the parent of the shareAction itself.
        String chooserMessage = node.getParent().getAttribute(ShareActionAttribute.LABEL.getName());
        String subject = shareAction.getAttribute(ShareActionAttribute.SUBJECT.getName());
        // Column and value are passed as null, so the serializer gets a null value.
        String dataXml = getXmlDataFromContents(context, templateName, null, null);
        // The template file name is the template attribute plus ".template", so "promo" reads
        // "promo.template" in its localized variant.
        String template = FileUtils.readLocalizedReleaseFileContent(context, templateName + ".template");
        XMLTemplate parser = new XMLTemplate(template, dataXml);
        String content = parser.generateContent(context);
        // Html.fromHtml parses the generated markup and toString drops the styling, leaving plain
        // text for the email body.
        String spanned = Html.fromHtml(content).toString();
        return new MessageToShare(chooserMessage, subject, spanned);
    }

    private static boolean isTemplateAction(final XMLNode shareAction) {
        return shareAction.getAttribute(ShareActionAttribute.TYPE.getName()).equals(ShareActionsType.TEMPLATE.getName());
    }

    /**
     * True only when the type equals "message" and a message attribute exists; for the node chosen
     * by getShareActionByMailNode, isAValidAction has already required this.
     */
    private static boolean isMessageAction(final XMLNode shareAction) {
        boolean isTypeMessageAndHasMessage = false;
        boolean isTypeMessage = shareAction.getAttribute(ShareActionAttribute.TYPE.getName()).equals(ShareActionsType.MESSAGE.getName());
        boolean attributeHasMessage = shareAction.hasAttribute(ShareActionAttribute.MESSAGE.getName());
        isTypeMessageAndHasMessage = isTypeMessage && attributeHasMessage;
        return isTypeMessageAndHasMessage;
    }

    /**
     * Returns the first share action sent by email that carries the attribute its type requires, or null.
     */
    private static XMLNode getShareActionByMailNode(final List<XMLNode> shareActionList) {
        for (XMLNode child : shareActionList) {
            if (isAValidAction(child)) {
                return child;
            }
        }
        return null;
    }

    private static boolean isAValidAction(final XMLNode child) {
        boolean attributeHasTemplateOrMessage = false;
        // The protocol must equal "email" exactly, case included.
        boolean isEmail = child.getAttribute(ShareActionAttribute.PROTOCOL.getName()).equals("email");

        String typeAction = child.getAttribute(ShareActionAttribute.TYPE.getName());
        // Only the exact type "message" needs a message attribute; every other type, including
        // unknown ones, is checked for a template attribute instead.
        if (typeAction.equals(ShareActionsType.MESSAGE.getName())) {
            attributeHasTemplateOrMessage = child.hasAttribute(ShareActionAttribute.MESSAGE.getName());
            if (!attributeHasTemplateOrMessage) {
                Logger.getLogger()
                        .e(ShareIntentBuilder.class,
                                "shareAction is type message, it should have a message attribute");
            }
        } else {
            attributeHasTemplateOrMessage = child.hasAttribute(ShareActionAttribute.TEMPLATE.getName());
            if (!attributeHasTemplateOrMessage) {
                Logger.getLogger()
                        .e(ShareIntentBuilder.class,
                                "shareAction is type template, it should have a template attribute");
            }
        }
        if (attributeHasTemplateOrMessage && isEmail) {
            Logger.getLogger().i(ShareIntentBuilder.class, "shareAction OK");
        }
        // A node qualifies only when both the protocol and the type-specific attribute check pass;
        // the errors above are logged even for non-email nodes.
        return isEmail && attributeHasTemplateOrMessage;
    }

    /**
     * Reads the release file named by the shared_content_file_name resource, extracts the section
     * for nameTemplate and serializes it to XML.
     */
    private static String getXmlDataFromContents(final Context context, final String nameTemplate, final String column, final String value) {
        try {
            String contentFileName = context.getString(R.string.shared_content_file_name);
            String content = FileUtils.readReleaseFileContent(context, contentFileName);
            String elementsData = DataToXmlSerializer.locateContent(nameTemplate, content);
            String xmlResult = null;
            // An empty located section skips serialization, so null is returned.
            if (elementsData.length() > 0) {
                // data serialization
                long timeElementsLoading = System.currentTimeMillis();
                Logger.getLogger().d("Xml data generation (XmlPullParser): " + nameTemplate + " - " + (System.currentTimeMillis() - timeElementsLoading));
                DataToXmlSerializer dataToXmlSerializer = new DataToXmlSerializer();
                xmlResult = dataToXmlSerializer.serializeIntoXml(context, elementsData, value);
            }
            return xmlResult;
        } catch (Throwable thr) {
            Logger.getLogger().w(ShareIntentBuilder.class, "Unable to extract xml data from contents.xml", thr);
            return null;
        }
    }

    /**
     * Holds the chooser title, subject and body; the body is raw attribute text for message
     * actions and flattened plain text for templates.
     */
    @Deprecated
    private static class MessageToShare {

        String chooserMessage;
        String subject;
        String spanned;

        private MessageToShare(String chooserMessage, String subject, String spanned) {
            this.chooserMessage = chooserMessage;
            this.subject = subject;
            this.spanned = spanned;
        }

        public String getChooserMessage() {
            return chooserMessage;
        }

        public String getSubject() {
            return subject;
        }

        public String getSpanned() {
            return spanned;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }
    }

    /**
     * Each constant maps to the XML attribute name that is read from share action nodes or their
     * parents.
     */
    protected enum ShareActionAttribute {
        LABEL("label"),
        MESSAGE("message"),
        PROTOCOL("protocol"),
        SUBJECT("subject"),
        TEMPLATE("template"),
        TYPE("type");

        String name;

        private ShareActionAttribute(final String name) {
            this.name = name;
        }

        String getName() {
            return name;
        }
    }

    /**
     * The names are compared with the shareAction type attribute.
     */
    protected enum ShareActionsType {
        TEMPLATE("template"),
        MESSAGE("message");

        String name;

        private ShareActionsType(final String name) {
            this.name = name;
        }

        String getName() {
            return name;
        }
    }
}
