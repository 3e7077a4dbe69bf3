/*
 * Shows the compound interest formula with its exponent raised, a banner ad and a button that
 * jumps to the calculate screen. onCreate builds the ad request, which initViews, called from
 * onCreateView, then loads into the banner.
 */
package enos.tai.compound_interest;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ExplainFragment extends Fragment {
    private AdView adView;
    private AdRequest adRequest;
    private TextView formulaText;
    private Button goToCalculateButton;
    private View.OnClickListener goToCalculateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Requires the host to be MainActivity. It marks the calculate drawer item checked and
            // calls the activity's navigation handler directly, which puts a new CalculateFragment
            // in place of this one and closes the drawer.
            NavigationView navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);
            navigationView.setCheckedItem(R.id.nav_calculate);
            ((MainActivity)getActivity()).onNavigationItemSelected(
                    navigationView.getMenu().findItem(R.id.nav_calculate));
        }
    };
    private void initViews(View v) {
        adView = (AdView) v.findViewById(R.id.adView);
        formulaText = (TextView) v.findViewById(R.id.tvCompoundInterestFormula);
        goToCalculateButton = (Button) v.findViewById(R.id.btnGoToCalculate);
        // Superscript the exponent of the formula; its position depends on the text's language
        SpannableString spannableString = new SpannableString(formulaText.getText());
        // The offsets are character positions in each language's formula string resource, and each
        // end must not exceed the text length or setSpan throws. Editing that text means updating
        // these numbers; for example, 49 to 55 raises six characters.
        if ("zh".equals(getActivity().getResources().getConfiguration().locale.getLanguage())){
            spannableString.setSpan(new SuperscriptSpan(), 23, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            spannableString.setSpan(new SuperscriptSpan(), 49, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The span lives on the copy, so the copy has to be set back for the superscript to
        // appear.
        formulaText.setText(spannableString);
        goToCalculateButton.setOnClickListener(goToCalculateClickListener);
        adView.loadAd(adRequest);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_explain, container, false);
        initViews(v);
        return v;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.lbl_explain));
        adRequest = new AdRequest.Builder().build();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }
    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }
    @Override
    public void onDestroy() {
        // adView stays null if the view was never created, so each lifecycle call checks it first.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }
}
