package com.syrivel.android.core.service.template;

/**
 * What a template page shows: the template id, the page parameter (the id of the entity shown)
 * and the argument the page hands to the template's script.
 */
public class TemplateDetail {

    private final String templateID;
    private final String pageParameter;
    private final String bridgeArgument;

    private TemplateDetail(String templateID, String pageParameter, String bridgeArgument) {
        this.templateID = templateID;
        this.pageParameter = pageParameter;
        this.bridgeArgument = bridgeArgument;
    }

    public static TemplateDetail newTemplateDetail(String templateID, String pageParameter, String bridgeArgument) {
        return new TemplateDetail(templateID, pageParameter, bridgeArgument);
    }

    public String getTemplateID() {
        return templateID;
    }

    public String getPageParameter() {
        return pageParameter;
    }

    public String getBridgeArgument() {
        return bridgeArgument;
    }
}
