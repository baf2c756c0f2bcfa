/*
 * Runs MainActivity against the portal replacement, started afresh from its default data before
 * each test and destroyed after, to check the first fetch, its failure, the network receiver and
 * raw requests. Tests that must not fetch on their own clear the active network through the shadow
 * of the application's ConnectivityManager.
 */
package com.dalratra.domniouz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Process portal;
    private final ConnectivityManager connectivity = (ConnectivityManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

    @Before
    public void startPortal() throws Exception {
        AppHost.reset();
        portal = AppHost.startPortal(null);
    }

    @After
    public void stopPortal() {
        portal.destroy();
    }

    @Test
    public void startOnAnEmptyDatabaseFetchesThePortalsNewsAndShowsTheFirstSection() throws Exception {
        AppHost.star(8); // so that the first section, the favourites, lists Guadeloupe

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        AppHost.until(() -> MainActivity.listView != null); // the splash until the fetch lands

        // The fetch stored the portal's news of region 38; with Guadeloupe starred the favourites
        // show two rows, and the activity has asked for NotificationService.
        assertEquals(2, MainActivity.db.getNews(38, 0, "5").size());
        assertEquals(2, MainActivity.newsAdapter.getCount());
        assertEquals("GUADELOUPE - La route de la Traversée rouverte", AppHost.text(0, R.id.titleListEvent));
        assertEquals(View.VISIBLE, MainActivity.listView.getVisibility());
        assertEquals("Mes favoris", activity.getSupportActionBar().getTitle());
        assertEquals(NotificationService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // Once the activity is gone, its drawer is no longer rebuilt every 5 s
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void aFirstFetchThatFailsSaysSo() throws Exception {
        // The @Before step pointed the app at the running replacement, so the closed port is set
        // again here to make the first fetch fail.
        System.setProperty("portal.url", "http://localhost:1/");
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.until(() -> "bad request".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theReceiverKeepsTheNetworkStateAndWithoutNetworkNothingIsFetched() throws Exception {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertFalse(activity.isInternet);
        // Gives a fetch, had one started, time to land; nothing stored for region 8 shows that
        // none ran without a network.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, MainActivity.db.getNews(8, 0, "5").size());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The registered receiver reads the network just set and copies its state into
        // isConnected.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isConnected);

        controller.pause().stop().destroy();
        // Destroying the activity must unregister its receiver, or the application would still
        // hold it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.broadcastReceiver == activity.receiver));
    }

    @Test
    public void aPostReachesThePortalWithItsParametersAndANon200AnswerSaysBadRequest() throws Exception {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // With no network the activity fetches nothing by itself, so only these explicit requests
        // store news; each parameter is written name##value, and region 8 staying empty shows that
        // the request fetched only the region it named.
        activity.mw.client.execPostRequest("", new String[] {"action##getnews", "pid##10", "format##json"}, null, "loadNewsList");
        AppHost.until(() -> MainActivity.db.getNews(10, 0, "5").size() == 2);
        assertEquals(0, MainActivity.db.getNews(8, 0, "5").size());
        activity.mw.client.execGetRequest("", new String[] {"action##getnews", "uuid##", "pid##12"}, null, "loadNewsList");
        AppHost.until(() -> MainActivity.db.getNews(12, 0, "5").size() == 2);

        // The test expects the replacement to answer this action with a status other than 200,
        // which the client reports with the toast.
        activity.mw.client.execPostRequest("", new String[] {"action##nothing"}, null, "loadNewsList");
        AppHost.until(() -> "bad request".equals(ShadowToast.getTextOfLatestToast()));
    }
}
