package com.app.quaner.bean;

/**
 * One entry of the pos list of MeetUserPosSourceBean. The app reads none of its fields.
 */
public class MeetUserPostionBean extends BaseBean {
}
