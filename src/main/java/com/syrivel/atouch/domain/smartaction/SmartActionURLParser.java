/*
 * Turns a smart action URL string into a SmartActionURL that holds an action name and a
 * SmartActionParameters. createSmartActionURL takes the name from before the first "/", or from
 * before "?" when there is no "/". createSmartActionParameters then splits the rest into a main
 * parameter and a query string, and parseParameters turns the query string into a map. Both holder
 * classes have final fields and private constructors, so instances only come from this parser.
 */
package com.syrivel.atouch.domain.smartaction;

import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.Constants;

import java.util.HashMap;

public class SmartActionURLParser {
    public static SmartActionURL createSmartActionURL(String smartActionURL) {
        SmartActionURL smartActionURLParsed = null;

        // Strip the asset prefix from external Homepage urls
        smartActionURL = smartActionURL.replace("file:///android_asset/", Constants.EMPTY_STRING);

        // Example: "openpage/123?tab=2" gives name "openpage", main "123" and optional {tab=2};
        // any pieces after a second "/" are ignored.
        final String[] splitURL = smartActionURL.split("/");
        if (splitURL.length > 1) {
            smartActionURLParsed = new SmartActionURL(splitURL[0], createSmartActionParameters(splitURL[1]));
        } else if (splitURL.length > 0) {
            // Example with no "/": "settings?x=1" gives name "settings". Because "?x=1" splits
            // with an empty first piece, the main parameter is empty and optional is {x=1}.
            final String[] smartActionWithoutMainParam = smartActionURL.split("\\?");
            if(smartActionWithoutMainParam.length > 1){
                smartActionURLParsed = new SmartActionURL(smartActionWithoutMainParam[0],
                        createSmartActionParameters("?" + smartActionWithoutMainParam[1]));
            } else{
                smartActionURLParsed = new SmartActionURL(splitURL[0]);
            }
        }
        // Stays null only when the split yields no pieces, as for the input "/", because
        // String.split drops trailing empty strings.
        return smartActionURLParsed;
    }

    public static SmartActionParameters createSmartActionParameters(String smartActionParams) {
        final String splitRegex = "\\?";
        // Only the first two "?"-separated pieces are used; text after a second "?" is dropped.
        final String[] splitParams = smartActionParams.split(splitRegex);

        String main = Constants.EMPTY_STRING;
        HashMap<String, String> optional;

        if (splitParams.length > 0) {
            main = splitParams[0];
        }

        if (splitParams.length > 1) {
            optional = parseParameters(splitParams[1]);
        } else {
            optional = new HashMap<String, String>();
        }

        return new SmartActionParameters(main, optional);
    }

    private static HashMap<String, String> parseParameters(final String queryStringParameters) {
        HashMap<String, String> queryPairs = new HashMap<String, String>();
        // Example: "a&B=2&c&k=x=y" gives {__id1=a, b=2, __id2=c, k=x=y}. Keys are lower-cased,
        // values keep their case and everything after the first "=", and a repeated key keeps its
        // last value.
        String[] key_value_pairs = queryStringParameters.split("&");
        int keylessIndex = 1;

        for (final String key_value : key_value_pairs) {
            int separatorIndex = key_value.indexOf('=');
            if (separatorIndex == -1) {
                queryPairs.put(KEYLESS_PARAM_PREFIX_ID + keylessIndex, key_value);
                keylessIndex++;
            } else {
                queryPairs.put(key_value.substring(0, separatorIndex).toLowerCase(),
                    key_value.substring(separatorIndex + 1));
            }
        }

        return queryPairs;
    }

    /**
     * Prefix for the generated keys of parameters that have no "="; the keys are numbered from 1
     * in the order the parameters appear.
     */
    public static final String KEYLESS_PARAM_PREFIX_ID = "__id";

    public static class SmartActionParameters {
        private final String mainParameter;
        private final HashMap<String, String> optionalParameters;

        private SmartActionParameters(String mainParameter, HashMap<String, String> optionalParameters) {
            this.mainParameter = mainParameter;
            this.optionalParameters = optionalParameters;
        }

        private SmartActionParameters() {
            this(StringUtil.EMPTY_STRING, new HashMap<String, String>());
        }

        public String getMain() {
            return mainParameter;
        }

        public HashMap<String, String> getOptional() {
            return optionalParameters;
        }

        public boolean mainParameterEquals(String main) {
            return mainParameter.equalsIgnoreCase(main);
        }

        /**
         * Parsed keys are stored lower-cased, so a lookup containing upper-case letters never
         * matches one of them.
         */
        public boolean optionalParametersContainKey(String key) {
            return optionalParameters.containsKey(key);
        }

        /**
         * The key must be present: get returns null for a missing key and this call then throws
         * NullPointerException, so check optionalParametersContainKey first.
         */
        public boolean optionalParametersItemEquals(String key, String value){
            return optionalParameters.get(key).equalsIgnoreCase(value);
        }
    }

    public static class SmartActionURL {
        private final String smartActionName;
        private final SmartActionParameters smartActionParameters;

        private SmartActionURL(String smartActionName, SmartActionParameters smartActionParameters) {
            this.smartActionName = smartActionName;
            this.smartActionParameters = smartActionParameters;
        }

        private SmartActionURL(String smartActionName) {
            this(smartActionName, new SmartActionParameters());
        }

        public String getSmartActionName() {
            return smartActionName;
        }

        public SmartActionParameters getParams() {
            return smartActionParameters;
        }

        public boolean mainParameterEquals(String main) {
            return smartActionParameters.mainParameterEquals(main);
        }

        public boolean optionalParametersContainKey(String key) {
            return smartActionParameters.optionalParametersContainKey(key);
        }

        public boolean optionalParametersItemEquals(String key, String value) {
            return smartActionParameters.optionalParametersItemEquals(key, value);
        }
    }
}
