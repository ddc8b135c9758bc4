/*
 * Holds two app-wide static lists of notification models, one for new notifications and one for
 * old ones, with getters, setters, prepend methods and a clear. The getters return the live lists,
 * so every caller sees and shares each change.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo.ServerData;

import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForNotifications;

import java.util.ArrayList;

public class NotificationsData {

    static ArrayList<DataModelForNotifications> newNotificationsList = new ArrayList<>();

    static ArrayList<DataModelForNotifications> oldNotificationsList = new ArrayList<>();

    public static ArrayList<DataModelForNotifications> getNewNotificationsList() {
        return newNotificationsList;
    }

    /**
     * Replaces the held reference, so later adds and clears act on the caller's list.
     */
    public static void setNewNotificationsList(ArrayList<DataModelForNotifications> notificationsList) {
        newNotificationsList = notificationsList;
    }

    public static void addNewNotification(DataModelForNotifications notification) {
        // Inserts at index 0, so the most recently added notification comes first.
        newNotificationsList.add(0, notification);
    }

    public static ArrayList<DataModelForNotifications> getOldNotificationsList() {
        return oldNotificationsList;
    }

    public static void setOldNotificationsList(ArrayList<DataModelForNotifications> oldNotificationsList) {
        NotificationsData.oldNotificationsList = oldNotificationsList;
    }

    public static void addOldNotification(DataModelForNotifications notification) {
        oldNotificationsList.add(0, notification);
    }

    public static void clearNotifications() {
        // Empties whichever lists are currently held, including any passed in through the setters.
        newNotificationsList.clear();
        oldNotificationsList.clear();
    }
}
