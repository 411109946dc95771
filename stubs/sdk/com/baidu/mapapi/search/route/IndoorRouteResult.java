/** Stand-in for Baidu's search SDK (not served here): a route result kind never produced here. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
