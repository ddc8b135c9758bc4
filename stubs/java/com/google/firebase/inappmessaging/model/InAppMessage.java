package com.google.firebase.inappmessaging.model;

/**
 * Stand-in for Firebase In-App Messaging's message model, which no registry here serves: the type
 * that the display factories hand out.
 */
public class InAppMessage {
}
