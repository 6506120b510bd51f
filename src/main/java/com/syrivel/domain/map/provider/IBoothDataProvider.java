package com.syrivel.domain.map.provider;

import com.syrivel.domain.entity.Booth;

/**
 * Reads booths.
 */
public interface IBoothDataProvider {

    /**
     * @return the booth, or null when there is none
     */
    Booth getBoothByForeignID(String boothForeignID);
}
