/*
 * Turns an XML page description into page fragments for a container: withNode sets the node, then
 * buildFragmentsInto finds each slideView entry under the node's items element and attaches one
 * PageContentFragment per child listed under it, in document order. When no slideView entry yields
 * a page, a single fragment keyed by the node's own id is attached instead.
 */
package com.syrivel.infrastructure.android.view.fragment;

import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AppDriverFragmentBuilder {
    public static final String TAG = AppDriverFragmentBuilder.class.toString();
    /**
     * Defaults to an empty node, so building without calling withNode first reads an empty
     * description.
     */
    private XMLNode node = new XMLNode();

	public AppDriverFragmentBuilder withNode(XMLNode node){
		this.node = node;
		return this;	
	}


    public void buildFragmentsInto(PageFragmentContainer container){
        List<PageInfo> pages = extractPages(node);

        for (PageInfo page : pages) {
            container.attach(PageContentFragment.newInstance(page.getId(), page.getPageName(), page.getParameter(), page.getTitle()));
        }

        // Without slide view pages, fall back to a single page for the node itself.
        if (pages.size() == 0){
            container.attach(PageContentFragment.newInstance(node.getAttribute("id")));
        }
    }

    private  List<PageInfo> extractPages(XMLNode node) {
        ArrayList<PageInfo> pageInfos = new ArrayList<PageInfo>();
        // Only direct children of the node's items element are checked, and only those whose type
        // is slideView contribute pages.
        for (XMLNode itemsNode : node.getUniqueChildNodesByTag("items").getChildNodes()){
            if (itemsNode.getAttribute("type").equals("slideView"))
                pageInfos.addAll(extractSlideViewPages(itemsNode));
        }

        return pageInfos;
    }

    /**
     * Each child of the slideView's items element supplies id, targetRef, targetParameter and
     * title, which become the fragment id, page id, parameter and title.
     */
    private Collection<? extends PageInfo> extractSlideViewPages(XMLNode slideViewNode) {
        ArrayList<PageInfo> pageInfos = new ArrayList<PageInfo>();

        for (XMLNode itemsNode : slideViewNode.getUniqueChildNodesByTag("items").getChildNodes()){
            PageInfo page = PageInfo.newPageInfo(
                itemsNode.getAttribute("id"),
                itemsNode.getAttribute("targetRef"),
                itemsNode.getAttribute("targetParameter"),
                itemsNode.getAttribute("title"));
            pageInfos.add(page);
        }

        return pageInfos;
    }
}
