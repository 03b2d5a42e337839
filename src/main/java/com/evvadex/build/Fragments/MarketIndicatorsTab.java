/*
 * Dashboard tab for the bundled price_trends.html page, with WebTab's default url and bridge.
 */
package com.evvadex.build.Fragments;

public class MarketIndicatorsTab extends WebTab {

    public MarketIndicatorsTab() {
        super("price_trends.html");
    }
}
