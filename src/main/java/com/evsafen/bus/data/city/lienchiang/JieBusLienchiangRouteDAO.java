/*
 * Caches the county's bus route list in a static field, loading it once through the TDX route
 * source for "LienchiangCounty" and rewriting each route before handing it out. Callers either
 * read the cache directly, where it may still be null, or use the asynchronous getter. That getter
 * answers from the cache when it is filled, and otherwise fetches, reshapes and stores the list.
 * Rewriting moves the source name into desc, replaces name with a grouped label chosen from name
 * keywords and stop names, and sets info to a fixed timetable JSON. The query method builds on the
 * asynchronous getter and filters with the shared route DAO.
 */
package com.evsafen.bus.data.city.lienchiang;

import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.data.city.tdx.JieBusTDXRouteDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;

public class JieBusLienchiangRouteDAO {

    /**
     * Null until the first successful fetch and never reset after that, so later calls reuse the
     * routes that were already rewritten.
     */
    private static ArrayList<JieBusRoute> routeList;

    /**
     * Synchronous read for code that runs after loading; when the cache is empty it only logs and
     * returns null.
     */
    public static ArrayList<JieBusRoute> getRouteList() {
        if (routeList == null) JiePrint.print("尚未初始化完成");
        return routeList;
    } // getRouteList

    public static void getRouteList(final JieResponse response) {
        // 已有資料則直接回應
        if (routeList != null) {
            response.onSuccess(routeList);
            return;
        } // if

        // 取得線上資料之後重新整理
        JieBusTDXRouteDAO.getRouteList("LienchiangCounty", new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                // 儲存資料
                routeList = (ArrayList<JieBusRoute>) data;
                // 重新整理資料
                for (JieBusRoute route : routeList) {
                    // desc must take the name before name is overwritten, or the source name would
                    // be lost.
                    route.desc = route.name;
                    route.name = classifyRoute(route);
                    JiePrint.print(route.name);
                    // Every route gets the same info string, a JSON object keyed by three
                    // timetable labels.
                    route.info = "{\"莒光班車時刻表\":\"https://www.matsuebus.tw/busUser/index.php?module=Media&method=get_media_withmid&id=4&checktoken=only-for-use-the-askey&mid=f2881810-9aa4-42ea-8051-261d999f38ed\",\"南竿班車時刻表\":\"https://www.matsuebus.tw/busUser/index.php?module=Media&method=get_media_withmid&id=4&checktoken=only-for-use-the-askey&mid=6976e3ee-d593-4609-82fd-37e2e2ebe0ff\",\"北竿班車時刻表\":\"https://www.matsuebus.tw/busUser/index.php?module=Media&method=get_media_withmid&id=92&checktoken=only-for-use-the-askey&mid=0de7e1ce-37fc-404d-83e3-5d7e5a7e56c6\"}";
                } // for
                // 回應資料
                response.onSuccess(routeList);
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                response.onFailure(message);
            }
        });
    } // getRouteList

    /**
     * The order of checks matters: name keywords are tested before stop names, so a route whose
     * name carries the tour keyword gets that label whatever its stops are.
     */
    private static String classifyRoute(JieBusRoute route) {
        String name = route.name;
        String departureStopName = route.departureStopName;
        String destinationStopName = route.destinationStopName;

        if (name.contains("台灣好行")) {
            if (name.contains("北竿")) {
                return "台灣好行(北竿)";
            } else if (name.contains("南竿")) {
                return "台灣好行(南竿)";
            } else if (name.contains("東引")) {
                return "台灣好行(東引)";
            } else if (name.contains("莒光")) {
                return "台灣好行(莒光)";
            } else {
                return "台灣好行";
            } // if
        } else if (name.contains("幸福巴士")) {
            return "幸福巴士";
        } else if (departureStopName.contains("介壽") || destinationStopName.contains("介壽") ||
                departureStopName.contains("馬港") || destinationStopName.contains("馬港") ||
                departureStopName.contains("梅石")) {
            // "山轉海線" ends with "海線" and "海轉山線" ends with "山線", so the combined forms are tested
            // first; if "海線" were checked first, a "山轉海線" route would be labelled as the plain
            // 南竿海線.
            if (name.contains("山轉海線"))
                return "南竿山線(山轉海線)";
            else if (name.contains("海轉山線"))
                return "南竿海線(海轉山線)";
            else if (name.contains("山線"))
                return "南竿山線";
            else if (name.contains("海線"))
                return "南竿海線";
        } else if (departureStopName.contains("塘岐") || destinationStopName.contains("塘岐") ||
                departureStopName.contains("白沙") || destinationStopName.contains("白沙") ||
                departureStopName.contains("橋仔")) {
            if (name.contains("山轉海線"))
                return "北竿山線(山轉海線)";
            else if (name.contains("海轉山線"))
                return "北竿海線(海轉山線)";
            else if (name.contains("山線"))
                return "北竿山線";
            else if (name.contains("海線"))
                return "北竿海線";
        } // if

        // Reached when no group matched, or when a stop group matched but the name had none of the
        // four line keywords; the name is then kept as given.
        return route.name;
    } // classifyRoute


    /**
     * Answers from the cache or triggers the fetch, then filters the whole list with the shared
     * route search.
     */
    public static void queryRouteList(final String query, final JieResponse response) {
        getRouteList(new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                ArrayList<JieBusRoute> routeList = (ArrayList<JieBusRoute>) data;
                response.onSuccess(JieBusRouteDAO.queryRouteList(query, routeList));
            } // onSuccess

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                response.onFailure(message);
            } // onFailure
        });
    } // queryRouteList
} // JieBusLienchiangRouteDAO
