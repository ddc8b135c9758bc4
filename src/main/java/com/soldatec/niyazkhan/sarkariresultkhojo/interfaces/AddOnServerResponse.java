package com.soldatec.niyazkhan.sarkariresultkhojo.interfaces;

/**
 * Implemented by the screens that ServerCommunication hands its replies to.
 */
public interface AddOnServerResponse {
    /**
     * @param jsonStr    the reply's body, "" when the request failed
     * @param typeId     the page type id for "more data", else what the request was ("SEARCH", ...)
     * @param isMoreData whether this is the next page of a list
     */
    void onServerResponse(String jsonStr, String typeId, boolean isMoreData);
}
