package com.syrivel.atouch.domain.smartaction;

/**
 * A plugin that makes the {@link SmartActionUrnConverter} of the application. With none
 * registered, {@link #IDENTITY} keeps the URNs as they are.
 */
public interface SmartActionConverterFactory {

    SmartActionConverterFactory IDENTITY = new SmartActionConverterFactory() {
        @Override
        public SmartActionUrnConverter newSmartActionUrnConverter() {
            return SmartActionUrnConverter.IDENTITY;
        }
    };

    SmartActionUrnConverter newSmartActionUrnConverter();
}
