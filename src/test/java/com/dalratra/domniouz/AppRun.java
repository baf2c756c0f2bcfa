package com.dalratra.domniouz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host here, Robolectric (not named like a test: only -Dtest=AppRun runs it).
 * With the portal replacement started by {@code python3 stubs/portal/portal.py 8080}:
 * {@code mvn -B test -Dtest=AppRun -Dportal.url=http://localhost:8080/}
 * It builds MainActivity as the launcher does, lets its first fetch land, starts the
 * NotificationService that onResume asked for, prints what the screen shows and the
 * notifications posted, and ends.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.until(() -> MainActivity.listView != null);
        System.out.println("== " + activity.getSupportActionBar().getTitle());
        TextView noNews = (TextView) activity.findViewById(R.id.nofavorites);
        if (noNews.getVisibility() == View.VISIBLE) {
            System.out.println(noNews.getText());
        }
        for (int i = 0; i < MainActivity.newsAdapter.getCount(); i++) {
            System.out.println(AppHost.text(i, R.id.titleListEvent) + " | " + AppHost.text(i, R.id.infossupp));
        }

        NotificationService service = Robolectric.buildService(NotificationService.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 1).get();
        File lastCheck = new File(service.getDir("", Context.MODE_PRIVATE), "datetotcheck_38.txt");
        AppHost.until(lastCheck::exists);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("== notifications posted: " + shadowOf(manager).size());
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println(notification.extras.getString(Notification.EXTRA_TITLE) + " | "
                    + notification.extras.getString(Notification.EXTRA_TEXT));
        }
        service.onDestroy();
    }
}
