package com.app.quaner.net.response;

/**
 * 已到达的聚会成员
 */
public class GetMeetInUserResponseBean extends ResponseInfoBean {
}
