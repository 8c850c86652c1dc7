/*
 * Stand-in for the app runtime's WeChat sign-in and share callback (a sign-in service, not rebuilt
 * here): it takes the callback intent and finishes.
 */
package io.dcloud.share.mm;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
