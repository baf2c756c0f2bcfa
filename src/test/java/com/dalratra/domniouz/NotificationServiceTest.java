/*
 * Robolectric tests of NotificationService against a local portal process fed from temporary JSON
 * files. Each test starts the service and polls until the last-check file appears. It then
 * inspects the service database, the readData3 load flag and the shadow NotificationManager.
 * Deleting that file before each later startCommand is what lets the next wait detect a fresh run.
 */
package com.dalratra.domniouz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    /** Waits, without running the main looper, until the timer task has checked the last region. */
    private static void awaitRun(File lastCheck) throws InterruptedException {
        // Polls at most 500 times, 20 ms apart, for about 10 seconds in all, and returns quietly
        // on timeout, leaving the failure to the assertions that follow.
        for (int i = 0; i < 500 && !lastCheck.exists(); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void eachRunFetchesAndPostsWhatIsNewerThanTheLastCheckOnce() throws Exception {
        Path data = Files.createTempDirectory("portal");
        // One hour ahead in UTC, so these items and the flash are newer than any cutoff taken
        // while the test runs.
        String later = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneOffset.UTC)
                .format(Instant.now().plusSeconds(3600));
        String news = "{\"region\": %d, \"id\": %d, \"date\": \"" + later + "\", \"origin\": \"o\", \"image\": \"guyane.png\","
                + " \"title\": \"[R] T\", \"description\": \"D\", \"link\": \"http://l\"}";
        // Region 8 gets ids 1, 2 and 4 and region 9 gets id 3; id 4 alone swaps the future date
        // for a fixed one.
        write(data.resolve("news.json").toFile(), "[" + String.format(news, 8, 1) + ", " + String.format(news, 8, 2) + ", "
                + String.format(news, 9, 3) + ", " + String.format(news, 8, 4).replace(later, "2026-01-01 00:00") + "]");
        write(data.resolve("notifications.json").toFile(),
                "[{\"id\": 7, \"region\": 0, \"date\": \"" + later + "\", \"title\": \"Flash\", \"body\": \"Un flash.\"}]");
        Process portal = AppHost.startPortal(data.toString());
        ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class).create();
        NotificationService service = controller.get();
        File dir = service.getDir("", Context.MODE_PRIVATE);
        // Per-region switches: region 8 is written as "true#" and region 9 as "false#", and the
        // second run posts nothing for region 9.
        write(new File(dir, "sendnotif_8.txt"), "true#");
        write(new File(dir, "sendnotif_9.txt"), "false#");
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        File lastCheck = new File(dir, "datetotcheck_38.txt");
        try {
            // The first run fetches and stores; its check takes "now" as the cutoff
            controller.startCommand(0, 1);
            awaitRun(lastCheck);
            AppHost.until(() -> "false".equals(service.readData3()));
            // The first run stores all three region 8 items, yet notification 7 stays unsent and
            // nothing is posted.
            assertEquals(3, service.db.getNews(8, 0, "5").size());
            assertEquals(0, service.db.getNotificationsWithId(7).getIssend());
            assertEquals(0, shadowOf(manager).size());

            // Removed so that awaitRun blocks until the next run writes it again.
            lastCheck.delete();
            controller.startCommand(0, 2);
            awaitRun(lastCheck);
            // The summary id is NOTIFICATION_ID plus the region, and its count of 2 leaves out
            // item 4.
            Notification summary = shadowOf(manager).getNotification(NotificationService.NOTIFICATION_ID + 8);
            assertEquals("Il y a 2 nouvelles actualités.", summary.extras.getString(Notification.EXTRA_TEXT));
            assertNull(shadowOf(manager).getNotification(NotificationService.NOTIFICATION_ID + 9));
            Notification flash = shadowOf(manager).getNotification(NotificationService.NOTIFICATION_ID);
            assertEquals("Flash", flash.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(1, service.db.getNotificationsWithId(7).getIssend());

            // Notification 7 is already marked sent, so a third run after clearing everything must
            // not post the flash again.
            manager.cancelAll();
            lastCheck.delete();
            controller.startCommand(0, 3);
            awaitRun(lastCheck);
            assertNull(shadowOf(manager).getNotification(NotificationService.NOTIFICATION_ID));
        } finally {
            controller.destroy();
            portal.destroy();
        }
    }

    @Test
    public void aFetchThatFailsOrBringsNoNewsStillEndsTheLoad() throws Exception {
        AppHost.reset(); // the portal can't be reached
        ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class).create();
        NotificationService service = controller.get();
        File lastCheck = new File(service.getDir("", Context.MODE_PRIVATE), "datetotcheck_38.txt");
        Path data = Files.createTempDirectory("portal");
        write(data.resolve("news.json").toFile(), "[]");
        write(data.resolve("notifications.json").toFile(), "[]");
        // Stays null until the portal starts, so the finally block destroys a process only if one
        // exists.
        Process portal = null;
        try {
            controller.startCommand(0, 1);
            awaitRun(lastCheck);
            AppHost.until(() -> "false".equals(service.readData3()));

            portal = AppHost.startPortal(data.toString());
            lastCheck.delete();
            controller.startCommand(0, 2);
            awaitRun(lastCheck);
            // Right after the run against the reachable but empty portal, the load flag is still
            // "true", and it must then fall back to "false".
            assertEquals("true", service.readData3());
            AppHost.until(() -> "false".equals(service.readData3()));
        } finally {
            controller.destroy();
            if (portal != null) {
                portal.destroy();
            }
        }
    }
}
