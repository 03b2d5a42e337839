/*
 * Finds the screen a launch ends on by following the launcher activity to the activity it starts
 * next. Both are built with Robolectric, and the main looper runs between them. Setting.SERVER_URL
 * is pointed at the loopback Backend before any activity starts, so every server call made during
 * startup reaches it.
 */
package com.evvadex.build;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import com.evvadex.build.sharedPref.Setting;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.Backend;

/**
 * The start (mvn -Pstart test): Robolectric plays Android. The backend replacement runs on
 * loopback, the launcher intent starts the app, and the screen the user lands on is printed and
 * drawn to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Both constructor arguments are 0; its url replaces the server address for the whole run.
        Backend backend = new Backend(0, 0);
        Setting.SERVER_URL = backend.url();
        // Must run before the launcher activity is built.
        Android.startFirebase();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        Activity activity = start(launcher);
        // The result of settle is ignored, so a launcher that never finishes only delays the run.
        Android.settle(activity::isFinishing);
        // Were nothing started, the intent would be null and start would throw on getComponent.
        Activity screen = start(shadowOf(activity).getNextStartedActivity());
        // A condition that is already true still idles the main looper once, draining work the new
        // screen posted.
        Android.settle(() -> true);

        System.out.println("Screen: " + screen.getClass().getSimpleName());
        WebView page = screen.findViewById(R.id.WebViewComponent);
        // A screen without a view under WebViewComponent prints none.
        System.out.println("Page: " + (page == null ? "none" : shadowOf(page).getLastLoadedUrl()));
        BottomNavigationView tabs = screen.findViewById(R.id.nav_view);
        if (tabs != null) {
            Menu menu = tabs.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("Tab: " + menu.getItem(i).getTitle() + (menu.getItem(i).isChecked() ? " (selected)" : ""));
            }
        }

        View root = screen.getWindow().getDecorView();
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw; NATIVE graphics mode makes the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the run must start in the project directory that holds target.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn to target/screen.png");
        backend.stop();
    }

    /** Starts the activity that the intent names, as Android would. */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component, so an implicit intent cannot be started this way.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }
}
