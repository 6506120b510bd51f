/*
 * Holds the display settings of one data list: the action its items trigger, how featured entries
 * are styled and colored, the data type shown, a sub-layout reference and the resume-delay option.
 * The constructor routes every value through the setters, so empty action and style strings are
 * replaced by defaults both at construction and on later updates. The is* methods compare the
 * stored values with a candidate.
 */
package com.syrivel.atouch.infrastructure.view.datalist;

import com.syrivel.infrastructure.android.view.data.DataTypeEnum;

/**
 * List of attributes displayed in this list.
 */
public class DataListViewAttribute
{

    /**
     * Fallbacks used by the setters when an empty string is passed; their text matches
     * ADD_TO_SHORTLIST and BACKGROUND.
     */
    private static final String ACTION_NAME_DEFAULT = "addToShortList";
    private static final String FEATURE_STYLE_DEFAULT = "background";

    public static final String ADD_TO_SHORTLIST = "addToShortList";
    public static final String UNSHORTLIST = "unshortlist";
    public static final String ADD_TO_AGENDA = "addToAgenda";

    public static final String BACKGROUND = "background";
    public static final String FEATURED = "featured";

    public static final String SHORTLIST = "shortlist";
    public static final String START_BAR = "startBar";

    public static final String PREFIX_URI_ADD_SESSION_TO_AGENDA = "addAgendaSession/";

    private String actionName;
    private String featuredStyle;
    private String subLayoutRef;
    private ApplyDelayOnResume applyDelayOnResume;
    private DataTypeEnum dataType;
    private String featuredColor;

    public DataListViewAttribute(String actionName, String featuredStyle, String featuredColor,
            DataTypeEnum dataType, String subLayoutRef, ApplyDelayOnResume applyDelayOnResume)
    {
        setActionName(actionName);
        setFeaturedStyle(featuredStyle);
        setFeaturedColor(featuredColor);
        setDataType(dataType);
        setSubLayoutRef(subLayoutRef);
        setApplyDelayOnResume(applyDelayOnResume);
    }

    public String getActionName()
    {
        return actionName;
    }

    public boolean isActionName(String targetActionName)
    {
        // The stored name is never null once set through setActionName, so a null target yields
        // false rather than an exception.
        return getActionName().equals(targetActionName);
    }

    public void setActionName(String actionName)
    {
        // The argument must be non-null because equals is called on it; "" maps to
        // ACTION_NAME_DEFAULT, e.g. "" becomes "addToShortList" while "addToAgenda" is kept as
        // given.
        if (actionName.equals(""))
        {
            this.actionName = ACTION_NAME_DEFAULT;
        }
        else
        {
            this.actionName = actionName;
        }
    }

    public String getFeaturedStyle()
    {
        return featuredStyle;
    }

    public void setFeaturedStyle(String featuredStyle)
    {
        // Same rule as setActionName: a non-null value is required, and "" becomes "background".
        if (featuredStyle.equals(""))
        {
            this.featuredStyle = FEATURE_STYLE_DEFAULT;
        }
        else
        {
            this.featuredStyle = featuredStyle;
        }
    }

    public boolean isFeaturedStyle(String targetFeaturedStyle)
    {
        return getFeaturedStyle().equals(targetFeaturedStyle);
    }

    public DataTypeEnum getDataType()
    {
        return dataType;
    }

    public boolean isDataType(DataTypeEnum dataType)
    {
        // Reference comparison is enough because enum constants are singletons.
        return getDataType() == dataType;
    }

    public void setDataType(DataTypeEnum dataType)
    {
        this.dataType = dataType;
    }

    public String getSubLayoutRef()
    {
        return subLayoutRef;
    }

    public void setSubLayoutRef(String subLayoutRef)
    {
        this.subLayoutRef = subLayoutRef;
    }

    public ApplyDelayOnResume getApplyDelayOnResume()
    {
        return applyDelayOnResume;
    }

    public void setApplyDelayOnResume(ApplyDelayOnResume applyDelayOnResume)
    {
        this.applyDelayOnResume = applyDelayOnResume;
    }

    public String getFeaturedColor()
    {
        return featuredColor;
    }

    public void setFeaturedColor(String featuredColor)
    {
        // No defaulting here: an empty string is stored as is and means no specific color, see
        // isSpecificFeaturedColor.
        this.featuredColor = featuredColor;
    }

    public boolean isSpecificFeaturedColor()
    {
        // True for any non-empty color; featuredColor must be non-null or equals throws
        // NullPointerException.
        return !featuredColor.equals("");
    }

}
