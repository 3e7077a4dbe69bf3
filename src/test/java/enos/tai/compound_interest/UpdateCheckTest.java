/*
 * Robolectric tests of how the app handles the backend's version answer at start-up, and of the
 * recommended-app dialog. A MockWebServer plays the backend: its URL goes into the backend.url
 * property before the activity starts, the test waits for the app's request, then queues the
 * answer and idles the main looper so the Retrofit callback runs. The last two tests queue no
 * answer and check the once-per-version recommendation instead.
 */
package enos.tai.compound_interest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import enos.tai.compound_interest.models.SettingPreferences;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Clearing the property keeps later tests in the same JVM from using the URL of a server
        // that has been shut down.
        System.clearProperty("backend.url");
        server.shutdown();
    }

    // Starts the app against a backend that gives this answer, and waits for the answer to arrive.
    private MainActivity startWithAnswer(int code, String body) throws Exception {
        return startWithAnswer(code, body, false);
    }

    private MainActivity startWithAnswer(int code, String body, boolean quitBeforeTheAnswer) throws Exception {
        System.setProperty("backend.url", server.url("/api/").toString());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // takeRequest returns null if no request arrives within five seconds, which fails the
        // test; the path shows the platform query appended under /api/.
        assertEquals("/api/version?platform=android", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // Destroying the activity before the answer is queued lets a test see what happens when an
        // answer reaches a screen that is gone.
        if (quitBeforeTheAnswer) controller.pause().stop().destroy();
        // The server holds the request until its answer is queued.
        server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
        // Ten rounds of a 100 ms sleep followed by an idle give the answer time to arrive on the
        // network thread and the callback, posted to the main looper, time to run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        return controller.get();
    }

    private static String latest(int versionCode, int interstitialLimit) {
        return "{\"status\":\"success\",\"data\":{\"versionCode\":" + versionCode
                + ",\"interstitialLimit\":" + interstitialLimit + "}}";
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogAndStoresTheLimit() throws Exception {
        // Version code 2 is newer than the installed code 1, so the update dialog shows, and the
        // limit 7 replaces the default 5.
        MainActivity activity = startWithAnswer(200, latest(2, 7));
        assertEquals(7, SettingPreferences.getInstance(activity).getInterstitialLimit());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.txt_update_dialog_title), shadowOf(dialog).getTitle().toString());
        // The positive button opens this app's store page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("market://details?id=com.example.compound_interest",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void anEqualVersionOrAFailedAnswerShowsNoUpdate() throws Exception {
        MainActivity activity = startWithAnswer(200, "{\"status\":\"fail\"}");
        startWithAnswer(500, latest(2, 7));
        // A fail status and a 500 answer both leave the limit at its default of 5.
        assertEquals(5, SettingPreferences.getInstance(activity).getInterstitialLimit());
        startWithAnswer(200, latest(1, 7));
        // An answer with the same version code 1 still stores its limit of 7 but, like the two
        // before it, shows no update dialog.
        assertEquals(7, SettingPreferences.getInstance(activity).getInterstitialLimit());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anAnswerAfterTheScreenIsGoneShowsNoDialog() throws Exception {
        startWithAnswer(200, latest(2, 7), true);
        // An answer that arrives after the activity is destroyed shows no update dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theCurrencyAppIsRecommendedOncePerVersion() {
        MainActivity activity = MainActivityTest.start();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.app_recommended_content),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog cannot be dismissed by cancelling, only by one of its buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("market://details?id=com.example.currency_discount_calculator",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Handling the dialog records version 1, so a later start of the same version does not
        // recommend again.
        assertEquals(1, SettingPreferences.getInstance(activity).getUpdateInfoVersion());

        MainActivityTest.start();
        // The second start adds no dialog: only the first start's dialog is in the shown list.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noRecommendationWhenTheCurrencyAppIsInstalled() {
        PackageInfo currency = new PackageInfo();
        currency.packageName = "com.example.currency_discount_calculator";
        // Installing the currency package in the shadow package manager makes the app's installed
        // check find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(currency);
        MainActivity activity = MainActivityTest.start();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // Even with no dialog shown, version 1 is recorded as handled.
        assertEquals(1, SettingPreferences.getInstance(activity).getUpdateInfoVersion());
    }
}
