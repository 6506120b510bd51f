package com.syrivel.domain.map.provider;

import com.syrivel.domain.entity.VisitableBooth;
import java.util.List;

/**
 * The booths the user wants to visit, and which were visited.
 */
public interface VisitableBoothDataProvider {

    /**
     * @return the booths not visited yet
     */
    List<VisitableBooth> pullAllBooths();

    boolean isBoothShortlisted(String boothForeignID);

    VisitableBooth getVisitableBoothByForeignID(String foreignID);

    void markBoothAsVisited(String foreignID);

    void markBoothAsUnvisited(String foreignID);

    boolean isVisited(int exhibitorId);

    void markExhibitorAsVisited(int exhibitorID);

    void markExhibitorAsNotVisited(int exhibitorID);
}
