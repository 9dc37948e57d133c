/*
 * Refreshes arrival status for a list of favorite stops by sending one estimate-times query per
 * favorite to the city's GraphQL endpoint inside a JieLoader, with a pause between requests. Each
 * reply is parsed by updateFavoriteStatus, which finds the favorite's stop and direction and
 * writes a status text into it. After each reply the whole list is passed to the response again. A
 * failure on the first favorite hands the entire list to the backup favorite DAO instead. The
 * activity that is current at call time is kept in a static field, so the loop can stop once that
 * page is finishing.
 */
package com.evsafen.bus.data.city.taoyuan;

import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieLoader;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusTaoyuanFavoriteDAO
{
    /**
     * Set at each call of getFavoriteStatus and shared by all calls, so a newer call replaces the
     * activity that an older loop is still checking.
     */
    private static JieActivity currentActivity;

    public static void getFavoriteStatus(final ArrayList<JieBusFavorite> favoriteList, final JieResponse response)
    {
        currentActivity = JieActivity.currentActivity;

        new JieLoader(favoriteList.size())
        {
            @Override
            public void load()
            {
                for (int i = 0; i < favoriteList.size(); i++) {
                    // This only stops further requests from being sent; replies to requests
                    // already sent still update favorites and call the response.
                    if (currentActivity.isFinishing()) return; // 頁面關閉，取消載入
                    // 休眠：錯開每次請求
                    EvsaFenTools.sleepMillis(500);

                    final JieBusFavorite favorite = favoriteList.get(i);

                    JiePrint.print("https://ebus.tycg.gov.tw/ebus/graphql favorite.routeId = " + favorite.routeId);

                    HashMap<String, String> headerMap = new HashMap<String, String>();
                    headerMap.put("content-type", "application/json");
                    // index is captured so the callbacks can tell whether this request was for the
                    // first favorite.
                    final int index = i;
                    JieHttpClient.postJson("https://ebus.tycg.gov.tw/ebus/graphql", headerMap, "{\"operationName\":\"QUERY_ESTIMATE_TIMES\",\"variables\":{\"lang\":\"zh\",\"routeId\":" + favorite.routeId + "},\"query\":\"query QUERY_ESTIMATE_TIMES($routeId: Int!, $lang: String!) {\\n  route(xno: $routeId, lang: $lang) {\\n    id\\n    departure\\n    destination\\n    buses {\\n      ...busesInEstimateTimeFragment\\n      __typename\\n    }\\n    estimateTimes {\\n      ...estimateTimesFragment\\n      __typename\\n    }\\n    stations {\\n      ...routeStationsFragment\\n      __typename\\n    }\\n    __typename\\n  }\\n}\\n\\nfragment busesInEstimateTimeFragment on RouteBusConnection {\\n  edges {\\n    node {\\n      id\\n      type\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\\nfragment routeStationsFragment on RouteStationConnection {\\n  edges {\\n    node {\\n      id\\n      name\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\\nfragment estimateTimesFragment on EstimateTimeConnection {\\n  edges {\\n    node {\\n      id\\n      goBack\\n      comeTime\\n      isSuspended\\n      isConstruction\\n      isEvent\\n      isOperationDay\\n      etas {\\n        busId\\n        etaTime\\n        isLast\\n        __typename\\n      }\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\"}", new JieResponse()
                    {
                        @Override
                        public void onSuccess(Object data, JiePassObject passObject)
                        {
                            try {
                                updateFavoriteStatus(favorite, data.toString());
                                // onSuccess is called once for each favorite whose reply parsed,
                                // each time with the full list, so statuses fill in one by one;
                                // with three favorites it can fire up to three times.
                                response.onSuccess(favoriteList);
                            } catch (Exception exception) {
                                // Only a failure on index 0 switches to the backup source; a
                                // failure on a later favorite is dropped, and that favorite keeps
                                // its previous status. Example: with favorites A, B and C, a bad
                                // reply for B changes nothing, while a bad reply for A sends all
                                // three to the backup DAO, even if B and C later succeed here.
                                if (index == 0) getFavoriteStatusFailure(exception.getLocalizedMessage(), favoriteList, response);
                            } // try
                        } // onSuccess

                        @Override
                        public void onFailure(String message, JiePassObject passObject)
                        {
                            if (index == 0) getFavoriteStatusFailure(message, favoriteList, response);
                        } // onFailure
                    }, 5000);
                } // for
            } // load

            @Override
            public void complete()
            {
                // nothing
            } // complete
        };
    } // getFavoriteStatus

    /**
     * Walks data.route.estimateTimes.edges and uses the first node whose goBack equals
     * stopDirection + 1 and whose id equals stopId, so direction 0 matches goBack 1 and direction
     * 1 matches goBack 2. Any parse error propagates to the catch in onSuccess.
     */
    private static void updateFavoriteStatus(JieBusFavorite favorite, String data) throws Exception
    {
        JieJSONObject json = new JieJSONObject(data);
        JieJSONObject routeJson = json.getObject("data").getObject("route");
        JieJSONObject estimateTimes = routeJson.getObject("estimateTimes");
        ArrayList<JieJSONObject> edges = estimateTimes.getJSONArrayList("edges");
        for (JieJSONObject edge : edges) {
            JieJSONObject stop = edge.getObject("node");
            // 找到目標方向且站點id相同的站才會顯示到站資訊
            if (favorite.stopDirection + 1 == stop.getInt("goBack") && favorite.stopId.equals(stop.getString("id"))) {
                // Each later check overwrites the earlier ones, so the order of precedence is:
                // default text, come time, last bus gone, not an operating day, then the first
                // eta, which wins over all. For example, a suspended stop on a non-operating day
                // ends with the non-operating text unless an eta is present.
                favorite.stopStatus = "未發車";
                // 有出站時間則顯示出站時間
                String comeTime = stop.getString("comeTime");
                if (!comeTime.equals("")) {
                    favorite.stopStatus = comeTime;
                }
                // 末班已過顯示末班狀態
                boolean isSuspended = stop.getBoolean("isSuspended");
                if (isSuspended) {
                    favorite.stopStatus = "末班已過";
                }
                // 未營運顯示未營運狀態
                boolean isOperationDay = stop.getBoolean("isOperationDay");
                if (!isOperationDay) {
                    favorite.stopStatus = "未營運";
                }
                // 有預估到站時間則以其為準
                ArrayList<JieJSONObject> etas = stop.getJSONArrayList("etas");
                if (etas.size() > 0) {
                    JieJSONObject eta = etas.get(0);
                    if (eta.contains("etaTime")) favorite.stopStatus = JieBusTaoyuanTableDAO.getStatus(eta.getInt("etaTime"));
                }
                break;
            } // if
        } // for
        // 避免還是「載入中」
        if (favorite.stopStatus.equals("載入中")) favorite.stopStatus = "路線已更新請移除重加";
    } // updateFavoriteStatus

    /**
     * Logs the message, then delegates the whole list and the original response to the backup
     * source.
     */
    private static void getFavoriteStatusFailure(String message, ArrayList<JieBusFavorite> favoriteList, JieResponse response)
    {
        JiePrint.print("無法取得公車動態：" + message);
        // 使用備用站
        JiePrint.print("無法取得公車路線，使用備用站。");
        JieBusTaoyuanBackupFavoriteDAO.getFavoriteStatus(favoriteList, response);
    } // getFavoriteStatusFailure
} // JieBusTaoyuanFavoriteDAO
