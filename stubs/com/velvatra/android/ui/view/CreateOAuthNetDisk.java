/* Stand-in for a cloud provider's OAuth sign-in (an outside sign-in service that is not rebuilt): it signs nobody in. */
package com.velvatra.android.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class CreateOAuthNetDisk extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "Sign-in is not available", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
