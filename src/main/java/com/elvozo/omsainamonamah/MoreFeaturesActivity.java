package com.elvozo.omsainamonamah;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen that the More button opens.
 */
public class MoreFeaturesActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_features);
    }
}
