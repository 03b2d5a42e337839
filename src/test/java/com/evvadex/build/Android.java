package com.evvadex.build;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.provider.FirebaseInitProvider;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * The host's part that Android plays and Robolectric doesn't: the content provider that starts
 * Firebase, and a main looper that runs while the app's background work finishes.
 */
public final class Android {

    private Android() {
    }

    public static void startFirebase() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.evvadex.build.firebaseinitprovider");
    }

    /** Runs the main looper until the condition holds, ten seconds at most. */
    public static boolean settle(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }
}
