/*
 * String keys shared across the app driver code, each holding the exact attribute name to match.
 */
package com.syrivel.android.core.appdriver;

public class Attributes {
    public static final String TYPE = "type";
    public static final String SRC = "src";
    public static final String URL = "url";
    public static final String LINK = "link";
    public static final String STYLE = "style";
    public static final String ICON = "icon";
    public static final String TARGET_PARAMETER = "targetParameter";
    public static final String PAGE_NUMBER = "pageNumber";
    /**
     * The name differs from the text it holds: the key is "fullPageAdId".
     */
    public static final String FPA_CONTENT_ID = "fullPageAdId";
    public static final String PAGE_ID = "pageId";
    public static final String BADGE_URL = "badgeURL";
    public static final String SLIDE_VIEW = "slideView";

    public static final String URI = "uri";

    public static final String SCROLLABLE = "scrollable";
    public static final String DATA = "data";
    public static final String ID = "id";
    public static final String ACTION_MENU_ITEM = "actionMenu";
    public static final String PARAMETER = "parameter";
    public static final String AGENDA_TYPE = "agendaType";
    public static final String FEED_READER = "feedReader";
    /**
     * The key is "twitterUsername", not "twitterUser".
     */
    public static final String TWITTER_USER = "twitterUsername";
    public static final String TUTORIAL_ID = "tutorialID";
    public static final String COUNTER = "counter";
    public static final String ENTITY_TYPE = "entityType";
    public static final String MODE = "mode";

    public static final String GROUPING = "grouping";
    public static final String PLACE_HOLDER = "placeholder";
    public static final String HIDE_ON_ANDROID = "hideOnAndroid";
    public static final String STYLE_REF = "styleRef";
    public static final String TARGET_REF = "targetRef";
    public static final String TARGET_PARAMETER_NAME = "targetParameterName";
    /**
     * The text ends in "ValueName", which the constant's name leaves out.
     */
    public static final String TARGET_SECONDARY_PARAMETER_NAME = "targetSecondaryParameterValueName";
    public static final String RESOURCE_ID = "resourceId";
    /**
     * Holds "ressourceId", with a double s, so it matches different input than RESOURCE_ID's
     * "resourceId".
     */
    public static final String RESSOURCE_ID_TYPO = "ressourceId";
    public static final String MAXIMUM = "maximum";
    public static final String FRAGMENT_ID = "fragmentId";
    public static final String TARGET_ACTION = "targetAction";
    public static final String QUERY = "query";
    public static final String GROUP_BY = "groupBy";
    public static final String BANNERCOUNT = "bannerCount";
    public static final String PROMO_SLOT_CODE = "promoSlotCode";
    public static final String DIVIDER_OR_BORDER_COLOR = "dividerOrBorderColor";
    /**
     * String comparison is case-sensitive, so "smartAction" here and "smartaction" below are two
     * distinct keys.
     */
    public static final String SMART_ACTION_CASE_SENS = "smartAction";
    public static final String SMART_ACTION = "smartaction";
    public static final String TARGET_PARAMETER_VALUE = "targetParameterValue";
    public static final String PROMO_ID = "promoId";
    public static final String MAP_FILE = "mapFile";
    public static final String MAP_FOREIGN_ID = "mapForeignId";
    public static final String ALLOW = "allow";
    public static final String TARGET_ACTION_PARAMETER = "targetActionParameter";
    public static final String SQL = "sql";
    public static final String TEMPLATE_ID = "templateId";
    public static final String DATATYPE = "dataType";
    public static final String VISIBILITY = "visibility";
    public static final String STRATEGY = "strategy";
    public static final String SCOPE_SELECTED = "scopeSelected";
    public static final String NAME = "name";
    public static final String ITEM_LAYOUT_REF = "itemLayoutRef";
    public static final String ITEMS = "items";
    public static final String WIDTH = "width";
    public static final String SELECTED_BG_COLOR ="selectedBackgroundColor";
    public static final String SELECTED_TEXT_COLOR ="selectedTextColor";
    public static final String DOCK = "dock";
    public static final String SHOW_COUNT = "showCount";
    public static final String FEATURED_COLOR = "featuredColor";
    public static final String VISIBLE = "visible";
    public static final String TEXT_COLOR = "textColor";
    public static final String FEATURED_STYLE = "featuredStyle";
    public static final String SHOW_BORDER = "showBorder";
    public static final String BACKGROUND_COLOR = "backgroundColor";
    /**
     * Spelled HEIGTH, but it holds "height".
     */
    public static final String HEIGTH = "height";
    public static final String EXHIBITOR_DATA = "exhibitorData";
    public static final String DISPLAY ="display";
    public static final String ACTION_NAME ="actionName";
    public static final String FORMAT ="format";
    /**
     * Holds "icone", a separate key from ICON's "icon".
     */
    public static final String ICONE = "icone";
    public static final String TITLE="title";
    public static final String SUB_LAYOUT_REF = "subLayoutRef";
    /**
     * The value is all lowercase, "tabid", unlike the camel-case keys around it.
     */
    public static final String TAB_ID = "tabid";
    public static final String WIDGET_ID = "widgetId";
}
