/*
 * Static holder for search suggestions: a list of suggestion models and an array of titles, both
 * set from outside and read back as the same references.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo.ServerData;

import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForSuggestions;

import java.util.ArrayList;

public class SuggestionsData {

    /**
     * Null until setSuggestionsList is called.
     */
    static private ArrayList<DataModelForSuggestions> suggestionsList;

    static private String[] suggestionsTitleList;

    public static ArrayList<DataModelForSuggestions> getSuggestionsList() {
        return suggestionsList;
    }

    public static void setSuggestionsList(ArrayList<DataModelForSuggestions> suggestionsList) {
        SuggestionsData.suggestionsList = suggestionsList;
    }

    public static String[] getSuggestionsTitleList() {
        return suggestionsTitleList;
    }

    public static void setSuggestionsTitleList(String[] suggestionsTitleList) {
        SuggestionsData.suggestionsTitleList = suggestionsTitleList;
    }

    public static void clearSuggestions() {
        // Empties only the model list, in place, and keeps the title array. It throws
        // NullPointerException if no list has been set yet.
        suggestionsList.clear();
    }
}
