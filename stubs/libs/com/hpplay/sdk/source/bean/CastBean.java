// Stands in for com.hpplay.sdk.source.bean.CastBean (Lebo cast SDK).
package com.hpplay.sdk.source.bean;

/**
 * The cast a player event belongs to.
 */
public class CastBean {
}
