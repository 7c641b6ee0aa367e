/*
 * Activity that only runs the base onCreate and sets no layout.
 */
package com.nortator.funpin.Clipboard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ClipboardActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
