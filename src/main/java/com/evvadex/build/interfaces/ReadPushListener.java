/*
 * Callbacks for reading a push: onStart before the request, then onEnd with the result text.
 */
package com.evvadex.build.interfaces;

public interface ReadPushListener {
    void onStart();
    void onEnd(String success, String message);
}
