/*
 * Turns JSON text from the server into DataModel objects and hands them to the static holders in
 * ServerData. Most parsers report success as a boolean. The first-load parser reads a user block,
 * its subscribed posts and a categorised "posts" array. The more-data and search parsers read a
 * root array of objects whose keys map to post arrays. Suggestions and notifications have their
 * own shapes, and each parser does its work inside one try block. The suggestion, search and
 * notification parsers hand over whole lists after their loops finish, while the post parsers
 * append each item to PostsData as it is read, so a JSONException partway through can leave
 * earlier items stored.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo.JSONParser;

import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForNotifications;
import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForPosts;
import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForSuggestions;
import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForUser;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.NotificationsData;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.PostsData;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.SuggestionsData;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.UserInfoWithSubscribeData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from jsonParsingForProfile, which needs an instance, every parser here is static; the
 * class keeps no mutable fields, so parsers share state only through the ServerData holders they
 * write to.
 */
public class ParseJson {

    private static final String TAG = "RESULT_APP";
    /**
     * Type ids compared with TYPE_ID in parseAndStoreServerMoreData by exact string equality, so
     * "03" or " 3" matches nothing; note results is "2" and admit cards "3", so the ids do not
     * follow the declaration order.
     */
    private static final String LATEST_JOBS_TYPE_ID = "1";
    private static final String ADMIT_CARD_TYPE_ID = "3";
    private static final String RESULTS_TYPE_ID = "2";
    private static final String ANSWER_KEYS_TYPE_ID = "4";
    private static final String SYLLABUS_TYPE_ID = "5";
    private static final String CERTIFICATES_TYPE_ID = "6";
    private static final String FORM_CORRECTION_TYPE_ID = "7";

