package com.dalratra.domniouz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    private MainActivity activity;
    private WebView webView;
    private View bar;

    @Before
    public void openTheSecondArticle() {
        AppHost.reset();
        AppHost.storeNews(8, 3, "");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.pick(activity, 1);
        PullToRefreshListView list = MainActivity.listView;
        // The shadow clicks raw ListView positions, which count the header, while
        // PullToRefreshListView hands on the position minus the header count; adding it lands on
        // adapter row 1.
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + 1);
        webView = (WebView) activity.findViewById(R.id.webviews);
        bar = activity.findViewById(R.id.barUnder);
    }

    @Test
    public void aTappedRowOpensItsPageAndBackReturnsToTheList() {
        assertEquals(View.INVISIBLE, MainActivity.listView.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals("8-802.aspx", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        // Robolectric's WebView loads nothing, so the end of the page is signalled by hand; the
        // bar stays hidden until then.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "8-802.aspx");
        assertEquals(View.VISIBLE, bar.getVisibility());

        ((ViewGroup) bar).getChildAt(0).performClick(); // Retour
        assertEquals(View.VISIBLE, MainActivity.listView.getVisibility());
        assertEquals(View.INVISIBLE, webView.getVisibility());

        shadowOf(MainActivity.listView).performItemClick(MainActivity.listView.getHeaderViewsCount() + 1);
        // The first back press leaves the article for the list without finishing; only a second
        // one, with the list showing, finishes the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, MainActivity.listView.getVisibility());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareOffersTheTitleAndLinkOfTheOpenArticle() {
        ((ViewGroup) bar).getChildAt(1).performClick(); // Partager

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Partager avec", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Titre 2 - Via DOMNIOUZ - http://www.news-portal.example/8-2", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
