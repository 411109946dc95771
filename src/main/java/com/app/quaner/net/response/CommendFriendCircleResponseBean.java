package com.app.quaner.net.response;

/**
 * The type Commend friend circle response bean.
 */
public class CommendFriendCircleResponseBean extends ResponseInfoBean {

}
