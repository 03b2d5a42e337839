/*
 * Callbacks for feedback submission: onStart before the request, then onEnd with the result text.
 */
package com.evvadex.build.interfaces;

public interface PushFeedbackListener {
    void onStart();
    void onEnd(String success, String message);
}
