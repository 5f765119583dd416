/*
 * Empty abstract base type with no members of its own; RoomContainer extends it.
 */
package com.zalvotec.sdk.psm.container;

public abstract class Container {
}
