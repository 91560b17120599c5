package com.jallaren.antivirus.sdcard.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telromex.antivirus.R;

/**
 * Safe result of the SD-card scan; opened from the virus list (from_virus_fragmet) once no threat
 * is left.
 */
public class SdCardSafeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sdcard_safe_fragment, container, false);
        // With no arguments or no key, the plain safe text is shown. The key must be spelled
        // exactly as the sender writes it.
        boolean fromVirusList = getArguments() != null && getArguments().getBoolean("from_virus_fragmet", false);
        ((TextView) view.findViewById(R.id.sdcard_safe_title)).setText(
                fromVirusList ? R.string.sdcard_safe_cleaned : R.string.sdcard_safe);
        return view;
    }
}
