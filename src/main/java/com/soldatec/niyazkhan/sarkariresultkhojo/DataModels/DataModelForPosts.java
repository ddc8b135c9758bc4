/*
 * Holds one post record entirely as strings, so counts, dates, priority, views and type id are
 * text, not numbers. Both constructors fill the same fields except pageType: only the longer one
 * sets it, and the shorter leaves it null until setPageType is called. Every other member is a
 * plain getter or setter with no checking or conversion, so empty strings and nulls pass through
 * unchanged.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo.DataModels;

public class DataModelForPosts {
    private String postTitle;
    private String postName;
    private String postDept;
    private String postDate;
    private String postUpdateDate;
    /**
     * Text form of a count; the trending parser stores an empty string here when the source has no
     * Total Post entry.
     */
    private String totalCount;
    private String description;
    /**
     * Identity of the post: isListed in TrendingPostsActivity compares this value with equals so
     * that a category list does not get the same post twice.
     */
    private String postId;
    private String postPriority;
    /**
     * Null for objects built with the ten-argument constructor.
     */
    private String pageType;
    private String totalViews;

    public String getTotalViews() {
        return totalViews;
    }

    public void setTotalViews(String totalViews) {
        this.totalViews = totalViews;
    }

    /**
     * Leaves pageType unset. Every parameter is a String, so two swapped arguments still compile
     * and land in the wrong fields; the argument order must follow the field order here.
     */
    public DataModelForPosts(String postTitle, String postName, String postDept, String postDate, String postUpdateDate, String totalCount, String description, String postId, String postPriority,String totalViews) {
        this.postTitle = postTitle;
        this.postName = postName;
        this.postDept = postDept;
        this.postDate = postDate;
        this.postUpdateDate = postUpdateDate;
        this.totalCount = totalCount;
        this.description = description;
        this.postId = postId;
        this.postPriority=postPriority;
        this.totalViews=totalViews;

    }

    /**
     * Same as the shorter constructor plus pageType, passed between postPriority and totalViews;
     * TrendingPostsActivity uses this form so that each post keeps its type id.
     */
    public DataModelForPosts(String postTitle, String postName, String postDept, String postDate, String postUpdateDate, String totalCount, String description, String postId, String postPriority,String pageType,String totalViews) {
        this.postTitle = postTitle;
        this.postName = postName;
        this.postDept = postDept;
        this.postDate = postDate;
        this.postUpdateDate = postUpdateDate;
        this.totalCount = totalCount;
        this.description = description;
        this.postId = postId;
        this.postPriority=postPriority;
        this.pageType=pageType;
        this.totalViews=totalViews;

    }


    public String getPostTitle() {
        return postTitle;
    }

    public String getPostName() {
        return postName;
    }

    public String getPostPriority() {
        return postPriority;
    }

    public void setPostPriority(String postPriority) {
        this.postPriority = postPriority;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostDept() {
        return postDept;
    }

    public void setPostDept(String postDept) {
        this.postDept = postDept;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public String getPostUpdateDate() {
        return postUpdateDate;
    }

    public void setPostUpdateDate(String postUpdateDate) {
        this.postUpdateDate = postUpdateDate;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }
}
