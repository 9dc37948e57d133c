/*
 * A bus route's id, names, end stops and category; the TDX route source leaves desc, info and
 * direction unset.
 */
package com.evsafen.bus.vo;

public class JieBusRoute {
    public String id;
    public String name;
    public String desc;
    public String info;
    public String departureStopName;
    public String destinationStopName;
    public String category;
    public int direction;
} // JieBusRoute
