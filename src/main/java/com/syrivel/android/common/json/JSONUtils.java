/*
 * Turns a JSONArray into a list of strings, and reads one field as a string from JSON text that
 * may arrive escaped or with objects wrapped in quotes.
 */
package com.syrivel.android.common.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public static final String NULL_STRING = "null";
    
    public static Iterable<String> iterOver(final JSONArray array){
        return new IterableJSONArray(array);
    }

    public static List<String> toStringList(final JSONArray array){
        List<String> list = new ArrayList<String>();
        for(String s : iterOver(array)){
            list.add(s);
        }
        return list;
    }

    /**
     * Returns "" when the text fails to parse, when the field is missing, or when its value is
     * "null" in any letter case.
     */
    public static String getFieldFromJSON(String json , String filedName){
    	String dataJson = convertStandardJSONString(json);
        String resultat = "";

        try {
        	JSONObject jsonObj = new JSONObject(dataJson);
        	resultat = jsonObj.getString(filedName);
        	if(resultat.equalsIgnoreCase(NULL_STRING)){
        		resultat = "";
        	}
        } catch (JSONException je){
        	je.printStackTrace();
            resultat = "";
        }
        return resultat;
    }
    
    /**
     * For example, "{\"k\":1}" with the quotes included loses its backslashes, then its opening
     * quote before "{", then its closing quote after "}", leaving {"k":1}. Every backslash is
     * removed, including those inside string values.
     */
    public static String convertStandardJSONString(String dataJson){
    	dataJson = dataJson.replace("\\", "");
        dataJson = dataJson.replace("\"{", "{");
        dataJson = dataJson.replace("}\",", "},");
        dataJson = dataJson.replace("}\"", "}");
        return dataJson;
    }
}
