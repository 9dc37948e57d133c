/*
 * Lists the routes that pass a stop, using the city's GraphQL endpoint, and can fill in each
 * route's arrival status with a second query. getPassList fetches the station's routes, maps them
 * to known routes through the shared route DAO, filters them by category and answers at once. When
 * withStatus is set, it then calls getPassStatus, which answers a second time with the ordered
 * list carrying statuses. If the first query or its parsing fails, the code falls back to the
 * backup pass DAO, while a failed status query only reports an error.
 */
package com.evsafen.bus.data.city.taoyuan;

import com.evsafen.bus.data.JieBusPassDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusPass;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusTaoyuanPassDAO
{
    public static void getPassList(final JieBusStop stop, final String passCategory, final boolean withStatus, final JieResponse response)
    {
        JiePrint.print("https://ebus.tycg.gov.tw/ebus/graphql stop.id = " + stop.id);
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("content-type", "application/json");
        JieHttpClient.postJson("https://ebus.tycg.gov.tw/ebus/graphql", headerMap, "{\"operationName\":\"QUERY_STATION\",\"variables\":{\"lang\":\"zh\",\"stationId\":" + stop.id + "},\"query\":\"query QUERY_STATION($lang: String!, $stationId: Int!) {\\n  station(lang: $lang, id: $stationId) {\\n    id\\n    name\\n    lat\\n    lon\\n    routes {\\n      edges {\\n        goBack\\n        node {\\n          id\\n          name\\n          departure\\n          destination\\n          __typename\\n        }\\n        __typename\\n      }\\n      __typename\\n    }\\n    __typename\\n  }\\n}\\n\"}", new JieResponse()
        {
            @Override
            public void onSuccess(Object data, JiePassObject passObject)
            {
                try {
                    // 解析資料
                    ArrayList<JieBusPass> passList = parsePassList(data.toString());
                    // 選擇特定路線類型
                    passList = JieBusPassDAO.getPassListByCategory(passCategory, passList);
                    // The caller first gets the filtered list without status; with withStatus, the
                    // same response is called again later with statuses, so it may receive
                    // onSuccess twice.
                    response.onSuccess(passList);
                    // 是否需要即時動態
                    if (withStatus) getPassStatus(stop, passList, response);
                } catch (Exception exception) {
                    // Any exception from parsing, filtering or starting the status query switches
                    // to the backup source with the same stop, category and response.
                    getPassListFailure(exception.getLocalizedMessage(), stop, passCategory, response);
                } // try
            } // onSuccess

            @Override
            public void onFailure(String message, JiePassObject passObject)
            {
                getPassListFailure(message, stop, passCategory, response);
            } // onFailure
        }, 5000);
    } // getPassList

    /**
     * Reads data.station.routes.edges in order and looks up each node's id in the shared route
     * DAO. Routes it does not know are dropped, so the list can be shorter than the edges.
     */
    private static ArrayList<JieBusPass> parsePassList(String data) throws Exception
    {
        ArrayList<JieBusPass> passList = new ArrayList<>();
        JieJSONObject json = new JieJSONObject(data);
        ArrayList<JieJSONObject> edges = json.getObject("data").getObject("station").getObject("routes").getJSONArrayList("edges");
        for (JieJSONObject edge : edges) {
            JieJSONObject route = edge.getObject("node");
            JieBusPass pass = new JieBusPass();
            pass.route = JieBusRouteDAO.getRouteById(route.getString("id"));
            // 找不到對應路線則略過
            if (pass.route == null) continue;

            // goBack 1 maps to direction 0 and goBack 2 to direction 1; any other value leaves
            // stopDirection at its JieBusPass default.
            int goBack = edge.getInt("goBack");
            if (goBack == 1) {
                pass.stopDirection = 0;
            } else if (goBack == 2) {
                pass.stopDirection = 1;
            } // if

            passList.add(pass);
        } // for
        return passList;
    } // parsePassList

    /**
     * Logs the message, then retries the whole lookup with the backup source, which answers the
     * same response.
     */
    private static void getPassListFailure(String message, JieBusStop stop, String passCategory, JieResponse response)
    {
        JiePrint.print("無法取得路線資料：" + message);
        // 使用備用站
        JiePrint.print("無法取得路線資料，使用備用站。");
        JieBusTaoyuanBackupPassDAO.getPassList(stop, passCategory, response);
    } // getPassListFailure

    /**
     * Builds one target per pass in list order, with goBack restored as stopDirection + 1.
     */
    private static void getPassStatus(final JieBusStop stop, final ArrayList<JieBusPass> passList, final JieResponse response)
    {
        String targets = "";
        for (JieBusPass pass : passList) {
            int goBack = pass.stopDirection + 1;
            targets += "{\"xno\":" + pass.route.id + ",\"stationId\":" + stop.id + ",\"goBack\":" + goBack + "},";
        } // for
        // Drops the trailing comma: for two passes the loop yields "{...},{...}," and this cuts it
        // to "{...},{...}". An empty list leaves targets empty with no comma, so the request goes
        // out with an empty targets array.
        if (targets.contains(",")) targets = targets.substring(0, targets.length() - 1);

        JiePrint.print("https://ebus.tycg.gov.tw/ebus/graphql targets = " + targets);
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("content-type", "application/json");
        JieHttpClient.postJson("https://ebus.tycg.gov.tw/ebus/graphql", headerMap, "{\"operationName\":\"QUERY_PASSED_ROUTES_ESTIMATE_TIMES\",\"variables\":{\"lang\":\"zh\",\"targets\":[" + targets + "]},\"query\":\"query QUERY_PASSED_ROUTES_ESTIMATE_TIMES($targets: [EstimateStationInput!]!) {\\n  stationEstimates(targets: $targets) {\\n    ...estimateTimesFragment\\n    __typename\\n  }\\n}\\n\\nfragment estimateTimesFragment on StationEstimateConnection {\\n  edges {\\n    node {\\n      id\\n      goBack\\n      comeTime\\n      isSuspended\\n      isConstruction\\n      isEvent\\n      isOperationDay\\n      etas {\\n        etaTime\\n        isLast\\n        __typename\\n      }\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\"}", new JieResponse()
        {
            @Override
            public void onSuccess(Object data, JiePassObject passObject)
            {
                try {
                    ArrayList<JieBusPass> passListStatus = parsePassListStatus(passList, data.toString());
                    // Statuses are merged into the same pass objects, and the list is ordered by
                    // the shared pass DAO before answering.
                    response.onSuccess(JieBusPassDAO.orderPassList(passListStatus));
                } catch (Exception exception) {
                    // Unlike the route query, a failed status query has no fallback; it reports an
                    // error after the caller has already received the list without status.
                    getPassListStatusFailure(exception.getLocalizedMessage(), response);
                } // try
            } // onSuccess

            @Override
            public void onFailure(String message, JiePassObject passObject)
            {
                getPassListStatusFailure(message, response);
            } // onFailure
        }, 5000);
    } // getPassStatus

    /**
     * Pairs the i-th estimate with the i-th pass, so it assumes estimates come back in the order
     * the targets were sent. When the counts differ, no pass is updated and the list is returned
     * unchanged. For example, three passes with only two edges leaves all three without status.
     */
    private static ArrayList<JieBusPass> parsePassListStatus(ArrayList<JieBusPass> passList, String data) throws Exception
    {
        JieJSONObject json = new JieJSONObject(data);
        ArrayList<JieJSONObject> edges = json.getObject("data").getObject("stationEstimates").getJSONArrayList("edges");
        if (passList.size() == edges.size()) {
            for (int i = 0; i < passList.size(); i++) {
                passList.set(i, updatePassStopStatus(passList.get(i), edges.get(i)));
            } // for
        } // if
        return passList;
    } // parsePassListStatus

    /**
     * Uses the same precedence as the favorite status: default text, then come time if non-empty,
     * last bus gone, non-operating day, and finally the first eta's time through the Taoyuan table
     * DAO, which overrides every earlier value.
     */
    private static JieBusPass updatePassStopStatus(JieBusPass pass, JieJSONObject edge) throws Exception
    {
        JieJSONObject status = edge.getObject("node");

        // 有出站時間則顯示出站時間
        pass.stopStatus = "未發車";
        String comeTime = status.getString("comeTime");
        if (!comeTime.equals("")) {
            pass.stopStatus = comeTime;
        }
        // 末班已過顯示末班狀態
        boolean isSuspended = status.getBoolean("isSuspended");
        if (isSuspended) {
            pass.stopStatus = "末班已過";
        }
        // 未營運顯示未營運狀態
        boolean isOperationDay = status.getBoolean("isOperationDay");
        if (!isOperationDay) {
            pass.stopStatus = "未營運";
        }
        // 有預估到站時間則以其為準
        ArrayList<JieJSONObject> etas = status.getJSONArrayList("etas");
        if (etas.size() > 0) {
            JieJSONObject eta = etas.get(0);
            if (eta.contains("etaTime")) pass.stopStatus = JieBusTaoyuanTableDAO.getStatus(eta.getInt("etaTime"));
        } // if

        return pass;
    } // updatePassStopStatus

    /**
     * Logs the detail but passes the caller only a fixed message.
     */
    private static void getPassListStatusFailure(String message, JieResponse response)
    {
        JiePrint.print("無法取得路線動態：" + message);
        response.onFailure("無法取得路線動態");
    } // getPassListStatusFailure
} // JieBusTaoyuanPassDAO
