/*
 * Keeps the list of server types and their display labels, shows a single-choice dialog for them,
 * and reports the pick to a listener.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.file.explorer.es.cleaner.manager.R;

class ServerTypeSelector {
    public boolean enabled = true;
    private Context context;
    private OnTypeSelectedListener listener;
    public String[] labels = null;
    private int selectedIndex = 0;
    private int selectedType = 0;
    /**
     * Parallel to labels: index i of types pairs with index i of labels, so both arrays must keep
     * the same order and length.
     */
    public int[] types = null;

    public interface OnTypeSelectedListener {
        void onTypeSelected(int type, String label);
    }

    public ServerTypeSelector(Context context, int type, OnTypeSelectedListener listener) {
        this.context = context;
        this.selectedType = type;
        this.listener = listener;
        this.types = new int[]{1, 2, 3, 4};
        this.labels = new String[]{"http(" + context.getString(R.string.indicator_web) + ")", "file(" + context.getString(R.string.location_local) + ")", "https(" + context.getString(R.string.indicator_web) + ")", "samba(" + context.getString(R.string.location_lan) + ")"};
    }

    /**
     * Linear search for the array index of a type; an unknown type returns 0, so its label falls
     * back to the first entry, http.
     */
    public int indexOfType(int type) {
        int i = 0;
        while (true) {
            int[] typeArray = this.types;
            if (i >= typeArray.length) {
                return 0;
            }
            if (type == typeArray[i]) {
                return i;
            }
            i++;
        }
    }

    public String labelForType(int type) {
        return this.labels[indexOfType(type)];
    }

    public void showTypeDialog() {
        // Marks the current type as checked; a tap updates the stored index and type, notifies the
        // listener if one is set, then closes the picker.
        new BaseDialog.DialogBuilder(this.context).setTitle(R.string.action_select).setSingleChoiceItems(this.labels, indexOfType(this.selectedType), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ServerTypeSelector.this.selectedIndex = which;
                ServerTypeSelector.this.selectedType = ServerTypeSelector.this.types[ServerTypeSelector.this.selectedIndex];
                if (ServerTypeSelector.this.listener != null) {
                    ServerTypeSelector.this.listener.onTypeSelected(ServerTypeSelector.this.selectedType, ServerTypeSelector.this.labels[ServerTypeSelector.this.selectedIndex]);
                }
                dialog.dismiss();
            }
        }).show();
    }
}
