package com.syrivel.atouch.domain.smartaction;

/**
 * Turns the part of a smart action URL after its scheme into the URN the resolver reads
 * ("name/argument").
 */
public interface SmartActionUrnConverter {

    /**
     * Hands the URN on as it is.
     */
    SmartActionUrnConverter IDENTITY = new SmartActionUrnConverter() {
        @Override
        public String convert(String smartActionUrn) {
            return smartActionUrn;
        }
    };

    String convert(String smartActionUrn);
}
