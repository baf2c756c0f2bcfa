/*
 * Walks the drawer's sections over a database holding seven news of region 8 and two of region 9,
 * and checks titles, row counts, the favourites star and the notification switches. The app keeps
 * favourites and switches as small files in its private directory, pid_<region>.txt and
 * sendnotif_<region>.txt, which dir points at so the tests can read or write them.
 */
package com.dalratra.domniouz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private MainActivity activity;
    private File dir;

    @Before
    public void start() {
        AppHost.reset();
        AppHost.storeNews(8, 7, "");
        AppHost.storeNews(9, 2, "");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dir = activity.getDir("", Context.MODE_PRIVATE);
        // Lets the first section's work posted to the main looper run before a test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String noNews() {
        TextView noFavorites = (TextView) activity.findViewById(R.id.nofavorites);
        assertEquals(View.VISIBLE, noFavorites.getVisibility());
        return noFavorites.getText().toString();
    }

    @Test
    public void aRegionRowListsItsNewsNewestFirstLimitNewsAtATime() {
        // Row 1 is Guadeloupe, region 8; with limitNews at "5" from reset, seven stored news give
        // five rows, Titre 7 down to Titre 3, newest first, while row 5, Mayotte, has nothing
        // stored.
        AppHost.pick(activity, 1);

        assertEquals("Guadeloupe", activity.getSupportActionBar().getTitle());
        assertEquals(5, MainActivity.newsAdapter.getCount());
        assertEquals("Titre 7", AppHost.text(0, R.id.titleListEvent));
        assertEquals("Description 7", AppHost.text(0, R.id.infosListEvent));
        assertEquals("15/12/2026 - ORIG", AppHost.text(0, R.id.infossupp));
        assertEquals("Titre 3", AppHost.text(4, R.id.titleListEvent));

        AppHost.pick(activity, 5);
        assertEquals("Mayotte", activity.getSupportActionBar().getTitle());
        assertEquals("Aucune actualité disponible.", noNews());
    }

    @Test
    public void favouritesListTheStarredRegionsWithTheirNames() throws Exception {
        assertTrue(noNews().contains("aucune région dans vos favoris"));

        AppHost.storeNews(11, 1, "");
        AppHost.star(8);
        AppHost.star(11);
        AppHost.pick(activity, 0);

        // Region 11's news is dated 1101 s after the helper's base, later than region 8's 801 to
        // 807, so it heads the list; the eight favourite news are cut to five.
        assertEquals(5, MainActivity.newsAdapter.getCount());
        assertEquals("RÉUNION - Titre 1", AppHost.text(0, R.id.titleListEvent));
        assertEquals("GUADELOUPE - Titre 7", AppHost.text(1, R.id.titleListEvent));
    }

    @Test
    public void theStarFlipsTheRegionsFavouriteAndTheFavouritesFollow() throws Exception {
        AppHost.pick(activity, 2);
        ActionMenuItemView star = (ActionMenuItemView) activity.findViewById(R.id.action_example);
        assertEquals(android.R.drawable.star_big_on, shadowOf(star.getItemData().getIcon()).getCreatedFromResId());

        // The tap writes true# to region 9's file and swaps the icon; the favourites then hold
        // only Martinique's two news.
        star.performClick();

        assertEquals("true#", new String(Files.readAllBytes(new File(dir, "pid_9.txt").toPath())));
        assertEquals(android.R.drawable.star_big_off, shadowOf(star.getItemData().getIcon()).getCreatedFromResId());
        assertEquals("Votre modification a bien été prise en compte.", ShadowToast.getTextOfLatestToast());
        AppHost.pick(activity, 0);
        assertEquals(2, MainActivity.newsAdapter.getCount());
        assertEquals("MARTINIQUE - Titre 2", AppHost.text(0, R.id.titleListEvent));
    }

    @Test
    public void theNotificationSwitchesAreStoredAndShownAgain() throws Exception {
        AppHost.pick(activity, 7);
        assertEquals("Notifications", activity.getSupportActionBar().getTitle());
        Switch guadeloupe = (Switch) activity.findViewById(R.id.switch2);
        assertFalse(guadeloupe.isChecked());

        guadeloupe.performClick();
        assertEquals("true#", new String(Files.readAllBytes(new File(dir, "sendnotif_8.txt").toPath())));

        // Moving to another section and back rebuilds the switches, so their states come from the
        // stored files; switch2 is region 8's, and switch1 stays off.
        AppHost.pick(activity, 1);
        AppHost.pick(activity, 7);
        assertTrue(((Switch) activity.findViewById(R.id.switch2)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.switch1)).isChecked());
    }
}
