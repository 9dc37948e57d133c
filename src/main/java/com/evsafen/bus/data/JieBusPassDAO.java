package com.evsafen.bus.data;

import com.evsafen.bus.vo.JieBusPass;

import java.util.ArrayList;
import java.util.Comparator;

public class JieBusPassDAO {

    /**
     * The passes whose route category equals passCategory. A null or empty category keeps them all.
     */
    public static ArrayList<JieBusPass> getPassListByCategory(String passCategory, ArrayList<JieBusPass> passList) {
        if (passCategory == null || passCategory.equals("")) return passList;
        ArrayList<JieBusPass> categoryList = new ArrayList<>();
        for (JieBusPass pass : passList) {
            if (passCategory.equals(pass.route.category)) categoryList.add(pass);
        } // for
        return categoryList;
    } // getPassListByCategory

    /**
     * Nearest bus first: 進站中, 即將進站, then N分 rising, then every other status in its original
     * order.
     */
    public static ArrayList<JieBusPass> orderPassList(ArrayList<JieBusPass> passList) {
        ArrayList<JieBusPass> orderList = new ArrayList<>(passList);
        orderList.sort(Comparator.comparingInt(pass -> getMinutes(pass.stopStatus)));
        return orderList;
    } // orderPassList

    // JieBusTaoyuanTableDAO.getStatus 所給狀態的分鐘數，其他狀態排最後
    private static int getMinutes(String status) {
        if ("進站中".equals(status)) return 0;
        if ("即將進站".equals(status)) return 1;
        if (status != null && status.matches("\\d+分")) return Integer.parseInt(status.substring(0, status.length() - 1));
        return Integer.MAX_VALUE;
    } // getMinutes
} // JieBusPassDAO
