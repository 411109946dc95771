package com.app.quaner.bean;

/**
 * One receivable entry of a single member in a group wallet. The app reads none of its fields.
 */
public class GroupWalletUserYsBean extends BaseBean {
}
