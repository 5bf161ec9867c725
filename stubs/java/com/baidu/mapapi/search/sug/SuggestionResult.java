// Stand-in for the Baidu Map SDK's SuggestionResult (the code makes no suggestion search).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}
