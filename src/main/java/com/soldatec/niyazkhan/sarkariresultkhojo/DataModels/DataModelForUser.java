/*
 * Holds a user's name, email, signup date and list of subscribed ids, all set by the constructor
 * and exposed through plain getters and setters.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo.DataModels;

import java.util.ArrayList;

public class DataModelForUser {
    private String userName;
    private String userEmail;
    private String signupDate;
    /**
     * Package-private, and the constructor, getter and setter all pass the same list reference, so
     * changes made through a returned list show up in this object.
     */
    ArrayList<String> subscribeIds;

    public DataModelForUser(String userName, String userEmail, String signupDate, ArrayList<String> subscribeIds) {
        this.userName = userName;
        this.userEmail = userEmail;
        this.signupDate = signupDate;
        this.subscribeIds = subscribeIds;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getSignupDate() {
        return signupDate;
    }

    public void setSignupDate(String signupDate) {
        this.signupDate = signupDate;
    }

    public ArrayList<String> getSubscribeIds() {
        return subscribeIds;
    }

    public void setSubscribeIds(ArrayList<String> subscribeIds) {
        this.subscribeIds = subscribeIds;
    }
}
