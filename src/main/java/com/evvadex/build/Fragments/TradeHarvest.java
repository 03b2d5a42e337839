/*
 * Dashboard tab for the bundled trade.html page, with WebTab's default url and bridge.
 */
package com.evvadex.build.Fragments;

public class TradeHarvest extends WebTab {

    public TradeHarvest() {
        super("trade.html");
    }
}
