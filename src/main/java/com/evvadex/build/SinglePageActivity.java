package com.evvadex.build;

/**
 * The full-screen page for its "url" extra: MainActivity given a url.
 */
public class SinglePageActivity extends MainActivity {
}
