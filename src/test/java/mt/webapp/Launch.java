/*
 * The start: does the host's part of starting the app, with Robolectric as the Android host.
 * Not one of the tests. Run with: mvn -B -ntp test -Dtest=Launch
 */
package mt.webapp;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // create() runs onCreate, which starts the asset server when server_port is nonzero.
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        final String url = Shadows.shadowOf(MainActivity.getWebView(controller.get())).getLastLoadedUrl();
        System.out.println("The first tab loaded: " + url);
        // The URL is read over real HTTP, so this needs the local server, or network access for a
        // remote start_url.
        try (BufferedReader page = new BufferedReader(new InputStreamReader(new URL(url).openStream(), UTF_8))) {
            String line;
            // At most 12 lines are printed.
            for (int i = 0; i < 12 && (line = page.readLine()) != null; i++)
                System.out.println("  " + line);
        }
        // destroy runs onDestroy, which stops the server.
        controller.pause().stop().destroy();
    }
}
