/*
 * Robolectric tests of the main screen: the toolbar and drawer, the screen each drawer item puts
 * in the container, the store and share intents it starts, the companion-app items shown per
 * region, and the double-back quit. The static helpers start, tap and screen are also called from
 * the other test classes, so changing them changes those tests too. After each tap the main looper
 * is idled, so posted fragment transactions and drawer work finish before anything is asserted.
 */
package enos.tai.compound_interest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.SuperscriptSpan;
import android.view.Gravity;
import android.view.Menu;
import android.widget.TextView;

import java.security.Permission;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * setup takes the activity through create, start, resume and visible, so the first screen and
     * any dialog shown at start already exist when it returns.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Taps a drawer item through NavigationView's own menu, as a user's tap does.
    static void tap(MainActivity activity, int id) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item's selection listener just as a tap on the menu
        // does.
        navigationView.getMenu().performIdentifierAction(id, 0);
        shadowOf(getMainLooper()).idle();
    }

    static Fragment screen(MainActivity activity) {
        // The fragment currently in the container is the screen the user sees.
        return activity.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    private static Intent started(MainActivity activity) {
        // Each call takes the next started intent off the recorded queue, so consecutive calls see
        // successive starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startsOnTheCalculatorWithTheToolbarAsActionBar() {
        MainActivity activity = start();
        assertEquals("Calculate", activity.getTitle().toString());
        assertTrue(screen(activity) instanceof CalculateFragment);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Calculate", toolbar.getTitle().toString());
        // The drawer toggle puts its icon on the toolbar.
        assertTrue(toolbar.getNavigationIcon() != null);
    }

    @Test
    public void drawerItemsReplaceTheScreenAndCloseTheDrawer() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation leaves the drawer fully open before the tap, so any later
        // state change comes from the tap.
        drawer.openDrawer(Gravity.START, false);
        // A one-element array lets the anonymous listener record the last state the drawer
        // reports.
        final int[] drawerState = {DrawerLayout.STATE_IDLE};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerState[0] = newState;
            }
        });
        tap(activity, R.id.nav_privacy_policy);
        assertTrue(screen(activity) instanceof PrivacyPolicyFragment);
        assertEquals("Privacy policy", activity.getTitle().toString());
        // The policy layout's first child is the TextView that holds the policy string.
        TextView policy = (TextView) ((android.view.ViewGroup) screen(activity).getView()).getChildAt(0);
        assertEquals(activity.getString(R.string.privacy_policy), policy.getText().toString());
        // The drawer slides shut.
        assertEquals(DrawerLayout.STATE_SETTLING, drawerState[0]);

        tap(activity, R.id.nav_explain);
        assertTrue(screen(activity) instanceof ExplainFragment);
        assertEquals("Explain", activity.getTitle().toString());
        tap(activity, R.id.nav_calculate);
        assertTrue(screen(activity) instanceof CalculateFragment);
    }

    @Test
    public void explainSuperscriptsTheExponentAndGoesToTheCalculator() {
        MainActivity activity = start();
        tap(activity, R.id.nav_explain);
        assertEquals("Period", superscript(activity));
        activity.findViewById(R.id.btnGoToCalculate).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(screen(activity) instanceof CalculateFragment);
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // Reaching the calculator from the explain screen also checks its drawer item, so the
        // drawer matches the screen shown.
        assertTrue(navigationView.getMenu().findItem(R.id.nav_calculate).isChecked());
    }

    @Test
    @Config(qualifiers = "zh")
    public void explainSuperscriptsTheChineseExponent() {
        MainActivity activity = start();
        tap(activity, R.id.nav_explain);
        assertEquals("期數", superscript(activity));
    }

    private static String superscript(MainActivity activity) {
        Spanned formula = (Spanned) ((TextView) activity.findViewById(R.id.tvCompoundInterestFormula)).getText();
        // Takes the first superscript span in the formula and returns the text it covers, which is
        // the exponent word.
        SuperscriptSpan span = formula.getSpans(0, formula.length(), SuperscriptSpan.class)[0];
        return formula.subSequence(formula.getSpanStart(span), formula.getSpanEnd(span)).toString();
    }

    @Test
    public void rateThisAppOpensTheStoreOrSaysThereIsNone() {
        MainActivity activity = start();
        tap(activity, R.id.nav_rate_this_app);
        assertEquals("market://details?id=com.example.compound_interest", started(activity).getDataString());

        // checkActivities(true) makes starting an intent with no matching activity throw, as on a
        // device without a store; the app then shows the no-store toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap(activity, R.id.nav_rate_this_app);
        assertEquals(activity.getString(R.string.txt_no_google_play_store), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareThisAppOpensAChooser() {
        MainActivity activity = start();
        tap(activity, R.id.nav_share_this_app);
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the title passed to AppHelper.share, and the wrapped send intent
        // carries the subject and the store link.
        assertEquals("Share this app with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.compound_interest",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void companionAppsLaunchWhenInstalledElseOpenTheStore() {
        // The Taiwan locale is set first because every companion item shows only there (see
        // companionAppsShowByRegion).
        Locale.setDefault(Locale.TAIWAN);
        MainActivity activity = start();
        int[] items = {R.id.nav_currency_discount_calculator, R.id.nav_funny_words, R.id.nav_oil,
                R.id.nav_fix_income_stocks, R.id.nav_etf_helper};
        String[] packages = {"com.example.currency_discount_calculator", "com.example.funnywords",
                "com.example.oil", "com.example.fix_income_stocks", "com.example.etfhelper"};
        for (int i = 0; i < items.length; i++) {
            tap(activity, items[i]);
            // With none of the companion apps installed, each item opens its own store page.
            assertEquals("market://details?id=" + packages[i], started(activity).getDataString());
        }

        ComponentName launcher = new ComponentName("com.example.oil", "com.example.oil.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // An activity with a MAIN/LAUNCHER filter in the oil package makes that app count as
        // installed and launchable, so the item starts its launcher activity instead of the store.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        tap(activity, R.id.nav_oil);
        assertEquals(launcher, started(activity).getComponent());

        shadowOf(activity.getApplication()).checkActivities(true);
        tap(activity, R.id.nav_funny_words);
        assertEquals(activity.getString(R.string.txt_no_google_play_store), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void companionAppsShowByRegion() {
        // Each digit is one companion item in menu order, 1 when visible: Taiwan shows all five,
        // China the first two, Japan only the first.
        assertEquals("11111", visibleCompanions(Locale.TAIWAN));
        assertEquals("11000", visibleCompanions(Locale.CHINA));
        assertEquals("10000", visibleCompanions(Locale.JAPAN));
    }

    private static String visibleCompanions(Locale locale) {
        // The default locale is set before the activity starts, so it is in place while the drawer
        // menu is built.
        Locale.setDefault(locale);
        NavigationView navigationView = start().findViewById(R.id.nav_view);
        // Item 5 of the drawer menu is the group whose submenu holds the companion apps.
        Menu companions = navigationView.getMenu().getItem(5).getSubMenu();
        String visible = "";
        for (int i = 0; i < companions.size(); i++) {
            visible += companions.getItem(i).isVisible() ? "1" : "0";
        }
        return visible;
    }

    @Test
    public void backTwiceWithinThreeSecondsQuits() {
        MainActivity activity = start();
        activity.onBackPressed();
        // The first press only warns with a toast and leaves the activity running.
        assertEquals("Press back again to quit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // System.exit would end the test JVM: refuse it here, and see that it was asked for.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
            // Reaching this line means the second press returned without asking to exit.
            throw new AssertionError("the second press did not quit");
        } catch (SecurityException expected) {
            // finish is called before System.exit is asked for, so the activity is already
            // finishing when the exception arrives.
            assertTrue(activity.isFinishing());
        } finally {
            // Restoring no manager in finally lets the later tests and the JVM exit normally
            // whatever happened above.
            System.setSecurityManager(null);
        }
    }
}
