/*
 * For each favorite, builds a route holding only the favorite's routeId and asks JieBusTDXTableDAO
 * for that route's table with live status, then copies the status of the favorite's stop into the
 * favorite itself. The callback answers the same favoriteList after every favorite, so a list of n
 * favorites gets n answers, in whatever order the requests finish. Favorites not yet answered
 * still hold their previous status.
 */
package com.evsafen.bus.data.city.taoyuan;

import com.evsafen.bus.data.city.tdx.JieBusTDXTableDAO;
import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.bus.vo.JieBusTable;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JiePassObject;

import java.util.ArrayList;

/**
 * The backup source of the favorites' live status: the TDX tables of Taoyuan, one request per
 * favorite, answering the whole list after each.
 */
public class JieBusTaoyuanBackupFavoriteDAO
{
    public static void getFavoriteStatus(final ArrayList<JieBusFavorite> favoriteList, final JieResponse response)
    {
        for (final JieBusFavorite favorite : favoriteList) {
            // Only id is set, because getTable builds its query from route.id alone; the answered
            // table carries this bare route.
            JieBusRoute route = new JieBusRoute();
            route.id = favorite.routeId;
            new JieBusTDXTableDAO().getTable("Taoyuan", route, new JieResponse()
            {
                @Override
                public void onSuccess(Object data, JiePassObject passObject)
                {
                    JieBusTable table = (JieBusTable) data;
                    // 找不到站點則請使用者重加
                    favorite.stopStatus = "路線已更新請移除重加";
                    // Direction 0 reads goStopList and any other value backStopList. If a stop id
                    // appears twice in the list, the later match overwrites the earlier.
                    for (JieBusStop stop : favorite.stopDirection == 0 ? table.goStopList : table.backStopList) {
                        if (stop.id.equals(favorite.stopId)) favorite.stopStatus = stop.status;
                    } // for
                    response.onSuccess(favoriteList);
                } // onSuccess

                @Override
                public void onFailure(String message, JiePassObject passObject)
                {
                    response.onFailure(message);
                } // onFailure
            }, true);
        } // for
    } // getFavoriteStatus
} // JieBusTaoyuanBackupFavoriteDAO
