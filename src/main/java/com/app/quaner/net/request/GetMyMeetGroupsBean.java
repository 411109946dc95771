/*
 * Declares no fields and only inherits InfoBean's Serializable type.
 */
package com.app.quaner.net.request;

public class GetMyMeetGroupsBean extends InfoBean {
}
