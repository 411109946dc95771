package com.app.quaner.net.response;

/**
 * 按id获取的圈子
 */
public class GetGroupByIdsResponseBean extends ResponseInfoBean {
}
