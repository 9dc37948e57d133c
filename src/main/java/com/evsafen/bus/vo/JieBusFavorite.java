/*
 * A saved stop on a route; stopStatus shows 載入中 until a status source fills it.
 */
package com.evsafen.bus.vo;

// 收藏的路線站點
public class JieBusFavorite {
    public String routeId;
    public String stopId;
    public int stopDirection;
    public String stopStatus = "載入中";
} // JieBusFavorite
