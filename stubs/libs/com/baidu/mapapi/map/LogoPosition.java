// Stands in for com.baidu.mapapi.map.LogoPosition (Baidu Map SDK).
package com.baidu.mapapi.map;

public enum LogoPosition {
    logoPostionRightBottom
}
