/*
 * Has no fields or methods, so an instance carries meaning only through its type.
 */
package com.zalvotec.who.friend.event;

public class ChatBackgroundEvent {
}
