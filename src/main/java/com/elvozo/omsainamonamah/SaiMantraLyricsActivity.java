package com.elvozo.omsainamonamah;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the mantra's lyrics, in English transliteration and in Hindi.
 */
public class SaiMantraLyricsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sai_mantra_lyrics);
    }
}
