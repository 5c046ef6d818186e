/*
 * Marks views that expose their confirm or add button as a TextView.
 */
package com.velvatra.android.view;

import android.widget.TextView;

public interface HasAddButton {
    TextView getAddButton();
}
