/*
 * Adds no members to ResponseInfoBean; GroupWalletShareResponseParam lists it as info.
 */
package com.app.quaner.net.response;

public class GroupWalletShareResponseBean extends ResponseInfoBean {
}
