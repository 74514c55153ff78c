/*
 * A stateless support fragment whose view is the fragment_wordsearch layout, inflated without
 * attaching it to the container, which the framework attaches itself.
 */
package com.belritro.wordsearch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belritro.wordsearch.hindi.R;

public class WordSearchActivityFragment extends Fragment {

    public WordSearchActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wordsearch, container, false);
    }
}
