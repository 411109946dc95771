package com.app.quaner.net.request;

/**
 * 获取app配置信息，目前没有参数，有需要应在内部添加json字段
 */
public class GetConfigBean extends InfoBean {

}
