package com.app.quaner.net.request;

/**
 * 空的不能再空的了
 */
public class EmptyInfoBean extends InfoBean {

}
