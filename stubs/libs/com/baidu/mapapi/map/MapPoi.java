// Stands in for com.baidu.mapapi.map.MapPoi (Baidu Map SDK).
package com.baidu.mapapi.map;

/**
 * A named place on the map. The stand-in map shows none, so none is ever tapped.
 */
public class MapPoi {
}
