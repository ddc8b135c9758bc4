package com.soldatec.niyazkhan.sarkariresultkhojo.DataModels;

/**
 * One search suggestion, or one job field, qualification or state: its id and its title.
 */
public class DataModelForSuggestions {
    private String searchId;
    private String searchKey;

    /**
     * Both stay plain strings; the id is not parsed as a number.
     */
    public DataModelForSuggestions(String searchId, String searchKey) {
        this.searchId = searchId;
        this.searchKey = searchKey;
    }

    public String getSearchId() {
        return searchId;
    }

    public String getSearchKey() {
        return searchKey;
    }
}
