/*
 * Each step waits on its own JieAnswers before the next starts, because the table step needs the
 * route list from step one and the Taoyuan steps need the Taoyuan routes loaded. The favorites and
 * passes steps read more than one answer: one per favorite, and the second of the two pass
 * answers.
 */
package com.evsafen.bus;

import com.evsafen.bus.data.city.lienchiang.JieBusLienchiangRouteDAO;
import com.evsafen.bus.data.city.lienchiang.JieBusLienchiangTableDAO;
import com.evsafen.bus.data.city.taoyuan.JieBusTaoyuanFavoriteDAO;
import com.evsafen.bus.data.city.taoyuan.JieBusTaoyuanPassDAO;
import com.evsafen.bus.data.city.tdx.JieBusTDXRouteDAO;
import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.bus.vo.JieBusPass;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.bus.vo.JieBusTable;
import com.evsafen.stub.JieBusStubServer;
import com.evsafen.ui.activity.JieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The example, not part of mvn test: does the host's part (a page in front, the stand-in server,
 * jie.http.host), runs each of the five data calls once and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class JieBusExample {

    @Test
    public void run() throws Exception {
        // Building a page sets JieActivity.currentActivity before any call runs.
        Robolectric.buildActivity(JieActivity.class).setup();
        // From here on every request goes to the host JieBusStubServer.start returns, since
        // JieHttpClient puts jie.http.host in place of each URL's scheme and host.
        System.setProperty("jie.http.host", JieBusStubServer.start());

        JieAnswers routes = new JieAnswers();
        JieBusLienchiangRouteDAO.getRouteList(routes);
        ArrayList<JieBusRoute> routeList = (ArrayList<JieBusRoute>) routes.await(1);
        for (JieBusRoute route : routeList) System.out.println("1. 連江路線 " + route.name + "（原名 " + route.desc + "）");

        JieAnswers query = new JieAnswers();
        JieBusLienchiangRouteDAO.queryRouteList("北竿", query);
        for (JieBusRoute route : (ArrayList<JieBusRoute>) query.await(1)) System.out.println("2. 搜尋「北竿」 " + route.name);

        JieAnswers table = new JieAnswers();
        // Uses the first route of step one, so that list must not be empty.
        new JieBusLienchiangTableDAO().getTable(routeList.get(0), table);
        for (JieBusStop stop : ((JieBusTable) table.await(1)).goStopList) System.out.println("3. " + routeList.get(0).name + " 站牌 " + stop.name);

        // 經過站的路線由已載入的桃園路線查出
        JieAnswers taoyuanRoutes = new JieAnswers();
        JieBusTDXRouteDAO.getRouteList("Taoyuan", taoyuanRoutes);
        // The answer itself is not read; loading it stores JieBusRouteDAO.routeList, which route
        // lookup by id searches.
        taoyuanRoutes.await(1);

        ArrayList<JieBusFavorite> favoriteList = new ArrayList<>();
        for (String stopId : new String[]{"101", "102"}) {
            JieBusFavorite favorite = new JieBusFavorite();
            // Both favorites share route 5001 and keep stopDirection at its default 0.
            favorite.routeId = "5001";
            favorite.stopId = stopId;
            favoriteList.add(favorite);
        } // for
        JieAnswers favorites = new JieAnswers();
        JieBusTaoyuanFavoriteDAO.getFavoriteStatus(favoriteList, favorites);
        // There is one answer per favorite, so the size-th answer means all have answered; each
        // status is then read from the favorite objects themselves.
        favorites.await(favoriteList.size());
        for (JieBusFavorite favorite : favoriteList) System.out.println("4. 收藏 " + favorite.routeId + " 站 " + favorite.stopId + " " + favorite.stopStatus);

        JieBusStop stop = new JieBusStop();
        stop.id = "101";
        JieAnswers passes = new JieAnswers();
        JieBusTaoyuanPassDAO.getPassList(stop, "", true, passes);
        // The second answer is the list ordered nearest bus first, as JieBusTaoyuanTest checks.
        for (JieBusPass pass : (ArrayList<JieBusPass>) passes.await(2)) {
            System.out.println("5. 經過站 101 " + pass.route.name + " " + pass.route.category + " 方向 " + pass.stopDirection + " " + pass.stopStatus);
        } // for
    } // run
} // JieBusExample
