package com.syrivel.tutorial.appdriver.repository;

import android.content.Context;

import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads a tutorial from the show content, where it is an app-driver file read like a page
 * ({@code <tutorial id>.xml}):
 * <pre>
 * &lt;tutorial&gt;
 *     &lt;page backgroundImage="..." backgroundColor="#RRGGBB" foreColor="#RRGGBB" image="..." text="..."&gt;
 *         &lt;button title="..." smartAction="..."/&gt;
 *     &lt;/page&gt;
 * &lt;/tutorial&gt;
 * </pre>
 * A tutorial that can't be read has no page.
 */
public class TutorialLoader {

    private static final String PAGE = "page";
    private static final String BUTTON = "button";
    /**
     * Used when a page names no fore colour.
     */
    private static final String DEFAULT_FORE_COLOR = "#FFFFFF";

    private final Context context;

    public TutorialLoader(Context context) {
        this.context = context;
    }

    public TutorialPageCollection load(String tutorialId) {
        List<TutorialPage> pages = Collections.emptyList();
        if (tutorialId.length() > 0) {
            XMLNode tutorial = new PageLoaderFacade(context).loadPageXml(tutorialId);
            if (tutorial != null) {
                pages = readPages(tutorial);
            }
        }
        return new TutorialPageCollection(tutorialId, pages);
    }

    private static List<TutorialPage> readPages(XMLNode tutorial) {
        List<TutorialPage> pages = new ArrayList<TutorialPage>();
        for (XMLNode page : tutorial.getChildNodesByTag(PAGE)) {
            List<TutorialButton> buttons = new ArrayList<TutorialButton>();
            for (XMLNode button : page.getChildNodesByTag(BUTTON)) {
                buttons.add(new TutorialButton(button.getAttribute("title"), button.getAttribute("smartAction")));
            }
            String foreColor = page.getAttribute("foreColor");
            pages.add(new TutorialPage(page.getAttribute("backgroundImage"), page.getAttribute("backgroundColor"),
                    foreColor.length() > 0 ? foreColor : DEFAULT_FORE_COLOR, page.getAttribute("image"),
                    page.getAttribute("text"), buttons));
        }
        return pages;
    }
}
