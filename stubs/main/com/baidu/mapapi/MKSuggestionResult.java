// Stand-in for the Baidu map SDK (com.baidu.mapapi): the answer of a suggestion search (never made by the stand-in).
package com.baidu.mapapi;

public class MKSuggestionResult {
}
