/*
 * Adds no fields or methods to BaseBean; it provides only a distinct serializable type.
 */
package com.app.quaner.bean;

public class PrivateTalkBean extends BaseBean {
}
