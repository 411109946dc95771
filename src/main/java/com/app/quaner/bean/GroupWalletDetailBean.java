package com.app.quaner.bean;

/**
 * One entry of a group or personal wallet ledger (the details list of the wallet detail
 * responses). The app reads none of its fields.
 */
public class GroupWalletDetailBean extends BaseBean {
}
