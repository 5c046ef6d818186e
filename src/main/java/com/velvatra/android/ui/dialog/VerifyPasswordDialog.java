/*
 * Asks for the app password and compares it with the one stored in AppSettings, keeping one dialog
 * in a static instance. getInstance reuses the instance while it is showing and otherwise builds a
 * new one. The caller then sets a result listener and any dismiss listeners before show. A correct
 * entry marks the password as verified on FexApplication, reports true and dismisses. A wrong or
 * empty entry clears the field and reports false, and only the success path dismisses the dialog.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class VerifyPasswordDialog {
    /**
     * Holds the dialog and its context until it is replaced by getInstance or cleared by
     * clearInstance.
     */
    private static VerifyPasswordDialog instance;
    private BaseDialog dialog;
    private PasswordResultListener listener;
    private Context mContext;
    private List<DialogInterface.OnDismissListener> mDismissListenerList = new ArrayList<>();

    public interface PasswordResultListener {
        void onResult(boolean verified);
    }

    public enum DialogType  {
        START,
        NETWORK,
        HIDELIST
    }

    /**
     * While the existing dialog is showing, only a START request retitles it; a NETWORK or
     * HIDELIST request returns it with its current title.
     */
    public static VerifyPasswordDialog getInstance(Context context, DialogType type) {
        if (instance == null || !instance.dialog.isShowing()) {
            instance = new VerifyPasswordDialog(context, type);
        } else if (type == DialogType.START) {
            instance.updateTitle(type);
        }
        return instance;
    }

    private VerifyPasswordDialog(Context context, DialogType type) {
        this.mContext = context;
        createDialog();
        updateTitle(type);
    }

    /**
     * The next getInstance call builds a fresh dialog even if the old one is still showing.
     */
    public static void clearInstance() {
        instance = null;
    }

    private void updateTitle(DialogType type) {
        // NETWORK gets input_password_string; START and HIDELIST both get lbl_input_password.
        if (type == DialogType.NETWORK) {
            this.dialog.setTitle(R.string.input_password_string);
        } else
            this.dialog.setTitle(R.string.lbl_input_password);
    }

    private void createDialog() {
        View contentView = ThemedLayoutInflater.wrap(this.mContext).inflate(R.layout.net_pincode, null);
        TextView passwordLabel = (TextView) contentView.findViewById(R.id.pincode_new_passwd_txt);
        final EditText passwordEdit = (EditText) contentView.findViewById(R.id.pincode_new_passwd);
        // The shared PIN layout is reduced to a single password field by hiding the old-password,
        // confirm and username rows and the field's label.
        contentView.findViewById(R.id.pincode_old_passwd_row).setVisibility(View.GONE);
        contentView.findViewById(R.id.pincode_confirm_passwd_row).setVisibility(View.GONE);
        contentView.findViewById(R.id.pincode_username_row).setVisibility(View.GONE);
        passwordLabel.setVisibility(View.GONE);
        BaseDialog.DialogBuilder dialogBuilder = new BaseDialog.DialogBuilder(this.mContext).setTitle(R.string.input_password_string).setContentView(contentView);
        dialogBuilder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                String inputPassword = passwordEdit.getText().toString();
                String savedPassword = AppSettings.getInstance().getPassword();
                // Empty input is always rejected, whatever is stored.
                if (inputPassword == null || inputPassword.length() == 0 || !inputPassword.equals(savedPassword)) {
                    ToastUtils.show(VerifyPasswordDialog.this.mContext, R.string.msg_wrong_password, Toast.LENGTH_LONG);
                    passwordEdit.setText("");
                    if (VerifyPasswordDialog.this.listener != null) {
                        VerifyPasswordDialog.this.listener.onResult(false);
                    }
                } else {
                    FexApplication.getInstance().setPasswordVerified(true);
                    if (VerifyPasswordDialog.this.listener != null) {
                        VerifyPasswordDialog.this.listener.onResult(true);
                    }
                    dialogInterface.dismiss();
                }
            }
        });
        dialogBuilder.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                dialogInterface.dismiss();
            }
        });
        this.dialog = dialogBuilder.create();
        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog, and returning false lets the default key handling
                // still run.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        // Keeps the soft keyboard visible while the dialog is shown.
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        this.dialog.setCanceledOnTouchOutside(false);
    }

    public void setListener(PasswordResultListener listener) {
        this.listener = listener;
    }

    /**
     * Each call appends to the list and installs one dispatcher that calls every listener in the
     * order they were added. An exception in one listener stops the ones after it. Listeners are
     * never removed, so they accumulate for as long as this instance is reused.
     */
    public void addDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mDismissListenerList.add(onDismissListener);
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    for (DialogInterface.OnDismissListener mDismissListener : VerifyPasswordDialog.this.mDismissListenerList) {
                        mDismissListener.onDismiss(dialog);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void show() {
        // Guarded so that repeated calls on a dialog that is already showing do nothing.
        if (!this.dialog.isShowing()) {
            this.dialog.show();
        }
    }
}