    /**
     * Parses the first-load response: a root object with "user_info", "subscribe_posts" and
     * "posts". The user and the subscribed list go to UserInfoWithSubscribeData, and each
     * categorised post is appended to the matching PostsData list. It returns false on any
     * JSONException, but anything already stored by then stays stored.
     */
    public static boolean parseFirstTimeLoadedData(String JSON_DATA) {
        boolean status;
        try {

            ArrayList<DataModelForPosts> subscribePostList = new ArrayList<>();
            ArrayList<String> subscribeIds = new ArrayList<>();

            // The root must be a JSON object, and "user_info" must be present as an object, or a
            // JSONException ends the parse before anything is stored.
            JSONObject rootObj = new JSONObject(JSON_DATA);
            JSONObject userObj = rootObj.getJSONObject("user_info");
            // toString on the raw value accepts either a JSON string or a number; a plain number
            // such as 17 becomes "17" and yields a one-element id list.
            String subscribeIdStr = userObj.get("subscribe_posts").toString();
            // Ids are joined with underscores, e.g. "12_45_7" gives ["12", "45", "7"];
            // String.split drops trailing empties, so "12_45_" gives two ids, and an empty string
            // gives a single empty id.
            String[] ids = subscribeIdStr.split("_");
            subscribeIds = new ArrayList<>(Arrays.asList(ids));
            // The user name, email and signup date are required keys; the model receives the split
            // subscription ids, not the subscribed post objects parsed below.
            DataModelForUser userInfo =
                    new DataModelForUser(
                            userObj.get("user_name").toString(),
                            userObj.get("user_email").toString(),
                            userObj.get("signup_date").toString(),
                            subscribeIds
                    );
            // In org.json a JSON null is stored as JSONObject.NULL, whose equals(null) is true, so
            // this skips the loop when the server sends null. A missing key still throws from get,
            // and a value that is neither null nor an array throws from getJSONArray.
            if(!rootObj.get("subscribe_posts").equals(null)) {
                JSONArray subscribedPostArray = rootObj.getJSONArray("subscribe_posts");
                for (int counterInner = 0; counterInner < subscribedPostArray.length(); counterInner++) {
                    JSONObject postObj = subscribedPostArray.getJSONObject(counterInner);
                    String titleId = postObj.getString("page_title_id");
                    String title = postObj.getString("page_title");
                    // Concatenating with "" stringifies whatever type the server sends, so a
                    // numeric priority 3 and a string "3" both become "3".
                    String priority = "" + postObj.get("page_priority");
                    String pageTypeId = postObj.getString("page_type_id");
                    String totalViews = "" + postObj.get("total_views");

                    // "Basic Information" is required, as are its "Post Name", "Post Date" and
                    // "Description"; a missing one throws and aborts the whole parse.
                    JSONObject basicInfoObj = postObj.getJSONObject("Basic Information");
                    // Department, update date and total post count are optional and become "" when
                    // absent. Total Post goes through String.valueOf so a numeric count such as
                    // 250 is kept as "250".
                    subscribePostList.add(new DataModelForPosts(
                            title,
                            basicInfoObj.getString("Post Name"),
                            (basicInfoObj.has("Department")) ? basicInfoObj.getString("Department") : "",
                            basicInfoObj.getString("Post Date"),
                            (basicInfoObj.has("Post Update Date")) ? basicInfoObj.getString("Post Update Date") : "",
                            (basicInfoObj.has("Total Post")) ? String.valueOf(basicInfoObj.get("Total Post")) : "",
                            basicInfoObj.getString("Description"),
                            titleId,
                            priority,
                            pageTypeId,
                            totalViews
                    ));
                }
            }
            // The user and subscribed posts are stored before "posts" is read, so a later failure
            // in the posts section still leaves them set even though the method returns false.
            UserInfoWithSubscribeData.setUser(userInfo);
            UserInfoWithSubscribeData.setSubscribePosts(subscribePostList);

            // "posts" is an array of objects. Each object maps category names to arrays of post
            // objects, e.g. [{"Latest Jobs": [...]}, {"Results": [...]}].
            JSONArray jsonPostsArray = rootObj.getJSONArray("posts");
            for (int count = 0; count < jsonPostsArray.length(); count++) {
                JSONObject jsonObj = jsonPostsArray.getJSONObject(count);
                Iterator<String> iterator = jsonObj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Every key in these objects must hold an array; a key whose value is not an
                    // array throws and stops the parse.
                    JSONArray postsArray = jsonObj.getJSONArray(key);
                    for (int counterInner = 0; counterInner < postsArray.length(); counterInner++) {
                        JSONObject postObj = postsArray.getJSONObject(counterInner);
                        String titleId = postObj.getString("page_title_id");
                        String title = postObj.getString("page_title");
                        String priority = "" + postObj.get("page_priority");
                        String pageTypeId = postObj.getString("page_type_id");
                        String totalViews = "" + postObj.get("total_views");

                        // Each post's required fields are read before the category is checked, so
                        // a malformed post under an unrecognised key still aborts the parse.
                        JSONObject basicInfoObj = postObj.getJSONObject("Basic Information");
                        // The category key picks the target list; a key matching none of the
                        // branches parses its posts and then drops them. Strings here go in as
                        // parsed, without the fixEncoding pass the other post parsers apply.
                        if (key.equals("Latest Jobs")) {
                            PostsData.addLatestJobToList(new DataModelForPosts(
                                    title,
                                    basicInfoObj.getString("Post Name"),
                                    (basicInfoObj.has("Department")) ? basicInfoObj.getString("Department") : "",
                                    basicInfoObj.getString("Post Date"),
                                    (basicInfoObj.has("Post Update Date")) ? basicInfoObj.getString("Post Update Date") : "",
                                    (basicInfoObj.has("Total Post")) ? String.valueOf(basicInfoObj.get("Total Post")) : "",
                                    basicInfoObj.getString("Description"),
                                    titleId,
                                    priority,
                                    pageTypeId,
                                    totalViews
                            ));
                        }
                        else if(key.equals("Results")) {
                            PostsData.addResultsToList(new DataModelForPosts(
                                    title,
                                    basicInfoObj.getString("Post Name"),
                                    (basicInfoObj.has("Department")) ? basicInfoObj.getString("Department") : "",
                                    basicInfoObj.getString("Post Date"),
                                    (basicInfoObj.has("Post Update Date")) ? basicInfoObj.getString("Post Update Date") : "",
                                    (basicInfoObj.has("Total Post")) ? String.valueOf(basicInfoObj.get("Total Post")) : "",
                                    basicInfoObj.getString("Description"),
                                    titleId,
                                    priority,
                                    pageTypeId,
                                    totalViews
                            ));
                        }
                        else if(key.equals("Admit Cards")) {
                            PostsData.addAdmitCardToList(new DataModelForPosts(
                                    title,
                                    basicInfoObj.getString("Post Name"),
                                    (basicInfoObj.has("Department")) ? basicInfoObj.getString("Department") : "",
                                    basicInfoObj.getString("Post Date"),
                                    (basicInfoObj.has("Post Update Date")) ? basicInfoObj.getString("Post Update Date") : "",
                                    (basicInfoObj.has("Total Post")) ? String.valueOf(basicInfoObj.get("Total Post")) : "",
                                    basicInfoObj.getString("Description"),
                                    titleId,
                                    priority,
                                    pageTypeId,
                                    totalViews
                            ));
                        }
                        else if(key.equals("Answer Keys")) {
                            PostsData.addAnswerKeysToList(new DataModelForPosts(
                                    title,
                                    basicInfoObj.getString("Post Name"),
                                    (basicInfoObj.has("Department")) ? basicInfoObj.getString("Department") : "",
                                    basicInfoObj.getString("Post Date"),
                                    (basicInfoObj.has("Post Update Date")) ? basicInfoObj.getString("Post Update Date") : "",
                                    (basicInfoObj.has("Total Post")) ? String.valueOf(basicInfoObj.get("Total Post")) : "",
                                    basicInfoObj.getString("Description"),
                                    titleId,
                                    priority,
                                    pageTypeId,
                                    totalViews
                            ));
                        }
                        else if(key.equals("Syllabus")) {
                            PostsData.addSyllabusToList(new DataModelForPosts(
                                    title,
                                    basicInfoObj.getString("Post Name"),
                                    (basicInfoObj.has("Department")) ? basicInfoObj.getString("Department") : "",
                                    basicInfoObj.getString("Post Date"),
                                    (basicInfoObj.has("Post Update Date")) ? basicInfoObj.getString("Post Update Date") : "",
                                    (basicInfoObj.has("Total Post")) ? String.valueOf(basicInfoObj.get("Total Post")) : "",
                                    basicInfoObj.getString("Description"),
                                    titleId,
                                    priority,
                                    pageTypeId,
                                    totalViews
                            ));
                        }
                        else if(key.equals("Cerification Verification")) {
                            // The key must match the server's text exactly as written here, letter
                            // for letter, or these posts fall through to no list.
                            PostsData.addCertificationVerificationList(new DataModelForPosts(
                                    title,
                                    basicInfoObj.getString("Post Name"),
                                    (basicInfoObj.has("Department")) ? basicInfoObj.getString("Department") : "",
                                    basicInfoObj.getString("Post Date"),
                                    (basicInfoObj.has("Post Update Date")) ? basicInfoObj.getString("Post Update Date") : "",
                                    (basicInfoObj.has("Total Post")) ? String.valueOf(basicInfoObj.get("Total Post")) : "",
                                    basicInfoObj.getString("Description"),
                                    titleId,
                                    priority,
                                    pageTypeId,
                                    totalViews
                            ));
                        }
                        else if(key.equals("Form Correction")) {
                            PostsData.addFormCorrectionToList(new DataModelForPosts(
                                    title,
                                    basicInfoObj.getString("Post Name"),
                                    (basicInfoObj.has("Department")) ? basicInfoObj.getString("Department") : "",
                                    basicInfoObj.getString("Post Date"),
                                    (basicInfoObj.has("Post Update Date")) ? basicInfoObj.getString("Post Update Date") : "",
                                    (basicInfoObj.has("Total Post")) ? String.valueOf(basicInfoObj.get("Total Post")) : "",
                                    basicInfoObj.getString("Description"),
                                    titleId,
                                    priority,
                                    pageTypeId,
                                    totalViews
                            ));
                        }
                    }
                }
            }
            // Reached only if every element parsed; the PostsData lists have by then received
            // every post under a recognised key.
            status = true;
        } catch (JSONException e) {
            // The error is printed, not rethrown, so callers learn of failure only through the
            // false return.
            e.printStackTrace();
            status = false;
        }
        return status;
    }

    /**
     * Parses a page of extra posts for one category. The root is an array of keyed objects like
     * the first-load "posts" array, but the target list comes from TYPE_ID, not from the key. For
     * example, TYPE_ID "3" sends every post to the admit-card list whatever key it sits under.
     */
    public static boolean parseAndStoreServerMoreData(String JSON_DATA, String TYPE_ID) {
        boolean status;
        try {
            // The root here must be a JSON array; passing the first-load object shape throws at
            // once and returns false with nothing stored.
            JSONArray jsonRootArray = new JSONArray(JSON_DATA);
            for (int count = 0; count < jsonRootArray.length(); count++) {
                JSONObject jsonObj = jsonRootArray.getJSONObject(count);
                Iterator<String> iterator = jsonObj.keys();
                while(iterator.hasNext()) {
                    String key = iterator.next();
                    // The key only locates the array, so several keys in one object all feed the
                    // same list chosen by TYPE_ID.
                    JSONArray postsArray = jsonObj.getJSONArray(key);
                    for (int counterInner = 0; counterInner < postsArray.length(); counterInner++) {
                        JSONObject postObj = postsArray.getJSONObject(counterInner);
                        String titleId = postObj.getString("page_title_id");
                        String title = postObj.getString("page_title");
                        String priority = ""+postObj.get("page_priority");
                        // Unlike the first-load parser, page_type_id is stringified with "" + get,
                        // so a numeric id such as 2 is accepted as "2".
                        String pageTypeId = "" + postObj.get("page_type_id");

                        JSONObject basicInfoObj = postObj.getJSONObject("Basic Information");
                        String totalViews = ""+postObj.get("total_views");
                        // Each text field is passed through fixEncoding to re-decode it as UTF-8.
                        // A missing Department becomes "" first, and re-decoding "" yields "".
                        String department = fixEncoding((basicInfoObj.has("Department")) ? basicInfoObj.getString("Department") : "");
                        String desc = fixEncoding(basicInfoObj.getString("Description"));
                        String postName = fixEncoding(basicInfoObj.getString("Post Name"));
                        String postDate = fixEncoding(basicInfoObj.getString("Post Date"));
                        String postUpdateDate = fixEncoding((basicInfoObj.has("Post Update Date")) ? basicInfoObj.getString("Post Update Date") : "");
                        String totalPosts = fixEncoding((basicInfoObj.has("Total Post")) ? String.valueOf(basicInfoObj.get("Total Post")) : "");

                        // TYPE_ID is compared against the constants in turn. A TYPE_ID matching
                        // none of them still parses every post and returns true, but adds nothing.
                        if(TYPE_ID.equals(LATEST_JOBS_TYPE_ID)) {
                            PostsData.addLatestJobToList(new DataModelForPosts(
                                    title,
                                    postName,
                                    department,
                                    postDate,
                                    postUpdateDate,
                                    totalPosts,
                                    desc,
                                    titleId,
                                    priority,
                                    pageTypeId,
                                    totalViews
                            ));
                        }
                        else if(TYPE_ID.equals(ADMIT_CARD_TYPE_ID)) {
                            PostsData.addAdmitCardToList(new DataModelForPosts(
                                    title,
                                    postName,
                                    department,
                                    postDate,
                                    postUpdateDate,
                                    totalPosts,
                                    desc,
                                    titleId,
                                    priority,
                                    pageTypeId,
                                    totalViews
                            ));
                        }
                        else if(TYPE_ID.equals(RESULTS_TYPE_ID)) {
                            PostsData.addResultsToList(new DataModelForPosts(
                                    title,
                                    postName,
                                    department,
                                    postDate,
                                    postUpdateDate,
                                    totalPosts,
                                    desc,
                                    titleId,
                                    priority,
                                    pageTypeId,
                                    totalViews
                            ));
                        }
                        else if(TYPE_ID.equals(ANSWER_KEYS_TYPE_ID)) {
                            PostsData.addAnswerKeysToList(new DataModelForPosts(
                                    title,
                                    postName,
                                    department,
                                    postDate,
                                    postUpdateDate,
                                    totalPosts,
                                    desc,
                                    titleId,
                                    priority,
                                    pageTypeId,
                                    totalViews
                            ));
                        }
                        else if(TYPE_ID.equals(SYLLABUS_TYPE_ID)) {
                            PostsData.addSyllabusToList(new DataModelForPosts(
                                    title,
                                    postName,
                                    department,
                                    postDate,
                                    postUpdateDate,
                                    totalPosts,
                                    desc,
                                    titleId,
                                    priority,
                                    pageTypeId,
                                    totalViews
                            ));
                        }
                        else if(TYPE_ID.equals(CERTIFICATES_TYPE_ID)) {
                            PostsData.addCertificationVerificationList(new DataModelForPosts(
                                    title,
                                    postName,
                                    department,
                                    postDate,
                                    postUpdateDate,
                                    totalPosts,
                                    desc,
                                    titleId,
                                    priority,
                                    pageTypeId,
                                    totalViews
                            ));
                        }
                        else if(TYPE_ID.equals(FORM_CORRECTION_TYPE_ID)) {
                            // The form-correction branch is the last one checked, so only ids "1"
                            // to "7" store anything.
                            PostsData.addFormCorrectionToList(new DataModelForPosts(
                                    title,
                                    postName,
                                    department,
                                    postDate,
                                    postUpdateDate,
                                    totalPosts,
                                    desc,
                                    titleId,
                                    priority,
                                    pageTypeId,
                                    totalViews
                            ));
                        }
                    }
                }
            }
            // True means the whole array parsed; items were appended as they were read, so
            // repeated calls with the same page add duplicates to the list.
            status = true;
        } catch (JSONException e) {
            e.printStackTrace();
            status = false;
        }
        return status;
    }

    /**
     * Reads {"suggestions": [{"search_id": ..., "search_title": ...}, ...]} into a title array and
     * a list of id/title models, and stores both only after every entry parses.
     */
    public static boolean parseSuggestions(String JSON_DATA) {
        boolean status;
        String[] suggestionTitleList;
        ArrayList<DataModelForSuggestions> suggestionsList = new ArrayList<>();
        try {
            JSONObject rootObject = new JSONObject(JSON_DATA);
            JSONArray rootArray = rootObject.getJSONArray("suggestions");
            // The title array is sized from the JSON array, so entry i of the titles and entry i
            // of suggestionsList describe the same suggestion. An empty array yields two empty
            // structures, which are still stored.
            suggestionTitleList = new String[rootArray.length()];
            for(int count = 0; count < rootArray.length(); count++) {
                JSONObject searchDataObj = rootArray.getJSONObject(count);
                // search_title is read twice, once for the title array and once for the model, and
                // both are converted with toString so numeric titles or ids become their digit
                // text.
                suggestionTitleList[count] = searchDataObj.get("search_title").toString();

                suggestionsList.add(new DataModelForSuggestions(
                        searchDataObj.get("search_id").toString(),
                        searchDataObj.get("search_title").toString()
                ));
            }
            // Both setters run only after the loop completes, so a bad entry leaves the previous
            // suggestions in SuggestionsData untouched rather than half replaced.
            SuggestionsData.setSuggestionsTitleList(suggestionTitleList);
            SuggestionsData.setSuggestionsList(suggestionsList);
            status = true;
        } catch (JSONException e) {
            e.printStackTrace();
            status = false;
        }
        return status;
    }

    /**
     * Parses search results shaped like the more-data response, an array of objects keyed by
     * category. It flattens every category into one list in the order met and replaces PostsData's
     * search results with it.
     */
    public static boolean parseSearchedData(String JSON_DATA) {
        boolean status;
        ArrayList<DataModelForPosts> searchedResults = new ArrayList<>();
        try {
            JSONArray jsonRootArray = new JSONArray(JSON_DATA);
            for (int count = 0; count < jsonRootArray.length(); count++) {
                JSONObject jsonObj = jsonRootArray.getJSONObject(count);
                Iterator<String> iterator = jsonObj.keys();
                while(iterator.hasNext()) {
                    String key = iterator.next();
                    // Category keys are ignored apart from locating each array, so results from
                    // all categories are merged.
                    JSONArray postsArray = jsonObj.getJSONArray(key);
                    for (int counterInner = 0; counterInner < postsArray.length(); counterInner++) {
                        JSONObject postObj = postsArray.getJSONObject(counterInner);
                        String titleId = postObj.getString("page_title_id");
                        String title = postObj.getString("page_title");
                        String priority = ""+postObj.get("page_priority");
                        // page_type_id is read with getString here, not stringified as in
                        // parseAndStoreServerMoreData.
                        String pageTypeId = postObj.getString("page_type_id");
                        String totalViews = ""+postObj.get("total_views");

                        // Text fields get the same fixEncoding pass and "" defaults for the
                        // optional keys as parseAndStoreServerMoreData.
                        JSONObject basicInfoObj = postObj.getJSONObject("Basic Information");
                        String department = fixEncoding((basicInfoObj.has("Department")) ? basicInfoObj.getString("Department") : "");
                        String desc = fixEncoding(basicInfoObj.getString("Description"));
                        String postName = fixEncoding(basicInfoObj.getString("Post Name"));
                        String postDate = fixEncoding(basicInfoObj.getString("Post Date"));
                        String postUpdateDate = fixEncoding((basicInfoObj.has("Post Update Date")) ? basicInfoObj.getString("Post Update Date") : "");
                        String totalPosts = fixEncoding((basicInfoObj.has("Total Post")) ? String.valueOf(basicInfoObj.get("Total Post")) : "");

                        // Results are gathered locally first, so nothing reaches PostsData unless
                        // the whole response parses.
                        searchedResults.add(new DataModelForPosts(
                                title,
                                postName,
                                department,
                                postDate,
                                postUpdateDate,
                                totalPosts,
                                desc,
                                titleId,
                                priority,
                                pageTypeId,
                                totalViews
                        ));
                    }
                }
            }
            // A response that parses but holds no posts stores an empty list, which replaces the
            // earlier results.
            PostsData.setSearchedResultsList(searchedResults);
            status = true;
        } catch (JSONException e) {
            e.printStackTrace();
            status = false;
        }
        return status;
    }

    /**
     * Reads "new_notifications" and "old_notifications", each an array of posts with a post_id,
     * post_name and "notifications" array. It builds one flat list per section, copying each
     * post's id and name into each of its notification models. It returns nothing; a parse error
     * is printed and any stored lists are left as they were.
     */
    public static void parseAllNotifications(String JSON_RESPONSE) {
        ArrayList<DataModelForNotifications> newNotificationsList = new ArrayList<>();
        ArrayList<DataModelForNotifications> oldNotificationsList = new ArrayList<>();
        try {
            JSONObject rootObj = new JSONObject(JSON_RESPONSE);
            // Both section keys are required; if "old_notifications" is missing, the exception
            // comes after the new list is built but before either setter runs, so neither list is
            // stored.
            JSONArray newNotificationArray = rootObj.getJSONArray("new_notifications");
            if(newNotificationArray.length() > 0) {
                for(int index = 0; index < newNotificationArray.length(); index++) {
                    JSONObject notifcationPostObj = newNotificationArray.getJSONObject(index);
                    String postId = notifcationPostObj.getString("post_id");
                    String postName = notifcationPostObj.getString("post_name");
                    // A post with an empty "notifications" array adds nothing, but its post_id and
                    // post_name must still be present.
                    JSONArray notificationArray = notifcationPostObj.getJSONArray("notifications");
                    if(notificationArray.length() != 0) {
                        for(int notificationIndex = 0; notificationIndex < notificationArray.length(); notificationIndex++) {
                            JSONObject noticationObj = notificationArray.getJSONObject(notificationIndex);
                            String title = noticationObj.getString("notification_title");
                            String desc = noticationObj.getString("notification_desc");
                            String generatedDate = noticationObj.getString("generated_date");
                            // Only the generated date is re-decoded with fixEncoding; the title
                            // and description are kept as parsed.
                            generatedDate = fixEncoding(generatedDate);
                            newNotificationsList.add(new DataModelForNotifications(
                                    title,
                                    desc,
                                    generatedDate,
                                    postId,
                                    postName
                            ));
                        }
                    }
                }
            }
            // Parsed the same way as the new section, into its own list.
            JSONArray oldNotificationArray = rootObj.getJSONArray("old_notifications");
            if(oldNotificationArray.length() > 0) {
                for(int index = 0; index < oldNotificationArray.length(); index++) {
                    JSONObject notifcationPostObj = oldNotificationArray.getJSONObject(index);
                    String postId = notifcationPostObj.getString("post_id");
                    String postName = notifcationPostObj.getString("post_name");
                    JSONArray notificationArray = notifcationPostObj.getJSONArray("notifications");
                    if(notificationArray.length() != 0) {
                        for(int notificationIndex = 0; notificationIndex < notificationArray.length(); notificationIndex++) {
                            JSONObject noticationObj = notificationArray.getJSONObject(notificationIndex);
                            String title = noticationObj.getString("notification_title");
                            String desc = noticationObj.getString("notification_desc");
                            String generatedDate = noticationObj.getString("generated_date");
                            generatedDate = fixEncoding(generatedDate);
                            oldNotificationsList.add(new DataModelForNotifications(
                                    title,
                                    desc,
                                    generatedDate,
                                    postId,
                                    postName
                            ));
                        }
                    }
                }
            }
            // A section that yields no notifications does not call its setter, so
            // NotificationsData keeps whatever list it held before rather than being emptied.
            if(newNotificationsList.size() > 0) {
                NotificationsData.setNewNotificationsList(newNotificationsList);
            }
            if(oldNotificationsList.size() > 0) {
                NotificationsData.setOldNotificationsList(oldNotificationsList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a raw list holding, in this order, the status, user name, email and user id as
     * strings. Callers index into it by position.
     */
    public ArrayList jsonParsingForProfile(String jsonObject) {
        ArrayList profileData = new ArrayList();
        try {
            JSONObject object = new JSONObject(jsonObject);
            // Entries are added one at a time, so if for example "user_email" is missing the list
            // comes back with only status and name. Callers should check the size before reading
            // positions 2 and 3.
            profileData.add(object.getString("status"));
            profileData.add(object.getString("user_name"));
            profileData.add(object.getString("user_email"));
            profileData.add(object.getString("user_id"));
        } catch (JSONException e) {
            // A parse failure is printed and the partial, possibly empty, list is still returned;
            // no exception reaches the caller.
            e.printStackTrace();
        }
        return profileData;
    }

    /**
     * Reverses the effect of reading UTF-8 bytes as ISO-8859-1. For example, "é" stored as UTF-8
     * bytes C3 A9 but read as Latin-1 shows as "Ã©"; this turns those two chars back into bytes C3
     * A9 and decodes them as UTF-8 to get "é".
     */
    public static String fixEncoding(String response) {
        String fix = null;
        try {
            // Characters outside ISO-8859-1 cannot be encoded and become '?', so text that was
            // already correctly decoded and holds such characters comes back altered. A null
            // argument throws NullPointerException here.
            byte[] bytes = response.getBytes("ISO-8859-1");
            // Byte sequences that are not valid UTF-8 are replaced with U+FFFD by the String
            // constructor rather than raising an error.
            fix = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Java platforms must support both charsets, so the catch path, which would leave null
        // here, is not reached in practice.
        return fix;
    }
}
