/*
 * Builds the Info tab's fragment. Creating it sets the host activity's title to R.string.info, and
 * its view is inflated from the about layout.
 */
package org.ralteto.de.lobgesangwjg;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The Info tab: a short text about the app.
 */
public class AboutUsFragment extends Fragment {

    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.info);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With false the new view is returned and the fragment manager attaches it; with true,
        // inflate would return the container itself instead.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}
