/*
 * Downloads the stop lists of every Taoyuan route in one request. For each route-direction entry
 * that contains the stop, it makes a pass whose route is looked up in JieBusRouteDAO.routeList, so
 * JieBusTDXRouteDAO.getRouteList must have loaded the Taoyuan routes first. Passes keep the
 * response order and leave stopStatus null. The list is filtered by category and then answered
 * once.
 */
package com.evsafen.bus.data.city.taoyuan;

import com.evsafen.bus.data.JieBusPassDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.data.city.tdx.JieBusTDXRouteDAO;
import com.evsafen.bus.vo.JieBusPass;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JiePassObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The backup source of the routes passing a stop: the TDX stops of every Taoyuan route, without
 * live status.
 */
public class JieBusTaoyuanBackupPassDAO
{
    public static void getPassList(final JieBusStop stop, final String passCategory, final JieResponse response)
    {
        // Unlike JieBusTDXTableDAO there is no RouteID filter, so the whole city comes back; 10000
        // ms bounds both the connect and the read.
        JieHttpClient.get(JieBusTDXRouteDAO.URL + "StopOfRoute/City/Taoyuan?$format=JSON", new HashMap<String, String>(), new JieResponse()
        {
            @Override
            public void onSuccess(Object data, JiePassObject passObject)
            {
                ArrayList<JieBusPass> passList = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(data.toString());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        JSONArray stops = json.getJSONArray("Stops");
                        for (int j = 0; j < stops.length(); j++) {
                            // Matching is by the StopID string alone; stop names are not compared.
                            if (!stop.id.equals(stops.getJSONObject(j).getString("StopID"))) continue;
                            JieBusPass pass = new JieBusPass();
                            pass.route = JieBusRouteDAO.getRouteById(json.getString("RouteID"));
                            pass.stopDirection = json.getInt("Direction");
                            // 找不到對應路線則略過
                            if (pass.route != null) passList.add(pass);
                            // Stops after the first match are skipped, so a stop listed twice in
                            // one entry still yields one pass.
                            break;
                        } // for
                    } // for
                } catch (Exception exception) {
                    // Any parse error answers a failure alone; no partial list is sent.
                    response.onFailure(exception.getLocalizedMessage());
                    return;
                } // try
                response.onSuccess(JieBusPassDAO.getPassListByCategory(passCategory, passList));
            } // onSuccess

            @Override
            public void onFailure(String message, JiePassObject passObject)
            {
                response.onFailure(message);
            } // onFailure
        }, 10000);
    } // getPassList
} // JieBusTaoyuanBackupPassDAO
