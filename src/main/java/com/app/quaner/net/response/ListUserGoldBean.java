package com.app.quaner.net.response;

/**
 * 金币明细
 */
public class ListUserGoldBean extends ResponseInfoBean {
}
