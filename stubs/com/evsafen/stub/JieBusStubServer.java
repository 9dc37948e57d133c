/*
 * Stand-in for the two servers that the data layer calls and this machine cannot reach: the TDX
 * open transport API (Route, StopOfRoute and EstimatedTimeOfArrival of a city) and the Taoyuan
 * city GraphQL endpoint (/ebus/graphql). One HTTP server on 127.0.0.1 computes every answer from
 * stubs/bus-stub.json. Point jie.http.host at what start() returns.
 */
package com.evsafen.stub;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JieBusStubServer {

    // 設為 true 時 GraphQL 一律回應錯誤，讓備用站接手
    public static boolean graphqlFailing;

    private static JSONObject data;

    // 回傳 http://127.0.0.1:port
    public static String start() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/bus-stub.json")), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            int code = 200;
            String body;
            try {
                URI uri = exchange.getRequestURI();
                if (uri.getPath().equals("/ebus/graphql")) {
                    body = graphql(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))).toString();
                } else {
                    body = tdx(uri.getPath().split("/"), URLDecoder.decode(String.valueOf(uri.getRawQuery()), StandardCharsets.UTF_8)).toString();
                } // if
            } catch (Exception exception) {
                code = 500;
                body = exception.toString();
            } // try
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    } // start

    // /api/basic/v2/Bus/{Route|StopOfRoute|EstimatedTimeOfArrival}/City/{city}
    private static JSONArray tdx(String[] path, String query) throws Exception {
        // Only a RouteID eq '…' filter in the query is honoured; other OData options such as $top
        // or $select are ignored here, whereas TDX applies them.
        Matcher filter = Pattern.compile("RouteID eq '([^']*)'").matcher(query);
        String routeId = filter.find() ? filter.group(1) : null;
        JSONArray answer = new JSONArray();
        for (JSONObject route : list(data.getJSONArray(path[7]))) {
            String id = route.getString("id");
            if (routeId != null && !routeId.equals(id)) continue;
            JSONArray stops = route.getJSONArray("stops");
            JSONObject entry = new JSONObject().put("RouteID", id);
            if (path[5].equals("Route")) {
                ArrayList<JSONObject> goStops = list(stops.getJSONArray(0));
                answer.put(entry.put("RouteName", new JSONObject().put("Zh_tw", route.getString("name")))
                        .put("BusRouteType", route.getInt("type"))
                        .put("DepartureStopNameZh", goStops.get(0).getString("name"))
                        .put("DestinationStopNameZh", goStops.get(goStops.size() - 1).getString("name")));
                continue;
            } // if
            for (int direction = 0; direction < stops.length(); direction++) {
                JSONArray tdxStops = new JSONArray();
                for (JSONObject stop : list(stops.getJSONArray(direction))) {
                    if (path[5].equals("StopOfRoute")) {
                        tdxStops.put(new JSONObject().put("StopID", stop.getString("id")).put("StopName", new JSONObject().put("Zh_tw", stop.getString("name"))));
                    } else if (path[5].equals("EstimatedTimeOfArrival")) {
                        // 有預估時間 0、未營運 4、末班已過 3，其餘未發車 1
                        int stopStatus = stop.has("eta") ? 0 : stop.has("off") ? 4 : stop.has("last") ? 3 : 1;
                        answer.put(new JSONObject().put("RouteID", id).put("Direction", direction).put("StopID", stop.getString("id"))
                                .put("StopStatus", stopStatus).put("EstimateTime", stop.opt("eta")));
                    } else {
                        throw new IOException("no such path");
                    } // if
                } // for
                if (path[5].equals("StopOfRoute")) {
                    answer.put(new JSONObject().put("RouteID", id).put("Direction", direction)
                            .put("UpdateTime", OffsetDateTime.now().withNano(0).toString()).put("Stops", tdxStops));
                } // if
            } // for
        } // for
        return answer;
    } // tdx

    // Taoyuan 的 GraphQL，依 operationName 回應
    private static JSONObject graphql(JSONObject request) throws Exception {
        if (graphqlFailing) throw new IOException("GraphQL is failing");
        JSONObject variables = request.getJSONObject("variables");
        String operationName = request.getString("operationName");
        JSONArray edges = new JSONArray();
        for (JSONObject route : list(data.getJSONArray("Taoyuan"))) {
            JSONArray stops = route.getJSONArray("stops");
            for (int direction = 0; direction < stops.length(); direction++) {
                for (JSONObject stop : list(stops.getJSONArray(direction))) {
                    if (operationName.equals("QUERY_ESTIMATE_TIMES") && route.getString("id").equals(variables.getString("routeId"))) {
                        edges.put(new JSONObject().put("node", estimate(stop, direction)));
                    } else if (operationName.equals("QUERY_STATION") && stop.getString("id").equals(variables.getString("stationId"))) {
                        edges.put(new JSONObject().put("goBack", direction + 1).put("node", new JSONObject().put("id", route.getString("id")).put("name", route.getString("name"))));
                    } // if
                } // for
            } // for
        } // for
        JSONObject answer = new JSONObject();
        if (operationName.equals("QUERY_ESTIMATE_TIMES")) {
            answer.put("route", new JSONObject().put("id", variables.get("routeId")).put("estimateTimes", new JSONObject().put("edges", edges)));
        } else if (operationName.equals("QUERY_STATION")) {
            answer.put("station", new JSONObject().put("id", variables.get("stationId")).put("routes", new JSONObject().put("edges", edges)));
        } else if (operationName.equals("QUERY_PASSED_ROUTES_ESTIMATE_TIMES")) {
            // 每個 target 一筆，依序
            for (JSONObject target : list(variables.getJSONArray("targets"))) {
                JSONObject node = null;
                for (JSONObject route : list(data.getJSONArray("Taoyuan"))) {
                    if (!route.getString("id").equals(target.getString("xno"))) continue;
                    int direction = target.getInt("goBack") - 1;
                    for (JSONObject stop : list(route.getJSONArray("stops").getJSONArray(direction))) {
                        if (stop.getString("id").equals(target.getString("stationId"))) node = estimate(stop, direction);
                    } // for
                } // for
                edges.put(new JSONObject().put("node", node));
            } // for
            answer.put("stationEstimates", new JSONObject().put("edges", edges));
        } else {
            throw new IOException("no such operation");
        } // if
        return new JSONObject().put("data", answer);
    } // graphql

    // 一個站的到站資訊；etaTime 以分鐘計
    private static JSONObject estimate(JSONObject stop, int direction) throws JSONException {
        JSONArray etas = new JSONArray();
        if (stop.has("eta")) etas.put(new JSONObject().put("etaTime", stop.getInt("eta") / 60));
        return new JSONObject().put("id", stop.getString("id")).put("goBack", direction + 1).put("comeTime", stop.optString("come"))
                .put("isSuspended", stop.optBoolean("last")).put("isOperationDay", !stop.optBoolean("off")).put("etas", etas);
    } // estimate

    private static ArrayList<JSONObject> list(JSONArray array) throws JSONException {
        ArrayList<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    } // list
} // JieBusStubServer
