package com.evsafen.bus.data;

import com.evsafen.bus.vo.JieBusRoute;

import java.util.ArrayList;

public class JieBusRouteDAO {

    // 最近一次載入的路線，由 JieBusTDXRouteDAO.getRouteList 存入
    public static ArrayList<JieBusRoute> routeList = new ArrayList<>();

    /**
     * The routes whose name contains the query, in list order. An empty query keeps them all.
     */
    public static ArrayList<JieBusRoute> queryRouteList(String query, ArrayList<JieBusRoute> routeList) {
        ArrayList<JieBusRoute> queryList = new ArrayList<>();
        for (JieBusRoute route : routeList) {
            if (route.name.contains(query)) queryList.add(route);
        } // for
        return queryList;
    } // queryRouteList

    public static JieBusRoute getRouteById(String id) {
        for (JieBusRoute route : routeList) {
            if (route.id.equals(id)) return route;
        } // for
        return null;
    } // getRouteById
} // JieBusRouteDAO
