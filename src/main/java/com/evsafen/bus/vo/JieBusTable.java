/*
 * One route's stops split by direction, 0 into goStopList and 1 into backStopList, with the
 * source's update time.
 */
package com.evsafen.bus.vo;

import java.util.ArrayList;

public class JieBusTable {
    public JieBusRoute route;
    public ArrayList<JieBusStop> goStopList = new ArrayList<>();
    public ArrayList<JieBusStop> backStopList = new ArrayList<>();
    public String updateTime;
} // JieBusTable
