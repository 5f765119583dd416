/*
 * Deprecated class with no fields or methods.
 */
package com.zalvotec.model;

@Deprecated
public class FriendModel {
}
