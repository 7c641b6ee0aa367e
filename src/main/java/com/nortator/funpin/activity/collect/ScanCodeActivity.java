/*
 * Reuses the QR scanning flow but returns the result to the caller instead of saving a note.
 */
package com.nortator.funpin.activity.collect;

import android.content.Intent;

public class ScanCodeActivity extends QrcodeActivity {
    @Override
    protected void onResultReady(String title, String html, String url) {
        Intent intent = new Intent();
        // Text over 2048 characters is cut to its first and last 1024 characters. For example,
        // 3000 characters keep indices 0–1023 and 1976–2999.
        intent.putExtra("com.extra.Funpin.QRCODE", html != null
                && html.length() > 2048 ? html.substring(0, 1024)
                + html.substring(html.length() - 1024) : html);
        setResult(RESULT_OK, intent);
        finish();
    }
}
