package com.soldatec.niyazkhan.sarkariresultkhojo.interfaces;

/**
 * Implemented by the screens whose lists have subscribe buttons.
 */
public interface SubscribeListener {
    /**
     * @param operation "ADD" or "DELETE"
     * @param done      whether the server recorded it
     */
    void addOrRemove(String postId, String typeId, String operation, boolean done);
}
