package com.syrivel.infrastructure.android.view.fragment;

/**
 * One page of a slide view: the fragment id, the page it shows, its parameter and its tab title.
 */
public class PageInfo {

    private final String id;
    private final String pageName;
    private final String parameter;
    private final String title;

    private PageInfo(String id, String pageName, String parameter, String title) {
        this.id = id;
        this.pageName = pageName;
        this.parameter = parameter;
        this.title = title;
    }

    public static PageInfo newPageInfo(String id, String pageName, String parameter, String title) {
        return new PageInfo(id, pageName, parameter, title);
    }

    public String getId() {
        return id;
    }

    public String getPageName() {
        return pageName;
    }

    public String getParameter() {
        return parameter;
    }

    public String getTitle() {
        return title;
    }
}
