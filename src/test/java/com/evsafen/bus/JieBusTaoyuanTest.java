/*
 * Checks the Taoyuan favorite and pass calls with graphqlFailing false and with it true, where the
 * tests expect the backup answers. setUp loads the Taoyuan route list first, since passes take
 * their routes from it. The expected lists pin both the status rules and the order of the answers.
 */
package com.evsafen.bus;

import static org.junit.Assert.assertEquals;

import com.evsafen.bus.data.city.taoyuan.JieBusTaoyuanFavoriteDAO;
import com.evsafen.bus.data.city.taoyuan.JieBusTaoyuanPassDAO;
import com.evsafen.bus.data.city.tdx.JieBusTDXRouteDAO;
import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.bus.vo.JieBusPass;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.stub.JieBusStubServer;
import com.evsafen.ui.activity.JieActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class JieBusTaoyuanTest {

    /**
     * The stop asked about in the pass tests; setUp gives it id 101.
     */
    private final JieBusStop stop = new JieBusStop();

    @Before
    public void setUp() throws Exception {
        System.setProperty("jie.http.host", JieBusStubServer.start());
        // graphqlFailing is static, so it is reset here, or a failing-server test would carry over
        // into the next one.
        JieBusStubServer.graphqlFailing = false;
        // Builds a page so JieActivity.currentActivity is set before any call.
        Robolectric.buildActivity(JieActivity.class).setup();
        // 經過站的路線由已載入的桃園路線查出
        JieAnswers routes = new JieAnswers();
        JieBusTDXRouteDAO.getRouteList("Taoyuan", routes);
        routes.await(1);
        stop.id = "101";
    } // setUp

    // routeId, stopId, stopDirection of each favorite, then their statuses once all have answered
    private static List<String> favoriteStatus() throws Exception {
        ArrayList<JieBusFavorite> favoriteList = new ArrayList<>();
        // Stop 999 is expected on neither list of route 5001, so it keeps the re-add message that
        // is set before the stop search.
        for (String key : List.of("5001 101 0", "5001 103 0", "5001 102 0", "5001 102 1", "5001 103 1", "5001 999 0")) {
            JieBusFavorite favorite = new JieBusFavorite();
            String[] part = key.split(" ");
            favorite.routeId = part[0];
            favorite.stopId = part[1];
            favorite.stopDirection = Integer.parseInt(part[2]);
            favoriteList.add(favorite);
        } // for
        JieAnswers answers = new JieAnswers();
        JieBusTaoyuanFavoriteDAO.getFavoriteStatus(favoriteList, answers);
        // Statuses are read from the favorite objects, which each answer fills in place, once as
        // many answers as favorites have arrived.
        answers.await(favoriteList.size());
        return favoriteList.stream().map(favorite -> favorite.stopStatus).collect(Collectors.toList());
    } // favoriteStatus

    private static List<String> passes(Object passList) {
        return ((ArrayList<JieBusPass>) passList).stream().map(pass -> pass.route.id + "/" + pass.stopDirection).collect(Collectors.toList());
    } // passes

    // 預估時間優先於出站時間，未營運優先於末班已過，末班已過優先於出站時間
    @Test
    public void favoriteStatusFollowsTheRules() throws Exception {
        assertEquals(List.of("10分", "未營運", "末班已過", "07:00", "未發車", "路線已更新請移除重加"), favoriteStatus());
    } // favoriteStatusFollowsTheRules

    @Test
    public void favoriteBackupAnswersWhenTheCityServerFails() throws Exception {
        JieBusStubServer.graphqlFailing = true;
        // Only the fourth status differs: the backup reads just EstimateTime and StopStatus, so
        // 07:00 turns into 未發車, from StopStatus 1.
        assertEquals(List.of("10分", "未營運", "末班已過", "未發車", "未發車", "路線已更新請移除重加"), favoriteStatus());
    } // favoriteBackupAnswersWhenTheCityServerFails

    @Test
    public void passListAnswersTwiceNearestBusFirst() throws Exception {
        JieAnswers answers = new JieAnswers();
        JieBusTaoyuanPassDAO.getPassList(stop, "市區公車", true, answers);
        // The first answer is in route order, 5001 before 5002 and direction 0 before 1.
        assertEquals(List.of("5001/0", "5001/1", "5002/0", "5002/1"), passes(answers.await(1)));
        ArrayList<JieBusPass> orderList = (ArrayList<JieBusPass>) answers.await(2);
        // This order matches the keys of JieBusPassDAO.orderPassList: 進站中 is 0, 即將進站 1, 10分 10,
        // and 未營運 Integer.MAX_VALUE, last.
        assertEquals(List.of("5002/0", "5001/1", "5001/0", "5002/1"), passes(orderList));
        assertEquals(List.of("進站中", "即將進站", "10分", "未營運"), orderList.stream().map(pass -> pass.stopStatus).collect(Collectors.toList()));
    } // passListAnswersTwiceNearestBusFirst

    @Test
    public void passBackupAnswersWhenTheCityServerFails() throws Exception {
        JieBusStubServer.graphqlFailing = true;
        JieAnswers answers = new JieAnswers();
        JieBusTaoyuanPassDAO.getPassList(stop, "", true, answers);
        // With an empty category, route 9001, which the 市區公車 filter left out above, is kept too;
        // only the first answer is checked.
        assertEquals(List.of("5001/0", "5001/1", "5002/0", "5002/1", "9001/0"), passes(answers.await(1)));
    } // passBackupAnswersWhenTheCityServerFails
} // JieBusTaoyuanTest
