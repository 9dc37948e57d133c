/*
 * Fetches a city's routes and turns each JSON entry into a JieBusRoute. Only when every entry
 * parses does it store the list in JieBusRouteDAO.routeList and then answer it. That stored list
 * is what getRouteById, and through it the Taoyuan backup pass lookup, searches.
 */
package com.evsafen.bus.data.city.tdx;

import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The routes of one city from the TDX open transport API (v2, city bus).
 */
public class JieBusTDXRouteDAO {

    /**
     * Base shared by the TDX requests; callers append a resource path such as Route/City/ and a
     * city.
     */
    public static final String URL = "https://tdx.transportdata.tw/api/basic/v2/Bus/";

    public static void getRouteList(String city, final JieResponse response) {
        JiePrint.print(URL + "Route/City/" + city);
        JieHttpClient.get(URL + "Route/City/" + city + "?$format=JSON", new HashMap<String, String>(), new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                ArrayList<JieBusRoute> routeList = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(data.toString());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        JieBusRoute route = new JieBusRoute();
                        route.id = json.getString("RouteID");
                        // RouteName.Zh_tw is required: an entry without it throws and fails the
                        // whole list, while missing end stop names become empty text.
                        route.name = json.getJSONObject("RouteName").getString("Zh_tw");
                        route.departureStopName = json.optString("DepartureStopNameZh");
                        route.destinationStopName = json.optString("DestinationStopNameZh");
                        // optInt gives 0 when BusRouteType is absent, and getCategory maps 0 to
                        // empty text.
                        route.category = getCategory(json.optInt("BusRouteType"));
                        routeList.add(route);
                    } // for
                } catch (Exception exception) {
                    response.onFailure(exception.getLocalizedMessage());
                    // Returning here leaves the previously stored routeList in place.
                    return;
                } // try
                // 保留路線給 getRouteById
                JieBusRouteDAO.routeList = routeList;
                response.onSuccess(routeList);
            } // onSuccess

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                response.onFailure(message);
            } // onFailure
        }, 10000);
    } // getRouteList

    /**
     * Unknown types give empty text, which JieBusPassDAO.getPassListByCategory keeps only when its
     * filter is null or empty.
     */
    private static String getCategory(int busRouteType) {
        switch (busRouteType) {
            case 11: return "市區公車";
            case 12: return "公路客運";
            case 13: return "國道客運";
            case 14: return "接駁車";
            default: return "";
        } // switch
    } // getCategory
} // JieBusTDXRouteDAO
