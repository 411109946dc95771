/*
 * Abstract Serializable base that the other classes here extend, adding no fields of its own.
 */
package com.app.quaner.net.request;

import java.io.Serializable;

public abstract class InfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
