/*
 * Static holder for a user model and a list of subscribed posts, which can be set and read from
 * anywhere in the app.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo.ServerData;

import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForPosts;
import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForUser;

import java.util.ArrayList;

public class UserInfoWithSubscribeData {

    static private DataModelForUser user;

    static private ArrayList<DataModelForPosts> subscribePosts;

    /**
     * All state is static, so instances carry nothing of their own.
     */
    public UserInfoWithSubscribeData() {

    }

    public static DataModelForUser getUser() {
        return user;
    }

    public static void setUser(DataModelForUser user) {
        UserInfoWithSubscribeData.user = user;
    }

    public static ArrayList<DataModelForPosts> getSubscribePosts() {
        return subscribePosts;
    }

    public static void setSubscribePosts(ArrayList<DataModelForPosts> subscribePosts) {
        UserInfoWithSubscribeData.subscribePosts = subscribePosts;
    }

    public static void clearAllData() {
        // Clears only the subscribed posts, in place, and keeps the user model. setSubscribePosts
        // must have been called first, because the field starts null.
        subscribePosts.clear();
    }
}
