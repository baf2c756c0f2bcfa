/*
 * MainActivity is a news reader whose navigation drawer picks a section; each section maps to a
 * numeric category id (pid) and is shown by a PlaceholderFragment. That fragment inflates one of
 * three screens: a splash while the local DB has no news for category 8, a page of notification
 * switches for drawer position 7, or a pull-to-refresh list of news that opens an article in a
 * WebView when tapped. The activity and the static nested fragment share state through static
 * fields such as db, pid, selected, limitNews, pidList, listView, webView and newsAdapter.
 * Favorites and notification choices are stored per pid as small "true#" or "false#" files in an
 * app-private directory. onCreate must open db and fill the favorites before any section fragment
 * builds its list.
 */
package com.dalratra.domniouz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dalratra.domniouz.middleware.Middleware;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * The drawer fragment reports taps through onNavigationDrawerItemSelected; the nested fragment
 * reaches the activity's state through the static fields below.
 */
public class MainActivity extends ActionBarActivity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Static so that the static PlaceholderFragment can query it; opened in onCreate and closed in
     * onDestroy.
     */
    public static DB db;
    public Middleware mw;
    /**
     * Set by the list's item click just before the article opens; partageThis reads it, so sharing
     * needs an article to have been opened first.
     */
    public static News newsSelected;
    /**
     * Kept as text because it is passed straight to the DB queries. It starts at "5" and only the
     * pull-to-refresh handler changes it, raising it by 5 each time.
     */
    public static String limitNews = "5";
    /**
     * Id of the last news item in the most recent list built by setNewsToList.
     */
    public static int lastId = 0;
    /**
     * 0 is the favorites section; drawer positions 1 to 6 set 8, 9, 10, 11, 12 and 38.
     */
    public static int pid = 0;
    /**
     * Filled by setFavorites: the first numfavorites slots hold favorite pids as strings and the
     * rest stay null.
     */
    public static String[] pidList = null;
    /**
     * Zero-based drawer position; 0 and 7 get the menu without the star, and 7 shows the
     * notification switches.
     */
    public static int selected = 0;
    public static int numfavorites = 0;
    public static PullToRefreshListView listView;
    public static ArrayAdapter<News> newsAdapter;
    public static WebView webView;
    /**
     * True while an article is visible in the WebView. webView and barButton are assigned in the
     * item click before this becomes true, so the back paths can use them.
     */
    public static Boolean webviewIsLoad = false;
    public static RelativeLayout barButton;
    public String server = "www.actu-outremer.example";
    public String login;
    public String password;
    /**
     * Connection state read once in onCreate; it decides whether the first load or endSplash runs.
     */
    public Boolean isInternet = false;
    public boolean isConnected = false;
    public NetworkChangeReceiver receiver;
    public MainActivity ma = this;

    /**
     * Looked up in onCreate; endSplashSync reads its drawer list and current position.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title. For use in
     * {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;
    /**
     * Starts loading in onCreate; the handler shows it when message 1 arrives, 3000 ms later.
     */
    private InterstitialAd mInterstitial;


    /**
     * While an article is open, Back closes the WebView and the bar under it and shows the list
     * again, and the activity stays open. Otherwise Back does its default action.
     */
    @Override
    public void onBackPressed() {
        if (webviewIsLoad == true) {
            webviewIsLoad = false;
            webView.setVisibility(View.INVISIBLE);
            barButton.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Performs the same switch from article back to list as onBackPressed does, but does not test
     * webviewIsLoad first.
     */
    public void backToList(View v){
        webviewIsLoad = false;
        webView.setVisibility(View.INVISIBLE);
        barButton.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    public void partageThis(View v){
        String tempTitle = newsSelected.getTitle();
        // Drops everything up to "] " from the title, so "[Guyane] Titre" becomes "Titre". When
        // there is no ']', indexOf returns -1 and only the first character is dropped; a title that
        // ends before that point gives "".
        tempTitle = tempTitle.substring(Math.min(tempTitle.indexOf("]") + 2, tempTitle.length()));
        // A plain-text ACTION_SEND shown in a chooser, so the user picks the app that receives the
        // shared text.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, tempTitle + " - Via DOMNIOUZ - " + newsSelected.getLink());
        startActivity(Intent.createChooser(i, "Partager avec"));
    }

    public DB getDb(){
        return db;
    }

    private void syncdata() throws ClientProtocolException, IOException, InterruptedException, ExecutionException, JSONException {
        mw.getNews(0, false);
    }

    /**
     * Message code for the repeating drawer refresh; code 1 shows the interstitial.
     */
    private static final int STOPSPLASH = 0;
    /**
     * Delay in ms between drawer refreshes, which endSplash and the handler both pass to
     * endSplashSync.
     */
    private static final long SPLASHTIME = 5000;
    /**
     * Created while the activity object is built on the main thread, so its messages run on the UI
     * thread and may touch views.
     */
    private Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STOPSPLASH:
                    endSplashSync((int)SPLASHTIME);
                    break;
                case 1:
                    mInterstitial.show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Puts the fragment for the current drawer selection into the container and starts the drawer
     * refresh loop. onCreate calls it when the DB already holds news.
     */
    public void endSplash() {
        System.out.println("infos=>endSplash");
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Section numbers are 1-based because onSectionAttached subtracts 1 to index the drawer
        // titles.
        fragmentManager.beginTransaction()
                .replace(R.id.container, PlaceholderFragment.newInstance(selected + 1))
                .commit();
        endSplashSync((int)SPLASHTIME);
    }

    public void endSplashSync (int mtime) {
        // Each call posts another STOPSPLASH message, and handling that message calls this method
        // again. The drawer adapter is therefore rebuilt every mtime ms until onDestroy removes the
        // pending message.
        NavDrawerListAdapter adapter = mNavigationDrawerFragment.setDrawerAdaptater();
        mNavigationDrawerFragment.mDrawerListView.setAdapter(adapter);
        // Marks the drawer's current position as checked in the list that now uses the new
        // adapter.
        mNavigationDrawerFragment.mDrawerListView.setItemChecked(mNavigationDrawerFragment.mCurrentSelectedPosition, true);
        System.out.println("infos=>endSplashSync");
        Message msg = new Message();
        msg.what = STOPSPLASH;
        splashHandler.sendMessageDelayed(msg, mtime);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStop in onStop so the analytics tracker sees when this activity is
        // visible.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onResume() {
        // Asks for NotificationService on every resume; if the service is already running, Android
        // only delivers another start request to it.
        super.onResume();
        System.out.println("infos=>onResume");
        Intent intent = new Intent(this, NotificationService.class);
        startService(intent);
    }

    private static AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Create an ad.
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId(getResources().getString(R.string.ad_unit_id));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial ad.
        mInterstitial.loadAd(adRequest);
        // Message code 1 makes the handler show the interstitial 3000 ms from now.
        Message msg = new Message();
        msg.what = 1;
        splashHandler.sendMessageDelayed(msg, 3000);

        // The DB must be open before setFavorites, the drawer or any fragment view reads it.
        db = new DB(this);
        db.open();
        mw = new Middleware(this);
        mTitle = getTitle();
        // Fills pidList and numfavorites before the drawer is set up, so the favorites list has
        // them when a section is built.
        setFavorites();

        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        // permitAll removes StrictMode's thread checks for the main thread, so disk or network
        // work done there is not flagged. This runs only on SDK levels above 9.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        //Vérification de la connexion internet.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered for connectivity broadcasts here and unregistered in onDestroy.
        receiver = new NetworkChangeReceiver(this);
        registerReceiver(receiver, filter);
        isInternet = receiver.isNetworkAvailable(this);
        System.out.println("infos=>isInternet" + isInternet);

        // With no connection this method commits no section fragment and starts no load.
        if (isInternet) {
            // An empty result for category 8 is taken to mean that the DB has no news yet;
            // onCreateView uses the same test to show the splash layout. Only then is the first
            // load started, and its exceptions are just printed.
            if (db.getNews(8, 0, MainActivity.limitNews).size() == 0) {
                System.out.println("infos=>initBD");
                try {
                    // On initie la récupération des données
                    mw.getNews(0, true);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                System.out.println("infos=>notInitDb");
                endSplash();


            }
        }
    }

    public void setFavorites() {
        // The same six category ids that drawer positions 1 to 6 set as pid.
        int[] aPID = {8, 9, 10, 11, 12, 38};
        // Rebuilt from the files on every call. For example, if only pid_9 and pid_12 hold
        // "true#", pidList becomes {"9","12",null,null,null,null} and numfavorites is 2.
        pidList = new String[6];
        numfavorites = 0;
        for (int i = 0; i < aPID.length; i++) {
            if (readData(aPID[i])) {
                pidList[numfavorites] = aPID[i] + "";
                System.out.println("numfavorites array=>" + aPID[i]);
                numfavorites++;
            }
        }
        System.out.println("numfavorites=>" + numfavorites);
    }

    // La méthode est appelée à la sélection d'une nouvelle position du menu
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Position 0 maps to pid 0 and positions 1 to 6 map to the category ids. Position 7 or
        // higher matches no case, so pid keeps its previous value. Example: position 3 gives case
        // 4 and pid 10.
        selected = position;
        switch (selected + 1) {
            case 1:
                pid = 0;
                break;
            case 2:
                pid = 8;
                break;
            case 3:
                pid = 9;
                break;
            case 4:
                pid = 10;
                break;
            case 5:
                pid = 11;
                break;
            case 6:
                pid = 12;
                break;
            case 7:
                pid = 38;
                break;
        }
        // Reread before the new fragment builds its list, so the favorites section sees choices
        // made since the last refresh.
        setFavorites();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, PlaceholderFragment.newInstance(position + 1))
                .commit();
    }

    /**
     * number is 1-based, so section 1 takes title index 0. The title reaches the action bar only
     * when restoreActionBar runs from onCreateOptionsMenu.
     */
    public void onSectionAttached(int number) {
        String[] navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        //Changement du titre de l'Activité.
        mTitle = navMenuTitles[number - 1];
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }

    public void afficherMessage(String message) {
        // Uses the application context, so the toast does not depend on the activity's window.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu and title are set only while the drawer is closed; otherwise the default
        // handling runs.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            if(selected == 0 || selected == 7){
                getMenuInflater().inflate(R.menu.splashscreen, menu);
            }
            else {
                getMenuInflater().inflate(R.menu.main, menu);
                //Utiliser pour modifier le bouton d'action
                MenuItem item = menu.findItem(R.id.action_example);
                // A favorite shows star_big_off and a non-favorite shows star_big_on.
                // onOptionsItemSelected sets the same icons after it toggles the file.
                if (readData(pid)) {
                    item.setIcon(android.R.drawable.star_big_off);
                } else {
                    item.setIcon(android.R.drawable.star_big_on);
                }
                setFavorites();
            }
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        } else if (id == R.id.action_example) {
            // Flips the favorite file for the current pid. Example: pid 10 is a favorite, so
            // pid_10.txt becomes "false#", the icon turns star_big_on, and setFavorites then
            // removes "10" from pidList.
            if (readData(pid)) {
                item.setIcon(android.R.drawable.star_big_on);
                writeData(pid, "false" + "#");
            } else {
                item.setIcon(android.R.drawable.star_big_off);
                writeData(pid, "true" + "#");
            }
            afficherMessage("Votre modification a bien été prise en compte.");
            setFavorites();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call and db.open in onCreate; the drawer refresh and the
        // interstitial that onCreate posted end with the activity.
        splashHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
        db.close();
    }


    /**
     * Writes st to pid_<pid>.txt in the app-private directory that getDir returns.
     * FileOutputStream without append truncates the file, so it holds only st afterwards. Failures
     * are only printed, and the caller is not told.
     */
    public void writeData(int pid, String st) {
        File newfile = null;
        BufferedWriter writer = null;
        try {
            File dir = getDir("", Context.MODE_PRIVATE);
            newfile = new File(dir.getAbsolutePath() + File.separator + "pid_" + pid + ".txt");
            newfile.createNewFile();
            //On crée l'objet "writer" qui permet d'écrire dans le fichier
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newfile)));
            writer.write(st);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                // On ferme le writer
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A missing or unreadable file leaves the text empty, and an empty text counts as not
     * favorite. Lines are joined with no separator before parsing.
     */
    public boolean readData(int pid) {
        BufferedReader input = null;
        String monText = "";
        File dir = getDir("", Context.MODE_PRIVATE);
        File newfile = new File(dir.getAbsolutePath() + File.separator + "pid_" + pid + ".txt");
        if (newfile.exists()) {
            try {
                input = new BufferedReader(new InputStreamReader(new FileInputStream(newfile)));
                // On crée un objet StringBuffer qui va nous permettre de récupérer le texte du fichier
                StringBuffer buffer = new StringBuffer();
                String ligne;
                //On transfert chaque ligne du fichier dans la chaîne de caractère "ligne"...
                while ((ligne = input.readLine()) != null)
                    //...La chaîne de caractère est ajouté dans le buffer...
                    buffer.append(ligne);
                //...Puis est transformé en String pour le transmettre à notre méthode d'extraction.
                monText = buffer.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    // On ferme l'input
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return extractData(monText);
    }

    /**
     * Takes the text before the last '#' and returns true only if that text is exactly "true".
     * Example: "true#" has '#' at index 4, so substring(0,4) is "true" and the result is true.
     * With no '#', coupure stays 0, the substring is "" and the result is false.
     */
    private boolean extractData(String st) {
        System.out.println("extractData=>" + st);
        int coupure = 0;
        if (!st.equals("")) {
            for (int i = 0; i < st.length(); i++) {
                if ('#' == st.charAt(i)) {
                    coupure = i;
                }
                if (';' == st.charAt(i)) {

                }
            }

            if ("true".equals(st.substring(0, coupure))) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";


        /**
         * The section number goes in the arguments bundle, so a fragment that the framework
         * recreates still has it for onAttach.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The framework needs a public no-argument constructor to recreate the fragment.
         */
        public PlaceholderFragment() {
        }

        /**
         * Sets the article WebView's client and settings, then loads url. The item click must
         * assign the static webView and barButton before this call.
         */
        final void startWebView(String url) {
            //Create new webview Client to show progress dialog
            //When opening a url or click on link
            webView.setWebViewClient(new WebViewClient() {
                // Non-null only while a dialog is showing. It is shared by both callbacks of this
                // client, so repeated link loads reuse one dialog.
                ProgressDialog progressDialog;
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The action bar under the article appears only after a page finishes loading.
                    MainActivity.barButton.setVisibility(View.VISIBLE);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                //override shouldOverrideUrlLoading method
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links open in the same WebView; returning true tells the WebView that the
                    // host handled the navigation. The first load comes from loadUrl below and
                    // shows no dialog.
                    view.loadUrl(url);
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(PlaceholderFragment.this.getActivity());
                        progressDialog.setMessage("Chargement en cours...");
                        progressDialog.show();
                    }
                    return true;
                }


            });
            //set property of webview
            final WebSettings webSettings = webView.getSettings();
            // JavaScript is on. Overview mode with a wide viewport scales the page to fit the
            // screen width.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            //load url in webview
            webView.loadUrl(url);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // The news list layout is the default; the two branches below replace it.
            View mRootView = inflater.inflate(R.layout.fragment_main, container, false);



            System.out.println("numnews => " + db.getNews(8, 0, limitNews).size());
            final View rootView;
            // Same empty test as in onCreate: with no news for category 8 yet, the section shows
            // the splash layout.
            if(db.getNews(8, 0, limitNews).size() == 0){
                mRootView = inflater.inflate(R.layout.splashscreen, container, false);
                rootView = mRootView;
            } else if (selected == 7) {
                mRootView = inflater.inflate(R.layout.admin_notifications, container, false);
                // The switch ids are not in pid order: switch2 holds 8, switch1 holds 9, and
                // switch3 to switch6 hold 10, 11, 12 and 38.
                final Switch notifGuadeloupe = (Switch) mRootView.findViewById(R.id.switch2);
                final Switch notifMartinique = (Switch) mRootView.findViewById(R.id.switch1);
                final Switch notifGuyane = (Switch) mRootView.findViewById(R.id.switch3);
                final Switch notifReunion = (Switch) mRootView.findViewById(R.id.switch4);
                final Switch notifMayotte = (Switch) mRootView.findViewById(R.id.switch5);
                final Switch notifCulture = (Switch) mRootView.findViewById(R.id.switch6);
                System.out.println("ReadData Guadeloupe =>" + readData2(8));
                System.out.println("ReadData Martinique =>" + readData2(9));
                System.out.println("ReadData Guyane =>" + readData2(10));
                System.out.println("ReadData Reunion =>" + readData2(11));
                System.out.println("ReadData Mayotte =>" + readData2(12));
                System.out.println("ReadData Culture =>" + readData2(38));
                // Each switch starts from its sendnotif file; a missing file means off.
                notifGuadeloupe.setChecked(readData2(8));
                notifMartinique.setChecked(readData2(9));
                notifGuyane.setChecked(readData2(10));
                notifReunion.setChecked(readData2(11));
                notifMayotte.setChecked(readData2(12));
                notifCulture.setChecked(readData2(38));
                // A Switch changes its checked state before the click listener runs, so isChecked
                // is the new state, and it is written as "true#" or "false#".
                notifGuadeloupe.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if(notifGuadeloupe.isChecked()){
                            writeData2(8, "true#");
                        } else {
                            writeData2(8, "false#");
                        }
                        System.out.println("ReadData Guadeloupe after ReadData =>" + readData2(8));
                    }
                });
                // Same rule as above, for pid 9.
                notifMartinique.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if(notifMartinique.isChecked()){
                            writeData2(9, "true#");
                        } else {
                            writeData2(9, "false#");
                        }
                        System.out.println("ReadData Martinique after ReadData =>" + readData2(9));
                    }
                });
                // Same rule, for pid 10.
                notifGuyane.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if(notifGuyane.isChecked()){
                            writeData2(10, "true#");
                        } else {
                            writeData2(10, "false#");
                        }
                        System.out.println("ReadData Guyane after ReadData =>" + readData2(10));
                    }
                });
                // Same rule, for pid 11.
                notifReunion.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if(notifReunion.isChecked()){
                            writeData2(11, "true#");
                        } else {
                            writeData2(11, "false#");
                        }
                        System.out.println("ReadData Reunion after ReadData =>" + readData2(11));
                    }
                });
                // Same rule, for pid 12.
                notifMayotte.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if(notifMayotte.isChecked()){
                            writeData2(12, "true#");
                        } else {
                            writeData2(12, "false#");
                        }
                        System.out.println("ReadData Mayotte after ReadData =>" + readData2(12));
                    }
                });
                // Same rule, for pid 38.
                notifCulture.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if(notifCulture.isChecked()){
                            writeData2(38, "true#");
                        } else {
                            writeData2(38, "false#");
                        }
                        System.out.println("ReadData Culture after ReadData =>" + readData2(38));
                    }
                });
                rootView = mRootView;
            } else {
                rootView = mRootView;
                // Stored in the static field so that onBackPressed and backToList can show the
                // list again.
                listView = (PullToRefreshListView) rootView.findViewById(R.id.listNews);

                // Builds newsAdapter, which must exist before the setAdapter call at the end of
                // this branch.
                setNewsToList(rootView);

                listView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // On capture l'actualité sur laquelle le clic a été effectué
                        listView.setVisibility(View.INVISIBLE);
                        // The WebView and bar are taken from this fragment's view, so the static
                        // fields point at the views of the section being shown.
                        webView = (WebView) rootView.findViewById(R.id.webviews);
                        webView.setVisibility(View.VISIBLE);
                        barButton = (RelativeLayout) rootView.findViewById(R.id.barUnder);
                        newsSelected = newsAdapter.getItem(position);
                        // The URL is the category id and news id joined by '-', with ".aspx"
                        // added. Example: category 8 and id 1234 give "8-1234.aspx".
                        String url = newsSelected.getIdCat() + "-" + newsSelected.getId() + ".aspx";
                        startWebView(url);
                        // Set after the load starts, so that Back now returns to the list.
                        webviewIsLoad = true;
                    }
                });
                listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // DB takes the limit as text, so the new value is built as a string. Each
                        // pull shows up to five more news. The list is rebuilt, and the new adapter
                        // must be set before onRefreshComplete hides the header.
                        limitNews = (Integer.parseInt(limitNews) + 5) + "";
                        setNewsToList(rootView);
                        listView.setAdapter(newsAdapter);
                        listView.onRefreshComplete();
                    }
                });
                listView.setOnScrollListener(new OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }
                    @Override
                    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Only logs. Example: when 3 is the first visible item and 2 items are
                        // visible, "5" matches the default limitNews.
                        if(limitNews.equals(visibleItemCount + firstVisibleItem + "")){
                            System.out.println("enable footer listview =>"+limitNews);
                        }
                    }
                });
                listView.setAdapter(newsAdapter);
            }
            return rootView;
        }

        public PlaceholderFragment getMyInstance(){
            return this;
        }

        public void afficherMessage2() {
            Toast.makeText(getActivity(), "Votre modification a bien été prise en compte.", Toast.LENGTH_LONG).show();
        }

        /**
         * Chooses the query and rebuilds newsAdapter; callers must set the new adapter on the list
         * themselves.
         */
        public void setNewsToList(View rootView){
            String type = "list";
            ArrayList<News> v;
            // The favorites section merges news from every favorite pid and uses the "listF"
            // adapter type. With no favorites it falls back to a plain query for pid 0.
            if(pid == 0 && numfavorites > 0){
                v = db.getFavoritesNews(pidList, 0, limitNews);
                type = "listF";
            }else{
                v = db.getNews(pid, 0, limitNews);
            }
            TextView noFavorites = (TextView) rootView.findViewById(R.id.nofavorites);
            // A local lookup in rootView; in the list branch it finds the same list the static
            // field holds.
            PullToRefreshListView listView = (PullToRefreshListView) rootView.findViewById(R.id.listNews);
            if(v.size() > 0) {
                // With at least one item, the message is hidden and the last item's id is kept.
                lastId = v.get(v.size() - 1).getId();
                noFavorites.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
            } else {
                noFavorites.setVisibility(View.VISIBLE);
                // An empty category shows a short notice; the favorites section explains how
                // favorites work instead.
                if(pid > 0){
                    noFavorites.setText("Aucune actualité disponible.");
                } else {
                    noFavorites.setText("Cette zone vous permet d'afficher les actualités de vos régions favorites depuis votre dernière visite. Vous n'avez actuellement aucune région dans vos favoris.");
                }
                listView.setVisibility(View.INVISIBLE);
            }
            newsAdapter = new NewsAdapter(type, getActivity(), android.R.layout.simple_list_item_1, v);
        }

        @Override
        public void onAttach(Activity activity) {
            // Fragments built by newInstance always carry the argument, so the activity can pick
            // the title for this section.
            super.onAttach(activity);
            ((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
        }


        /**
         * Same file format as writeData, but uses the sendnotif_ prefix for the notification
         * choices. It needs getActivity, so the fragment must be attached.
         */
        public void writeData2(int pid, String st) {
            File newfile = null;
            BufferedWriter writer = null;
            try {
                File dir = getActivity().getDir("", Context.MODE_PRIVATE);
                newfile = new File(dir.getAbsolutePath() + File.separator + "sendnotif_" + pid + ".txt");
                newfile.createNewFile();
                //On crée l'objet "writer" qui permet d'écrire dans le fichier
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newfile)));
                writer.write(st);
                System.out.println("WriteData sendnotif after ReadData => " + st);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    // On ferme le writer
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Reads sendnotif_<pid>.txt the same way readData reads the favorite files. A missing file
         * gives false.
         */
        public boolean readData2(int pid) {
            BufferedReader input = null;
            String monText = "";
            File dir = getActivity().getDir("", Context.MODE_PRIVATE);
            File newfile = new File(dir.getAbsolutePath() + File.separator + "sendnotif_" + pid + ".txt");
            if (newfile.exists()) {
                try {
                    input = new BufferedReader(new InputStreamReader(new FileInputStream(newfile)));
                    // On crée un objet StringBuffer qui va nous permettre de récupérer le texte du fichier
                    StringBuffer buffer = new StringBuffer();
                    String ligne;
                    //On transfert chaque ligne du fichier dans la chaîne de caractère "ligne"...
                    while ((ligne = input.readLine()) != null)
                        //...La chaîne de caractère est ajouté dans le buffer...
                        buffer.append(ligne);
                    //...Puis est transformé en String pour le transmettre à notre méthode d'extraction.
                    monText = buffer.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (input != null) {
                        // On ferme l'input
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return extractData2(monText);
        }

        /**
         * Same rule as extractData: true only when the text before the last '#' is exactly "true",
         * so "false#" and text without '#' both give false.
         */
        private boolean extractData2(String st) {
            System.out.println("extracteData Notification after ReadData => " + st);
            int coupure = 0;
            if (!st.equals("")) {
                for (int i = 0; i < st.length(); i++) {
                    if ('#' == st.charAt(i)) {
                        coupure = i;
                    }
                    if (';' == st.charAt(i)) {

                    }
                }

                if ("true".equals(st.substring(0, coupure))) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }
}
