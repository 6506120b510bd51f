/*
 * Kinds of target a piece of user data can point at, each paired with a string value; NONE is the
 * fallback when parsing finds no match.
 */
package com.syrivel.domain.entity.userdata;

public enum TargetType {

    EXHIBITOR("exhibitor"),
    SESSION("session"),
    PRODUCT("product"),
    DEAL("exhibitor_deal"),
    ARTICLE("article"),
    USER_DATA("user_data"),
    SHARED_LOCATION("user_shared_location"),
    NONE("")
    ;

    private String value;

    private TargetType(String value) {
        this.value = value;
    }

    public String getValue(){
        return value;
    }

    @Override
    public String toString(){
        return getValue();
    }

    /**
     * Matches case-insensitively against each constant's value, not its name, e.g.
     * "Exhibitor_Deal" gives DEAL. A null argument throws NullPointerException.
     */
    public static TargetType fromString(String targetType){
        TargetType result = TargetType.NONE;

        TargetType[] targetTypes = TargetType.class.getEnumConstants();
        String lowerCaseString = targetType.toLowerCase();
        for(TargetType t : targetTypes){
            if(t.toString().toLowerCase().equals(lowerCaseString)){
                result = t;
                break;
            }
        }
        return result;
    }
}
