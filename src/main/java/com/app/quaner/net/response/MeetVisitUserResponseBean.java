package com.app.quaner.net.response;

/**
 * 聚会围观成员
 */
public class MeetVisitUserResponseBean extends ResponseInfoBean {
}
