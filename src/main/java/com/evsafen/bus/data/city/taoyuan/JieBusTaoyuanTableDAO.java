package com.evsafen.bus.data.city.taoyuan;

public class JieBusTaoyuanTableDAO {

    /**
     * etaTime is in minutes.
     */
    public static String getStatus(int etaTime) {
        if (etaTime < 1) return "進站中";
        if (etaTime < 3) return "即將進站";
        return etaTime + "分";
    } // getStatus
} // JieBusTaoyuanTableDAO
