/*
 * Draws the activity behind the system bars on Android 10 and later, then binds to the Chrome
 * Custom Tabs service to keep a warmed-up browser session ready. The connection callback stores
 * the client and opens a session. onResume warms up again and opens a fresh session once a client
 * exists, and onStop sends a launch hint to the current session. The client and session fields are
 * shared by the callback and the lifecycle methods, and both stay null until the connection
 * arrives.
 */
package com.evvadex.build;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.view.WindowCompat;

public class CustomTabActivity extends AppCompatActivity {

    /**
     * Kept so onDestroy can unbind the same connection object that was passed to
     * bindCustomTabsService.
     */
    private CustomTabsServiceConnection customTabsServiceConnection;
    private CustomTabsClient customTabsClient;
    private CustomTabsSession customTabsSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Check if the SDK version is 29 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Enable edge-to-edge support
            WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(false);
            WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightNavigationBars(false);

            // Stops the platform from drawing a contrast scrim behind a transparent navigation
            // bar.
            getWindow().setNavigationBarContrastEnforced(false);
            View decorView = getWindow().getDecorView();
            int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(flags);

            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // Pads the decor view by each system bar inset (a 24px status bar gives 24px
                    // of top padding) so content stays clear of the bars, and consuming the insets
                    // keeps child views from applying them again.
                    int leftMargin = insets.getSystemWindowInsetLeft();
                    int rightMargin = insets.getSystemWindowInsetRight();
                    v.setPadding(leftMargin, insets.getSystemWindowInsetTop(), rightMargin, insets.getSystemWindowInsetBottom());
                    return insets.consumeSystemWindowInsets();
                }
            });
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_tab);

        customTabsServiceConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                // Arrives asynchronously after binding, so the client and session are null until
                // it fires.
                customTabsClient = client;
                customTabsClient.warmup(0L);
                customTabsSession = customTabsClient.newSession(null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the client is cleared, so onResume stops opening new sessions while
                // disconnected.
                customTabsClient = null;
            }
        };

        // Bind the custom tabs service
        CustomTabsClient.bindCustomTabsService(this, "com.android.chrome", customTabsServiceConnection);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbind your service in onDestroy() to prevent service leaks.
        unbindService(customTabsServiceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips warm-up when the activity resumes before the service has connected.
        if (customTabsClient != null) {
            customTabsClient.warmup(0L);
            customTabsSession = customTabsClient.newSession(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The session is still null if the service never connected.
        if (customTabsSession != null) {
            customTabsSession.mayLaunchUrl(Uri.parse(""), null, null);
        }
    }
}
