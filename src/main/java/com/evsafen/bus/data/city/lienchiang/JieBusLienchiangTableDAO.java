/*
 * Loads a route's timetable through the TDX table source for "LienchiangCounty" and repackages it
 * as a single-direction table.
 */
package com.evsafen.bus.data.city.lienchiang;

import com.evsafen.bus.data.city.tdx.JieBusTDXTableDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusTable;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JiePassObject;

public class JieBusLienchiangTableDAO {

    public void getTable(final JieBusRoute route, final JieResponse response) {
        JieBusTDXTableDAO tableAPI = new JieBusTDXTableDAO();
        tableAPI.getTable("LienchiangCounty", route, new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                // The new table takes the source's back stop list as its go list, with direction
                // forced to 0, and backStopList is not copied. newTable.route is the same object
                // as table.route, so setting direction changes that shared route as well.
                JieBusTable table = (JieBusTable) data;
                JieBusTable newTable = new JieBusTable();
                newTable.route = table.route;
                newTable.route.direction = 0;
                newTable.goStopList = table.backStopList;
                newTable.updateTime = table.updateTime;
                response.onSuccess(newTable);
            } // onSuccess

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                response.onFailure(message);
            } // onFailure
        }, false);
    } // getTable
} // JieBusLienchiangTableDAO
