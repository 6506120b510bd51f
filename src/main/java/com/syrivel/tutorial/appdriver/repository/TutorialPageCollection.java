/*
 * Holds the id and the ordered pages of one tutorial. The constructor copies the page list, so
 * later changes to the caller's list don't reach it; EMPTY has an empty id and no page.
 */
package com.syrivel.tutorial.appdriver.repository;

import com.syrivel.domain.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The pages of one tutorial, in order.
 */
public class TutorialPageCollection {

    public static final TutorialPageCollection EMPTY =
            new TutorialPageCollection(Constants.EMPTY_STRING, Collections.<TutorialPage>emptyList());

    private final String tutorialId;
    private final List<TutorialPage> pages;

    public TutorialPageCollection(String tutorialId, List<TutorialPage> pages) {
        this.tutorialId = tutorialId;
        this.pages = new ArrayList<TutorialPage>(pages);
    }

    public String getTutorialId() {
        return tutorialId;
    }

    public boolean isEmpty() {
        return pages.isEmpty();
    }

    public int size() {
        return pages.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size() - 1.
     */
    public TutorialPage get(int position) {
        return pages.get(position);
    }
}
