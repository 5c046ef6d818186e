package com.velvatra.android.pop.esclasses;

import android.app.Activity;

/**
 * Base of the windowless screens a notification opens; they show a message and finish.
 */
public class BaseNotifyActivity extends Activity {
}
