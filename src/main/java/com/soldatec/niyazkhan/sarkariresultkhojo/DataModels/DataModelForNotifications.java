/*
 * Immutable holder: the five strings are set once by the constructor and only read back through
 * the getters, with no setters, parsing or null checks.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo.DataModels;

/**
 * One notification of a post, with the post's id and name.
 */
public class DataModelForNotifications {
    private String title;
    private String desc;
    private String generateDate;
    private String postId;
    private String postName;

    /**
     * All five arguments share one type, so callers must pass them in this order: title, desc,
     * generateDate, postId, postName.
     */
    public DataModelForNotifications(String title, String desc, String generateDate, String postId, String postName) {
        this.title = title;
        this.desc = desc;
        this.generateDate = generateDate;
        this.postId = postId;
        this.postName = postName;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getGenerateDate() {
        return generateDate;
    }

    public String getPostId() {
        return postId;
    }

    public String getPostName() {
        return postName;
    }
}
