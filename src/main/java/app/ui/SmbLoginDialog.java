/*
 * Collects a user name and password for a network location and folds them into the location's
 * path. It may store that path as a saved server, then hands the credentials to a
 * CredentialsListener. The constructor inflates the form and attaches confirmListener to the OK
 * button. Confirming validates the name, encodes both values, rewrites the saved-server entry in
 * AppSettings, notifies the listener and dismisses.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.app.unlock.UnlockUtils;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.dialog.MacHelpDialog;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.fs.impl.adb.AdbUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmbLoginDialog extends BaseDialog {
	private String lastHost = null;
	private TextView descriptionView = null;
	private TextView macHintView = null;
	private EditText usernameField = null;
	private EditText passwordField = null;
	private CheckBox anonymousCheck = null;
	private CheckBox saveCheck = null;
	Context context = null;
	/**
	 * Confirm rewrites this path with credentials and uses it as the saved-server key, while
	 * address only feeds the title; the two-argument constructor makes both the same.
	 */
	String host;
	String address;
	protected CredentialsListener listener = null;

	public static final Map<Long, SmbLoginDialog> instances = new HashMap<Long, SmbLoginDialog>();

	private CompoundButton.OnCheckedChangeListener anonymousListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Disabling the fields keeps whatever text they hold, and confirm still reads it.
			if (anonymousCheck.isChecked()) {
				usernameField.setEnabled(false);
				passwordField.setEnabled(false);
			} else {
				usernameField.setEnabled(true);
				passwordField.setEnabled(true);
			}
		}

	};

	public SmbLoginDialog(Context context, String host) {
		this(context, host, host);
	}

	public SmbLoginDialog(Context context, String host, String address) {
		super(context);
		this.context = context;
		this.host = host;
		this.address = address;

		setTitle(context.getText(R.string.progress_connecting_to) + " " + PathUtils.removeUserInfo(address));

		LayoutInflater inflater = ThemedLayoutInflater.wrap(context);
		View content = inflater.inflate(R.layout.new_username_pasword, null);
		setContentView(content);

		usernameField = (EditText) content.findViewById(R.id.username);
		passwordField = (EditText) content.findViewById(R.id.password);
		anonymousCheck = (CheckBox) content.findViewById(R.id.use_anonymous);
		saveCheck = (CheckBox) content.findViewById(R.id.save_changed);
		descriptionView = (TextView) content.findViewById(R.id.description);

		usernameField.setSingleLine();
		anonymousCheck.setOnCheckedChangeListener(anonymousListener);
		macHintView = (TextView) content.findViewById(R.id.tv_mac_use_setting);
		macHintView.setText(createHintSpan(mContext.getResources().getString(R.string.mac_use_instruction_title)));
		// Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan in
		// the hint.
		macHintView.setMovementMethod(LinkMovementMethod.getInstance());
		setConfirmButton(context.getString(R.string.confirm_ok), confirmListener);
		setCancelButton(context.getString(R.string.confirm_cancel), null);

		updateHintVisibility();

	}

	private void updateHintVisibility() {
		// The Mac help hint is shown only while the lock from UnlockUtils reports itself as
		// locked.
		if (UnlockUtils.findLock("").isUnlocked()) {
			macHintView.setVisibility(View.GONE);
		} else {
			macHintView.setVisibility(View.VISIBLE);
		}

	}

	public void setOptionsVisibility(int visibility) {
		View opt1 = findViewById(R.id.opt_1);
		View opt2 = findViewById(R.id.opt_2);

		// Either option view may be absent from the inflated layout; findViewById then returns
		// null and that view is skipped.
		if (opt1 != null)
			opt1.setVisibility(visibility);

		if (opt2 != null)
			opt2.setVisibility(visibility);
	}

	DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// An empty name is rejected only when anonymous is off; returning here skips the
			// listener and dismiss.
			if (StringUtils.isEmpty(usernameField.getText().toString())) {
				if (!anonymousCheck.isChecked()) {
					ToastUtils.show(context, context.getText(R.string.username_empty), Toast.LENGTH_LONG);
					return;
				}
			}

			// The name is trimmed only after the emptiness check, and the password is kept as
			// typed; both then go through PathUtils.encodeCredential.
			String name = usernameField.getText().toString().trim();
			String pass = passwordField.getText().toString();

			if (name != null)
				name = PathUtils.encodeCredential(name);

			if (pass != null)
				pass = PathUtils.encodeCredential(pass);

			String h = host;
			// User info already in host is dropped first, so any credentials in the result come
			// only from this form. With an empty name the path carries none.
			String clearHost = PathUtils.removeUserInfo(host);

			if (name != null && name.length() != 0)
				h = PathUtils.addCredentials(clearHost, name, pass);
			else
				h = clearHost;

			// Saving happens when the box is checked, and also for FTP, FTPS, SFTP, WebDAV,
			// net-disk and ADB paths with the box unchecked.
			if (saveCheck.isChecked() || (PathUtils.isFtpPath(h) || PathUtils.isFtpsPath(h) || PathUtils.isSftpPath(h)
					|| PathUtils.isWebdavPath(h) || PathUtils.isNetDiskPath(h) || PathUtils.isAdbPath((h)))) {
				String key = host;
				String paths = h;
				String c = clearHost;
				// ADB paths are normalized so the removed key and the added path use the form
				// AdbUtil produces.
				if (PathUtils.isAdbPath(h)) {
					key = AdbUtil.normalizePath(host);
					paths = AdbUtil.normalizePath(h);
					c = AdbUtil.normalizePath(c);
				}

				AppSettings settings = AppSettings.getInstance();
				// The display name stored under the old key is carried over; if there is none, a
				// default is derived from the new path.
				String ip = settings.getServerName(key);
				if (ip == null) {
					ip = PathUtils.getDefaultName(paths);
				}
				// The entry keyed by the original host is replaced rather than kept beside the new
				// one.
				settings.removeServer(key);
				// ADB paths and explicit saves store the path with credentials. Otherwise only the
				// credential-free address is stored, so an FTP login with the box unchecked saves
				// the server without its password.
				if (PathUtils.isAdbPath(h)) {
					settings.addServer(paths, ip);
				} else if (saveCheck.isChecked()) {
					settings.addServer(paths, ip);
				} else {
					// save under the address without the entered credentials
					settings.addServer(c, ip);
				}
			}

			// The listener gets the encoded name and password with the original host, not the
			// rewritten path.
			if (listener != null)
				listener.onCredentialsEntered(name, pass, host);

			dismiss();
		}
	};

	public void setListener(CredentialsListener listener) {
		this.listener = listener;
	}

	public static interface CredentialsListener {
		void onCredentialsEntered(String username, String password, Object mount);
	}

	public void setDescription(String description) {
		if (description != null) {
			this.descriptionView.setVisibility(View.VISIBLE);
			descriptionView.setText(description);
		}
	}

	private SpannableString createHintSpan(String hintText) {
		SpannableString hintStr = new SpannableString(hintText);
		hintStr.setSpan(new UnderlineSpan(), 0, hintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		hintStr.setSpan(new MacHelpSpan(), 0, hintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return hintStr;
	}

	private class MacHelpSpan extends ClickableSpan implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			new MacHelpDialog(mContext, "device").show();
			trackClick();
		}

		/**
		 * Tags the report with from=device. The JSONException that put declares is only logged.
		 */
		private void trackClick() {
			JSONObject json = new JSONObject();
			try {
				json.put("from", "device");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			StatisticsManager.getInstance().reportEvent("SMB2_machelp_click", json);
		}
	}
}
