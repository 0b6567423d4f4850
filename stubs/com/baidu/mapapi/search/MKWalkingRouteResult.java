// Stand-in for the Baidu map SDK 2.x MKWalkingRouteResult (com.baidu.mapapi.search): a listener parameter type
// only; the stand-in search never produces one.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
