package com.landerio.sitaralotto.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.landerio.sitaralotto.R;

import java.util.Objects;

/**
 * Shows the privacy policy, opened from the bet sheet's privacy row.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // Throws at once when the theme gives no action bar, because the up arrow needs one.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }
}
