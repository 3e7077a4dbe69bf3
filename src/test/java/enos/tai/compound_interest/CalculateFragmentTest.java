/*
 * Robolectric tests that drive the calculator screen through its three fields and button, then
 * read the result views, the latest toast and the stored interstitial counter. Each test starts a
 * fresh MainActivity through MainActivityTest.start and reads the app's SettingPreferences for it,
 * so the counter and limit seen are the ones the fragment writes.
 */
package enos.tai.compound_interest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import enos.tai.compound_interest.models.SettingPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculateFragmentTest {
    private MainActivity activity;
    private SettingPreferences settings;

    @Before
    public void setUp() {
        activity = MainActivityTest.start();
        settings = SettingPreferences.getInstance(activity);
    }

    /**
     * Fills all three fields before clicking, so every case goes through the same click handler a
     * user reaches.
     */
    private void calculate(String principal, String rate, String duration) {
        ((EditText) activity.findViewById(R.id.etPrincipal)).setText(principal);
        ((EditText) activity.findViewById(R.id.etRate)).setText(rate);
        ((EditText) activity.findViewById(R.id.etDuration)).setText(duration);
        activity.findViewById(R.id.btnCalculate).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void calculatesSimpleAndCompoundTotalsAndCopiesThePeriod() {
        calculate("1000", "5", "2");
        // Simple: 1000 × (1 + 0.05 × 2) = 1,100.00; compound: 1000 × 1.05² = 1,102.50; the
        // difference is 2.50, shown with two decimals and a thousands separator.
        assertEquals("1,100.00", text(R.id.tvSimpleInterest));
        assertEquals("1,102.50", text(R.id.tvCompoundInterest));
        assertEquals("2.50", text(R.id.tvDifference));

        ((Spinner) activity.findViewById(R.id.spnPeriod)).setSelection(1);
        // The selection listener may run from a posted message, so the main looper is idled before
        // the period label is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("Months", text(R.id.tvPeriod));
    }

    @Test
    public void anEmptyOrUnreadableFieldShowsTheRequiredToastAndComputesNothing() {
        // Each row makes one field unreadable: empty, a lone dot, a lone minus sign, or a duration
        // of eleven nines.
        String[][] inputs = {{"", "5", "2"}, {"1000", "", "2"}, {"1000", "5", ""},
                {".", "5", "2"}, {"1000", "-", "2"}, {"1000", "5", "99999999999"}};
        for (String[] input : inputs) {
            // Resetting first makes the latest toast the one raised by this case alone.
            ShadowToast.reset();
            calculate(input[0], input[1], input[2]);
            assertEquals(activity.getString(R.string.txt_required), ShadowToast.getTextOfLatestToast());
            assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
            assertEquals("", text(R.id.tvSimpleInterest));
            // A rejected input must not count toward the next interstitial, so the counter stays
            // at 0.
            assertEquals(0, settings.getInterstitialCounter());
        }
    }

    @Test
    public void theInterstitialShowsAtTheLimitAndTheCounterStartsAgain() {
        CalculateFragment fragment = (CalculateFragment) MainActivityTest.screen(activity);
        // With a limit of 2, the second calculation is the one that reaches the limit.
        settings.putInterstitialLimit(2);
        calculate("1000", "5", "2");
        // After one calculation the counter is 1 and an interstitial is already loaded, waiting to
        // be shown.
        assertEquals(1, settings.getInterstitialCounter());
        assertTrue(fragment.interstitialAd.isLoaded());
        calculate("1000", "5", "2");
        // Showing uses the loaded interstitial up, and the next one is loaded.
        assertTrue(fragment.interstitialAd.isLoaded());
        // Reaching the limit sets the counter back to 0, so the next cycle counts from the start.
        assertEquals(0, settings.getInterstitialCounter());
    }
}
