/*
 * A drawer screen that inflates the privacy policy layout and, as the fragment is created, sets
 * the host activity's title to the privacy policy label.
 */
package enos.tai.compound_interest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the app's privacy policy text.
 */
public class PrivacyPolicyFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot returns the inflated view unattached, leaving it to the
        // fragment manager to add it to the container.
        return inflater.inflate(R.layout.fragment_privacy_policy, container, false);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.lbl_privacy_policy));
    }
}
