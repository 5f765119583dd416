/*
 * Declares an empty QQConfig class with no fields or methods.
 */
package com.zalvotec.who.login.qq;

public class QQConfig {
}
