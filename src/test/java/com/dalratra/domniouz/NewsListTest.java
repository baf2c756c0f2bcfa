/*
 * Robolectric tests of the main news list. One drives synthetic touch gestures through the
 * pull-to-refresh list and counts the rows it shows. The other binds adapter rows directly while a
 * portal process serves images. Both read static fields on MainActivity.
 */
package com.dalratra.domniouz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    @Before
    public void reset() {
        AppHost.reset();
    }

    /** A finger pulling the list down by 290 pixels. */
    private static void pull(View list) {
        // All three events share one timestamp, and the gesture runs from y=10 through y=200 to
        // y=300, the 290 pixels named above.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    @Test
    public void pullingTheListDownShowsMoreStoredNewsAndHidesTheHeaderAgain() {
        AppHost.storeNews(8, 12, "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.pick(activity, 1);
        PullToRefreshListView list = MainActivity.listView;
        assertEquals(5, list.getAdapter().getCount() - list.getHeaderViewsCount());
        pull(list);
        // Runs the work the pull posted to the main looper, so the added rows exist before they
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("Titre 3", AppHost.text(9, R.id.titleListEvent));
        // HeaderViewListAdapter puts header views before data rows, so position 0 is the pull
        // header, whose first child must be hidden once the refresh ends.
        View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        assertEquals(View.GONE, ((ViewGroup) header).getChildAt(0).getVisibility());

        // A pull that starts below the top of the list only scrolls it
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pull(list);
        // The limit stays at the "10" set by the first pull, so the second gesture, begun with the
        // last row selected, loaded nothing more.
        assertEquals("10", MainActivity.limitNews);
    }

    /**
     * Gives the width of the row's loaded bitmap, or 0 while no drawable or bitmap is set; widths
     * 80 and 82 tell the two images apart.
     */
    private static int imageWidth(View row) {
        BitmapDrawable image = (BitmapDrawable) ((ImageView) row.findViewById(R.id.imgListEvent)).getDrawable();
        return image == null || image.getBitmap() == null ? 0 : image.getBitmap().getWidth();
    }

    @Test
    public void aRowShowsTheImageOfItsNewsEvenWhenItIsReused() throws Exception {
        Process portal = AppHost.startPortal(null);
        try {
            String images = System.getProperty("portal.url") + "images/";
            AppHost.storeNews(8, 1, images + "guadeloupe.png"); // 80 pixels wide
            AppHost.storeNews(10, 1, images + "guyane.png"); // 82 pixels wide
            AppHost.star(8);
            AppHost.star(10);
            // Not made visible: the list lays out no row, so no image is loaded before the test asks
            Robolectric.buildActivity(MainActivity.class).create().start().resume();
            shadowOf(Looper.getMainLooper()).idle();

            View first = MainActivity.newsAdapter.getView(1, null, MainActivity.listView);
            AppHost.until(() -> imageWidth(first) == 80);
            // A row reused for the cached Guadeloupe image while its Guyane image is still loading
            View reused = MainActivity.newsAdapter.getView(0, null, MainActivity.listView);
            // Rebinding the position-0 row to position 1 leaves the Guyane load started for it
            // still running.
            MainActivity.newsAdapter.getView(1, reused, MainActivity.listView);
            View other = MainActivity.newsAdapter.getView(0, null, MainActivity.listView);
            AppHost.until(() -> imageWidth(other) == 82);
            // The pause and idle let a late callback from the first Guyane load reach the reused
            // row, whose width must stay 80.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(80, imageWidth(reused));
        } finally {
            portal.destroy();
        }
    }
}
