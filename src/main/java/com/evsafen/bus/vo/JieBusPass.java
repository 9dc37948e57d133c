/*
 * A route passing a stop, its direction there, and that stop's status text.
 */
package com.evsafen.bus.vo;

// 經過某站的路線
public class JieBusPass {
    public JieBusRoute route;
    public int stopDirection;
    public String stopStatus;
} // JieBusPass
