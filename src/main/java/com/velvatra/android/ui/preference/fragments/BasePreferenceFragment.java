package com.velvatra.android.ui.preference.fragments;

import android.preference.PreferenceFragment;

/**
 * Base of the settings pages that PopPreferenceActivity shows.
 */
public class BasePreferenceFragment extends PreferenceFragment {
}
