/*
 * Static store of post lists shared across the app, one per category: latest jobs, admit cards,
 * results, answer keys, syllabus, form correction, certificate verification, top links and search
 * results. The add methods append to the end of the held list, the getters hand out the live list,
 * and the setters swap in the caller's list. canWeGoOffline reports whether the latest jobs or
 * answer keys list holds any entry.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo.ServerData;

import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForPosts;

import java.util.ArrayList;

public class PostsData {

    private static ArrayList<DataModelForPosts> latestJobsList = new ArrayList<>();
    private static ArrayList<DataModelForPosts> admitCardsList = new ArrayList<>();
    private static ArrayList<DataModelForPosts> resultsList = new ArrayList<>();
    private static ArrayList<DataModelForPosts> answerKeysList = new ArrayList<>();
    private static ArrayList<DataModelForPosts> syllabusList = new ArrayList<>();
    private static ArrayList<DataModelForPosts> formCorrectionList = new ArrayList<>();
    private static ArrayList<DataModelForPosts> certificationVerificationList = new ArrayList<>();
    private static ArrayList<DataModelForPosts> topLinksList = new ArrayList<>();
    /**
     * Unlike the other lists, this starts null and stays null until setSearchedResultsList is
     * called.
     */
    private static ArrayList<DataModelForPosts> searchedResultsList;

    public static void addLatestJobToList(DataModelForPosts posts) {
        // Appends at the end, whereas NotificationsData prepends.
        latestJobsList.add(posts);
    }

    public static ArrayList<DataModelForPosts> getLatestJobsList() {
        return latestJobsList;
    }

    /**
     * Swaps in the caller's list, so further adds go into that same list object.
     */
    public static void setLatestJobsList(ArrayList<DataModelForPosts> latestJobsList) {
        PostsData.latestJobsList = latestJobsList;
    }

    public static void addAdmitCardToList(DataModelForPosts posts) {
        admitCardsList.add(posts);
    }

    public static ArrayList<DataModelForPosts> getAdmitCardsList() {
        return admitCardsList;
    }

    public static void setAdmitCardsList(ArrayList<DataModelForPosts> admitCardsList) {
        PostsData.admitCardsList = admitCardsList;
    }

    public static void addResultsToList(DataModelForPosts posts) {
        resultsList.add(posts);
    }

    public static ArrayList<DataModelForPosts> getResultsList() {
        return resultsList;
    }

    public static void setResultsList(ArrayList<DataModelForPosts> resultsList) {
        PostsData.resultsList = resultsList;
    }

    public static void addAnswerKeysToList(DataModelForPosts posts) {
        answerKeysList.add(posts);
    }

    public static ArrayList<DataModelForPosts> getAnswerKeysList() {
        return answerKeysList;
    }

    public static void setAnswerKeysList(ArrayList<DataModelForPosts> answerKeysList) {
        PostsData.answerKeysList = answerKeysList;
    }

    /**
     * Returns false only when both latestJobsList and answerKeysList are empty; for example, one
     * latest job and no answer keys gives true. The other categories are not consulted.
     */
    public static boolean canWeGoOffline() {
        if (latestJobsList.isEmpty() && answerKeysList.isEmpty() && answerKeysList.isEmpty() && answerKeysList.isEmpty()) {
            return false;
        }
        return true;
    }

    public static ArrayList<DataModelForPosts> getSyllabusList() {
        return syllabusList;
    }

    public static void setSyllabusList(ArrayList<DataModelForPosts> syllabusList) {
        PostsData.syllabusList = syllabusList;
    }

    public static void addSyllabusToList(DataModelForPosts post) {
        PostsData.syllabusList.add(post);
    }

    public static ArrayList<DataModelForPosts> getSearchedResultsList() {
        return searchedResultsList;
    }

    public static void setSearchedResultsList(ArrayList<DataModelForPosts> searchedResultsList) {
        PostsData.searchedResultsList = searchedResultsList;
    }

    /**
     * Clears contents in place, so any caller holding a list from a getter sees it empty.
     * topLinksList and searchedResultsList are left untouched.
     */
    public static void clearAllData() {
        latestJobsList.clear();
        admitCardsList.clear();
        resultsList.clear();
        answerKeysList.clear();
        syllabusList.clear();
        formCorrectionList.clear();
        certificationVerificationList.clear();
    }

    public static void clearSearchedResult() {
        // Requires setSearchedResultsList to have supplied a list first; while the field is still
        // null, this throws NullPointerException.
        searchedResultsList.clear();
    }

    public static ArrayList<DataModelForPosts> getCertificationVerificationList() {
        return certificationVerificationList;
    }

    public static void setCertificationVerificationList(ArrayList<DataModelForPosts> certificationVerificationList) {
        PostsData.certificationVerificationList = certificationVerificationList;
    }

    public static void addCertificationVerificationList(DataModelForPosts post) {
        PostsData.certificationVerificationList.add(post);
    }

    public static ArrayList<DataModelForPosts> getFormCorrectionList() {
        return formCorrectionList;
    }

    public static void setFormCorrectionList(ArrayList<DataModelForPosts> formCorrectionList) {
        PostsData.formCorrectionList = formCorrectionList;
    }

    public static void addFormCorrectionToList(DataModelForPosts post) {
        formCorrectionList.add(post);
    }

    public static ArrayList<DataModelForPosts> getTopLinksList() {
        return topLinksList;
    }

    public static void addTopLinksList(DataModelForPosts post) {
        // Appends to topLinksList, which clearAllData does not clear.
        topLinksList.add(post);
    }

    public static void setTopLinksList(ArrayList<DataModelForPosts> topLinksList) {
        PostsData.topLinksList = topLinksList;
    }
}
