package com.app.quaner.net.response;

/**
 * 聚会成员轨迹
 */
public class JoinMeetUserLocusBean extends ResponseInfoBean {
}
