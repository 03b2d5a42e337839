package com.evvadex.build.Fragments;

public class CommunityTab extends WebTab {

    public CommunityTab() {
        super("community.html");
    }

    /**
     * HomePage keeps the "selectedTabWebUrl" extra only while the community tab is chosen.
     */
    @Override
    protected String url() {
        String selectedTabWebUrl = requireActivity().getIntent().getStringExtra("selectedTabWebUrl");
        return selectedTabWebUrl != null ? selectedTabWebUrl : super.url();
    }
}
