/*
 * A stop on a route: its id, its name, and a status text that stays null until filled.
 */
package com.evsafen.bus.vo;

public class JieBusStop {
    public String id;
    public String name;
    public String status;
} // JieBusStop
