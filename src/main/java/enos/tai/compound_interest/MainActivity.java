/*
 * Hosts the navigation drawer and a container where the calculate, explain and privacy screens are
 * swapped in. onCreate wires the toolbar and drawer, hides menu entries by the locale's country,
 * opens the calculate screen, starts the ads SDK and reads the installed version code, which both
 * later steps need. checkLatestVersion then asks the backend for the newest version; a successful
 * answer stores the interstitial limit that CalculateFragment checks and may prompt an update.
 * showRecommendedAppDialog runs right after, without waiting for that answer, and uses
 * SettingPreferences to appear at most once per new version. Drawer items either replace the
 * fragment or leave for the store, a share chooser or another installed app.
 */
package enos.tai.compound_interest;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import enos.tai.compound_interest.libraries.AppHelper;
import enos.tai.compound_interest.libraries.RetrofitClient;
import enos.tai.compound_interest.models.ApiEndpointInterface;
import enos.tai.compound_interest.models.SettingPreferences;
import enos.tai.compound_interest.models.version.Version;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private FirebaseAnalytics analytics;
    /**
     * Stays 0 if the package lookup in onCreate fails, so any positive version from the backend
     * then counts as newer.
     */
    private int versionCode = 0;
    /**
     * Filled from the default locale in onCreate and used only to hide region-limited menu items.
     */
    private String countryCode = "";

    /**
     * Starting at 0 makes the first back press always show the quit hint, since the current time
     * is far above 3000 ms.
     */
    private long lastBackPressTime = 0;
    // Cancelled in onDestroy, so that no answer shows a dialog on a screen that is gone.
    private Call<Version> versionCall;
    // Shown at most once per newly installed app version
    private void showRecommendedAppDialog() {
        // For example, a stored value of 5 and an installed code of 6 run this block and store 6,
        // so the next launch skips it.
        if (versionCode > SettingPreferences.getInstance(this).getUpdateInfoVersion()) {
            // The dialog itself appears only when the suggested app is missing.
            if (!AppHelper.isAppInstalled(getApplicationContext(), "com.example.currency_discount_calculator")) {
                // Not cancelable, so it closes only through one of its two buttons.
                new android.support.v7.app.AlertDialog.Builder(MainActivity.this)
                        .setTitle(getResources().getString(R.string.app_recommended_title))
                        .setMessage(getResources().getString(R.string.app_recommended_content))
                        .setPositiveButton(getResources().getString(R.string.go_to_download), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    Intent openGooglePlayStoreIntent =
                                            new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("market://details?id=com.example.currency_discount_calculator"));
                                    startActivity(openGooglePlayStoreIntent);
                                    analytics.logEvent("App推薦下載出國購物計算機", null);
                                } catch (ActivityNotFoundException ex) {
                                    ex.printStackTrace();
                                    AppHelper.showMessage(getApplicationContext(), R.string.txt_no_google_play_store);
                                }
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .setCancelable(false)
                        .show();
            }
            // Stored even when the app was already installed, so each version runs this check once
            // whether or not a dialog was shown.
            SettingPreferences.getInstance(this).putUpdateInfoVersion(versionCode);
        }
    }
    private void checkLatestVersion() {
        // A new service proxy is created from the shared Retrofit client on each check.
        ApiEndpointInterface apiService = RetrofitClient.getRetrofit().create(ApiEndpointInterface.class);
        Call<Version> call = apiService.getVersion("android");
        // Kept so that onDestroy can cancel the request.
        versionCall = call;
        // enqueue returns at once; Retrofit later delivers the callbacks on the main thread, which
        // lets them build dialogs directly.
        call.enqueue(new Callback<Version>() {
            @Override
            public void onResponse(Call<Version> call, final Response<Version> response) {
                // Retrofit gives a null body for unsuccessful HTTP responses, so those are skipped
                // just like a status other than success.
                Version version = response.body();
                if (version != null) {
                    if (version.getStatus().equals("success")) {
                        // Written on every successful answer, before the version comparison, so
                        // CalculateFragment uses the new limit from its next calculation on.
                        SettingPreferences.getInstance(getApplicationContext()).putInterstitialLimit(version.getData().getInterstitialLimit());
                        // Only a strictly greater code prompts: an installed 12 with a backend 13
                        // shows the dialog, while 12 with 12 does not.
                        if (version.getData().getVersionCode() > versionCode) {
                            new AlertDialog.Builder(MainActivity.this)
                                    .setTitle(R.string.txt_update_dialog_title)
                                    .setMessage(R.string.txt_update_dialog_content)
                                    .setPositiveButton(R.string.txt_yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                Intent openGooglePlayStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.compound_interest"));
                                                startActivity(openGooglePlayStoreIntent);
                                            } catch (ActivityNotFoundException ex) {
                                                ex.printStackTrace();
                                                AppHelper.showMessage(getApplicationContext(), R.string.txt_no_google_play_store);
                                            }
                                        }
                                    }).setNegativeButton(R.string.txt_no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }
                    }
                }
            }

            // Network failures are ignored; the previously stored limit stays in effect and no
            // dialog appears.
            @Override
            public void onFailure(Call<Version> call, Throwable t) {

            }
        });
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The three screen cases each replace the container with a new fragment instance, so
        // values entered on a screen are not kept when switching. The other cases leave this
        // activity and keep the current fragment.
        switch (item.getItemId()) {
            case R.id.nav_calculate: {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.containerView, new CalculateFragment())
                        .commit();
                break;
            }
            case R.id.nav_explain: {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.containerView, new ExplainFragment())
                        .commit();
                break;
            }
            case R.id.nav_rate_this_app: {
                try {
                    Intent openGooglePlayStoreIntent =
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.example.compound_interest"));
                    startActivity(openGooglePlayStoreIntent);
                    // Logged after startActivity, so a failed launch skips the event.
                    analytics.logEvent("rate_this_app", null);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    AppHelper.showMessage(getApplicationContext(), R.string.txt_no_google_play_store);
                }
                break;
            }
            case R.id.nav_share_this_app: {
                // Shares the store's web link through a chooser.
                AppHelper.share(MainActivity.this,
                        getResources().getString(R.string.share_subject),
                        "https://play.google.com/store/apps/details?id=com.example.compound_interest",
                        getResources().getString(R.string.chooser_title));
                analytics.logEvent("share_this_app", null);
                break;
            }
            case R.id.nav_privacy_policy: {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.containerView, new PrivacyPolicyFragment())
                        .commit();
                break;
            }
            case R.id.nav_currency_discount_calculator: {
                // Same pattern in each app-link case below: launch the app if it is installed,
                // otherwise open its store page. An event is logged only when that page actually
                // opened.
                if (AppHelper.isAppInstalled(getApplicationContext(), "com.example.currency_discount_calculator")) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.example.currency_discount_calculator");
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(launchIntent);
                } else {
                    try {
                        Intent openGooglePlayStoreIntent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +"com.example.currency_discount_calculator"));
                        startActivity(openGooglePlayStoreIntent);
                        analytics.logEvent("下載出國購物計算機", null);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        AppHelper.showMessage(getApplicationContext(), R.string.txt_no_google_play_store);
                    }
                }
                break;
            }
            case R.id.nav_funny_words: {
                if (AppHelper.isAppInstalled(getApplicationContext(), "com.example.funnywords")) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.example.funnywords");
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(launchIntent);
                } else {
                    try {
                        Intent openGooglePlayStoreIntent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +"com.example.funnywords"));
                        startActivity(openGooglePlayStoreIntent);
                        analytics.logEvent("下載心靈毒雞湯", null);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        AppHelper.showMessage(getApplicationContext(), R.string.txt_no_google_play_store);
                    }
                }
                break;
            }
            case R.id.nav_oil: {
                if (AppHelper.isAppInstalled(getApplicationContext(), "com.example.oil")) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.example.oil");
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(launchIntent);
                } else {
                    try {
                        Intent openGooglePlayStoreIntent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +"com.example.oil"));
                        startActivity(openGooglePlayStoreIntent);
                        analytics.logEvent("下載油價小幫手", null);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        AppHelper.showMessage(getApplicationContext(), R.string.txt_no_google_play_store);
                    }
                }
                break;
            }
            case R.id.nav_fix_income_stocks: {
                if (AppHelper.isAppInstalled(getApplicationContext(), "com.example.fix_income_stocks")) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.example.fix_income_stocks");
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(launchIntent);
                } else {
                    try {
                        Intent openGooglePlayStoreIntent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +"com.example.fix_income_stocks"));
                        startActivity(openGooglePlayStoreIntent);
                        analytics.logEvent("下載定存股合理價與風險試算", null);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        AppHelper.showMessage(getApplicationContext(), R.string.txt_no_google_play_store);
                    }
                }
                break;
            }
            case R.id.nav_etf_helper: {
                if (AppHelper.isAppInstalled(getApplicationContext(), "com.example.etfhelper")) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.example.etfhelper");
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(launchIntent);
                } else {
                    try {
                        Intent openGooglePlayStoreIntent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +"com.example.etfhelper"));
                        startActivity(openGooglePlayStoreIntent);
                        analytics.logEvent("下載台股ETF折溢價查詢", null);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        AppHelper.showMessage(getApplicationContext(), R.string.txt_no_google_play_store);
                    }
                }
                break;
            }
        }
        // Runs after every case, including ids not listed, and returning true marks the tapped
        // item as selected.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }
    // A second back press within 3 seconds quits the app
    @Override
    public void onBackPressed() {
        // For example, a press at 10000 ms after a last press at 0 shows the hint and stores
        // 10000; a press at 11500 is 1500 ms later and quits. A gap of exactly 3000 ms also quits.
        if (System.currentTimeMillis() - lastBackPressTime > 3000) {
            Toast.makeText(getApplicationContext(), R.string.txt_press_back_again_to_quit, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            // finish() alone would only close this activity; System.exit also ends the process.
            System.exit(0);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the menu is filtered below; the country stays fixed for this activity's
        // lifetime.
        countryCode = Locale.getDefault().getCountry();
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle ties the toolbar's drawer icon to the drawer, and syncState sets its initial
        // look.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Region-specific app links: items 2-4 only in TW, item 1 only in TW and CN
        if (!countryCode.equals("TW")) {
            // Items are found by position, not id, inside the submenu of the sixth top-level menu
            // entry. Reordering the menu resource therefore changes which items get hidden.
            navigationView.getMenu().getItem(5)
                    .getSubMenu().getItem(2).setVisible(false);
            navigationView.getMenu().getItem(5)
                    .getSubMenu().getItem(3).setVisible(false);
            navigationView.getMenu().getItem(5)
                    .getSubMenu().getItem(4).setVisible(false);
            if (!countryCode.equals("CN")) {
                navigationView.getMenu().getItem(5)
                        .getSubMenu().getItem(1).setVisible(false);
            }
        }
        // The listener is registered first, then the handler is called directly so the calculate
        // screen loads at start, matching the checked item.
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.nav_calculate);
        onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_calculate));

        // Starts the Mobile Ads SDK for the app.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        // Assigned after the startup navigation call; the calculate branch never logs events, so
        // it does not need analytics yet.
        analytics = FirebaseAnalytics.getInstance(this);

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // On NameNotFoundException, versionCode keeps its initial 0.
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Both calls below compare against versionCode, so they must come after it is read.
        checkLatestVersion();

        showRecommendedAppDialog();
    }
    @Override
    protected void onDestroy() {
        if (versionCall != null) versionCall.cancel();
        super.onDestroy();
    }
}
