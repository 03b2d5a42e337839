/*
 * Dashboard tab for the bundled classifieds.html page, with WebTab's default url and bridge.
 */
package com.evvadex.build.Fragments;

public class ReadTab extends WebTab {

    public ReadTab() {
        super("classifieds.html");
    }
}
