/*
 * Serializable parent of the bean classes, with serialVersionUID fixed at one.
 */
package com.app.quaner.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
