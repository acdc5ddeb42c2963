/*
 * Shows the app's preference screen. onCreate puts one SettingsFragment over the whole content
 * area, and the fragment builds its preferences from the settings XML resource.
 */
package com.belvalio.alvinai;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

/** The settings that AppSettings reads, with their defaults. */
public class AlvinSettingsActivity extends AppCompatActivity
{
    public static class SettingsFragment extends PreferenceFragmentCompat
    {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
        {
            setPreferencesFromResource(R.xml.settings, rootKey);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // one only on a fresh start keeps a second copy from stacking on top.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
