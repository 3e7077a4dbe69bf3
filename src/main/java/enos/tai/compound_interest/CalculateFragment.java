/*
 * Shows a form that takes an amount, a percentage rate and a whole number of periods. Each valid
 * button press writes both growth totals and their gap into three text views. onCreate prepares
 * analytics, the banner request and an interstitial, and it runs before onCreateView, whose
 * initViews binds the views and listeners and loads the banner. Each valid calculation raises a
 * counter kept in SettingPreferences; once that counter reaches the stored limit and an
 * interstitial is ready, the ad is shown, a new one is requested and the counter goes back to
 * zero. The spinner only copies its chosen label into a text view and takes no part in the maths.
 */
package enos.tai.compound_interest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import enos.tai.compound_interest.models.SettingPreferences;

import java.text.DecimalFormat;

public class CalculateFragment extends Fragment {
    private EditText principalInput;
    private EditText rateInput;
    private EditText durationInput;
    /**
     * Results of the latest valid calculation; only the click listener writes them.
     */
    private double principal;
    private double rate;
    private int duration;
    private double simpleInterest;
    private double compoundInterest;
    private double difference;
    private Button calculateButton;
    private FirebaseAnalytics analytics;
    InterstitialAd interstitialAd;

    /**
     * Rejects empty fields and text that does not parse as a number, such as "." alone.
     */
    private boolean validateInputs() {
        if (principalInput.getText().toString().equals("")) return false;
        if (rateInput.getText().toString().equals("")) return false;
        if (durationInput.getText().toString().equals("")) return false;
        try {
            Double.valueOf(principalInput.getText().toString());
            Double.valueOf(rateInput.getText().toString());
            // Parsing the duration as an int means "2.5", or a value past 2147483647, makes the
            // method return false, although the other two fields accept decimals.
            Integer.valueOf(durationInput.getText().toString());
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
    ArrayAdapter<CharSequence> periodAdapter;
    private AdView adView;
    private AdRequest adRequest;
    private Spinner periodSpinner;
    private TextView periodText;
    private TextView simpleInterestText;
    private TextView compoundInterestText;
    private TextView differenceText;
    /**
     * Copies the chosen period label into periodText; when nothing is selected, the old label
     * stays.
     */
    private AdapterView.OnItemSelectedListener periodSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            periodText.setText(periodAdapter.getItem(i));
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    /**
     * Builds a fresh request for each load. It is called once in onCreate and again right after
     * every show, so that a later isLoaded check can pass.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }
    private View.OnClickListener calculateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (validateInputs()) {
                // The pattern groups thousands and keeps two decimals, so 1628.8946 prints as
                // 1,628.89.
                DecimalFormat decimalFormat = new DecimalFormat(",##0.00");
                principal = Double.valueOf(principalInput.getText().toString());
                // The rate field holds a percentage, so 5 becomes 0.05.
                rate = Double.valueOf(rateInput.getText().toString()) / 100;
                duration = Integer.valueOf(durationInput.getText().toString());
                // Both values are totals that include the principal, not just the interest. For
                // 1000 at 5 for 10, this line gives 1000 × 1.5 = 1500.00 and the next gives 1000 ×
                // 1.05^10 ≈ 1628.89, a difference of 128.89.
                simpleInterest = principal * (1 + rate * duration);
                compoundInterest = principal * Math.pow(1 + rate, duration);
                difference = compoundInterest - simpleInterest;
                simpleInterestText.setText(decimalFormat.format(simpleInterest));
                compoundInterestText.setText(decimalFormat.format(compoundInterest));
                differenceText.setText(decimalFormat.format(difference));
                // Counts only valid calculations; the counter lives in preferences, so it carries
                // over between screens and launches.
                SettingPreferences.getInstance(getActivity()).putInterstitialCounter(SettingPreferences.getInstance(getActivity()).getInterstitialCounter() + 1);
                analytics.logEvent("單利複利試算", null);
                // Show an interstitial once enough calculations have been made
                if (SettingPreferences.getInstance(getActivity()).getInterstitialCounter() >= SettingPreferences.getInstance(getActivity()).getInterstitialLimit()) {
                    // If no ad has loaded yet, the counter is left at or above the limit, so the
                    // next calculation tries again.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        loadInterstitialAd();
                        // Reset only after an ad was actually shown.
                        SettingPreferences.getInstance(getActivity()).putInterstitialCounter(0);
                    }
                }
            } else {
                // Invalid input changes no result and leaves the counter alone.
                Toast toast = Toast.makeText(getActivity(), R.string.txt_required, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }
        }
    };
    private void initViews(View v) {
        adView = (AdView) v.findViewById(R.id.adView);
        periodSpinner = (Spinner) v.findViewById(R.id.spnPeriod);
        periodText = (TextView) v.findViewById(R.id.tvPeriod);
        simpleInterestText = (TextView) v.findViewById(R.id.tvSimpleInterest);
        compoundInterestText = (TextView) v.findViewById(R.id.tvCompoundInterest);
        differenceText = (TextView) v.findViewById(R.id.tvDifference);
        principalInput = (EditText) v.findViewById(R.id.etPrincipal);
        rateInput = (EditText) v.findViewById(R.id.etRate);
        durationInput = (EditText) v.findViewById(R.id.etDuration);
        calculateButton = (Button) v.findViewById(R.id.btnCalculate);

        periodAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.period, android.R.layout.simple_spinner_item);
        periodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        periodSpinner.setAdapter(periodAdapter);
        periodSpinner.setOnItemSelectedListener(periodSelectedListener);
        calculateButton.setOnClickListener(calculateClickListener);
        // Uses the adRequest field, which is built in onCreate() and not here.
        adView.loadAd(adRequest);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreate has already run by this point, so adRequest is built before initViews hands it
        // to the banner.
        View v = inflater.inflate(R.layout.fragment_calculate, container, false);
        initViews(v);
        return v;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.lbl_calculate));
        analytics = FirebaseAnalytics.getInstance(getActivity());
        adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        loadInterstitialAd();
    }
    @Override
    public void onResume() {
        super.onResume();
        // adView is null until onCreateView has run, hence the null checks in each lifecycle
        // method.
        if (adView != null) adView.resume();
    }
    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }
    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }
}
