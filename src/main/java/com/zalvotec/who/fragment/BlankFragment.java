package com.zalvotec.who.fragment;

import androidx.fragment.app.Fragment;

/**
 * Empty page for the centre "voiceRoom" tab; tapping that tab opens a voice room instead of
 * showing a page.
 */
public class BlankFragment extends Fragment {

    public static BlankFragment newInstance() {
        return new BlankFragment();
    }
}
