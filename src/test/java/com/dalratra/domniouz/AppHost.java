package com.dalratra.domniouz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: the host's part (portal replacement, waiting for background work, drawer taps) and stored state. */
final class AppHost {

    /** Starts the portal over the data of {@code folder} (stubs/portal when null) and points the app at it. */
    static Process startPortal(String folder) throws IOException {
        ProcessBuilder builder = new ProcessBuilder("python3", "stubs/portal/portal.py", "0");
        if (folder != null) {
            builder.command().add(folder);
        }
        Process portal = builder.redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String line = new BufferedReader(new InputStreamReader(portal.getInputStream())).readLine();
        System.setProperty("portal.url", "http://localhost:" + line.substring("port ".length()) + "/");
        return portal;
    }

    /** Lets the main looper run what the background threads hand it until {@code done}, at most 10 s. */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Stores {@code count} news of region {@code pid}, dated 15/12/2026 a little after noon UTC, the higher region and number the newer. */
    static void storeNews(int pid, int count, String image) {
        DB db = new DB(RuntimeEnvironment.getApplication());
        db.open();
        for (int i = 1; i <= count; i++) {
            db.insertNews(new News(pid, "http://www.news-portal.example/" + pid + "-" + i, image, "Description " + i,
                    "[" + pid + "] Titre " + i, "orig", pid * 100 + i, 1797336000 + pid * 100 + i));
        }
        db.close();
    }

    /** Opens the drawer and taps a row; Robolectric draws no frames, so the test ends the closing slide
     * once the section has changed, as it ends on a device. */
    static void pick(MainActivity activity, int row) {
        NavigationDrawerFragment drawer = (NavigationDrawerFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        DrawerLayout layout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        layout.openDrawer(GravityCompat.START, false);
        shadowOf(drawer.mDrawerListView).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        layout.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The text of view {@code id} in row {@code position} of the news list. */
    static String text(int position, int id) {
        View row = MainActivity.newsAdapter.getView(position, null, MainActivity.listView);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Stars a region as its action bar star does. */
    static void star(int pid) throws IOException {
        File dir = RuntimeEnvironment.getApplication().getDir("", Context.MODE_PRIVATE);
        Files.write(new File(dir, "pid_" + pid + ".txt").toPath(), "true#".getBytes());
    }

    /** MainActivity keeps its screen state in static fields, which outlive an activity. Until a test
     * starts the portal, the app asks a closed local port, so no test waits on a name lookup. */
    static void reset() {
        MainActivity.selected = 0;
        MainActivity.pid = 0;
        MainActivity.limitNews = "5";
        MainActivity.webviewIsLoad = false;
        MainActivity.listView = null;
        System.setProperty("portal.url", "http://localhost:1/");
    }
}
