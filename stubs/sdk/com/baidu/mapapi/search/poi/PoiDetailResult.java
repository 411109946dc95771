/** Stand-in for Baidu's search SDK (not served here): a POI search result (never produced here). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
