/*
 * getTable fetches a route's stops filtered by RouteID and fills the go and back lists of a new
 * JieBusTable. It then either answers the table or, when withStatus is true, hands it and the same
 * query to getTableStatus. getTableStatus fetches that route's estimated arrivals and writes each
 * stop's status in place before answering the same table. A network or parse failure in either
 * request ends the chain with onFailure, so each call answers once.
 */
package com.evsafen.bus.data.city.tdx;

import com.evsafen.bus.data.city.taoyuan.JieBusTaoyuanTableDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.bus.vo.JieBusTable;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JiePassObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The stops of one route from the TDX open transport API, with their live status on request.
 */
public class JieBusTDXTableDAO {

    public void getTable(final String city, final JieBusRoute route, final JieResponse response, final boolean withStatus) {
        // The filter is URL-encoded so its quotes and spaces survive. getTableStatus reuses this
        // string so both requests name the same route; for id 5001 the filter reads RouteID eq
        // '5001'.
        final String query = "?$filter=" + URLEncoder.encode("RouteID eq '" + route.id + "'", StandardCharsets.UTF_8) + "&$format=JSON";
        JieHttpClient.get(JieBusTDXRouteDAO.URL + "StopOfRoute/City/" + city + query, new HashMap<String, String>(), new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                JieBusTable table = new JieBusTable();
                // The table holds the caller's route object itself, not a copy.
                table.route = route;
                try {
                    JSONArray array = new JSONArray(data.toString());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        // 每個方向只取第一筆
                        ArrayList<JieBusStop> stopList = getStopList(table, json.getInt("Direction"));
                        // A direction other than 0 or 1 gets a fresh empty list each time, so its
                        // stops are read into a list that is then dropped.
                        if (!stopList.isEmpty()) continue;
                        JSONArray stops = json.getJSONArray("Stops");
                        for (int j = 0; j < stops.length(); j++) {
                            JieBusStop stop = new JieBusStop();
                            stop.id = stops.getJSONObject(j).getString("StopID");
                            stop.name = stops.getJSONObject(j).getJSONObject("StopName").getString("Zh_tw");
                            stopList.add(stop);
                        } // for
                        // Set by every entry read in full, so the table keeps the UpdateTime of
                        // the last such entry.
                        table.updateTime = json.optString("UpdateTime");
                    } // for
                } catch (Exception exception) {
                    response.onFailure(exception.getLocalizedMessage());
                    return;
                } // try
                if (withStatus) getTableStatus(city, query, table, response);
                else response.onSuccess(table);
            } // onSuccess

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                response.onFailure(message);
            } // onFailure
        }, 10000);
    } // getTable

    private void getTableStatus(String city, String query, final JieBusTable table, final JieResponse response) {
        JieHttpClient.get(JieBusTDXRouteDAO.URL + "EstimatedTimeOfArrival/City/" + city + query, new HashMap<String, String>(), new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                try {
                    JSONArray array = new JSONArray(data.toString());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        for (JieBusStop stop : getStopList(table, json.getInt("Direction"))) {
                            // Stops with no matching arrival entry keep a null status; if two
                            // entries match one stop, the later one wins.
                            if (stop.id.equals(json.getString("StopID"))) stop.status = getStopStatus(json);
                        } // for
                    } // for
                } catch (Exception exception) {
                    response.onFailure(exception.getLocalizedMessage());
                    return;
                } // try
                response.onSuccess(table);
            } // onSuccess

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                response.onFailure(message);
            } // onFailure
        }, 10000);
    } // getTableStatus

    // 去程 0、返程 1，其他方向不收
    private static ArrayList<JieBusStop> getStopList(JieBusTable table, int direction) {
        if (direction == 0) return table.goStopList;
        if (direction == 1) return table.backStopList;
        return new ArrayList<>();
    } // getStopList

    // 有預估秒數則以分鐘顯示，否則依站牌狀態
    private static String getStopStatus(JSONObject json) throws JSONException {
        // Integer division by 60 rounds down: 59 s gives 0 (進站中), 150 s gives 2 (即將進站), 600 s
        // gives 10 (10分). A present EstimateTime wins over StopStatus.
        if (!json.isNull("EstimateTime")) return JieBusTaoyuanTableDAO.getStatus(json.getInt("EstimateTime") / 60);
        // An absent StopStatus reads as 0 through optInt and, like any unlisted code, gives null.
        switch (json.optInt("StopStatus")) {
            case 1: return "未發車";
            case 2: return "交管不停靠";
            case 3: return "末班已過";
            case 4: return "未營運";
            default: return null;
        } // switch
    } // getStopStatus
} // JieBusTDXTableDAO
