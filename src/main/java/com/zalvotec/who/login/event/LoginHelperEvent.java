/*
 * An empty class with no state, so only its type can carry meaning.
 */
package com.zalvotec.who.login.event;

public class LoginHelperEvent {
}
