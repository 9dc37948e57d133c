/*
 * Checks the Lienchiang route and table calls against the host JieBusStubServer.start returns,
 * waiting on each answer through JieAnswers. The tests cover route renaming and caching, query
 * order, how a table asked for direction 1 is answered, and failure on an unreachable host.
 */
package com.evsafen.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evsafen.bus.data.city.lienchiang.JieBusLienchiangRouteDAO;
import com.evsafen.bus.data.city.lienchiang.JieBusLienchiangTableDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusTable;
import com.evsafen.stub.JieBusStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class JieBusLienchiangTest {

    @Before
    public void setUp() throws Exception {
        System.setProperty("jie.http.host", JieBusStubServer.start());
    } // setUp

    /**
     * Route names of an answered list, in order, for comparing with List.of.
     */
    private static List<String> names(Object routeList) {
        return ((ArrayList<JieBusRoute>) routeList).stream().map(route -> route.name).collect(Collectors.toList());
    } // names

    // 山轉海線先於山線、台灣好行分島、幸福巴士、無線別的北竿路線保留原名；之後由快取直接回應
    @Test
    public void routeListIsRenamedAndKept() throws Exception {
        JieAnswers answers = new JieAnswers();
        JieBusLienchiangRouteDAO.getRouteList(answers);
        ArrayList<JieBusRoute> routeList = (ArrayList<JieBusRoute>) answers.await(1);
        assertEquals(List.of("南竿山線(山轉海線)", "台灣好行(北竿)", "幸福巴士", "北竿環島"), names(routeList));
        assertEquals("山轉海線", routeList.get(0).desc);
        assertTrue(routeList.get(0).info.contains("南竿班車時刻表"));
        // The no-argument getRouteList must hand back the very list object the callback answered.
        assertSame(routeList, JieBusLienchiangRouteDAO.getRouteList());

        JieAnswers cached = new JieAnswers();
        JieBusLienchiangRouteDAO.getRouteList(cached);
        // Read without await: the cached list is expected to be answered at once, before the main
        // looper runs, and as the same object.
        assertSame(routeList, cached.list.get(0));
    } // routeListIsRenamedAndKept

    @Test
    public void queryKeepsMatchingRoutesInOrder() throws Exception {
        JieAnswers answers = new JieAnswers();
        JieBusLienchiangRouteDAO.queryRouteList("北竿", answers);
        assertEquals(List.of("台灣好行(北竿)", "北竿環島"), names(answers.await(1)));
    } // queryKeepsMatchingRoutesInOrder

    @Test
    public void tableAnswersTheBackListAsDirectionZero() throws Exception {
        JieBusRoute route = new JieBusRoute();
        route.id = "L1";
        // Direction 1 is asked for on purpose; the answer is expected to carry direction 0, with
        // the stops 馬港 then 介壽 in goStopList.
        route.direction = 1;
        JieAnswers answers = new JieAnswers();
        new JieBusLienchiangTableDAO().getTable(route, answers);
        JieBusTable table = (JieBusTable) answers.await(1);
        assertEquals(0, table.route.direction);
        assertEquals(List.of("馬港", "介壽"), table.goStopList.stream().map(stop -> stop.name).collect(Collectors.toList()));
        assertTrue(table.updateTime.startsWith("20"));
    } // tableAnswersTheBackListAsDirectionZero

    @Test
    public void unreachableServerReachesOnFailure() throws Exception {
        // Nothing is expected to listen on port 1, so the connection fails; setUp sets the
        // property again before the next test.
        System.setProperty("jie.http.host", "http://127.0.0.1:1");
        JieBusRoute route = new JieBusRoute();
        route.id = "L1";
        JieAnswers answers = new JieAnswers();
        new JieBusLienchiangTableDAO().getTable(route, answers);
        // JieAnswers records a failure as onFailure: followed by the message.
        assertTrue(answers.await(1).toString().startsWith("onFailure: "));
    } // unreachableServerReachesOnFailure
} // JieBusLienchiangTest
