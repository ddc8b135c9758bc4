/*
 * Stand-in for Firebase In-App Messaging's message model, which no registry here serves: the type
 * that the display factories hand out.
 */
package com.google.firebase.inappmessaging.model;

public class InAppMessage {
}
