/*
 * Shows details for one Wi-Fi access point and, when it is not connected and has a signal level,
 * lets the user connect to it. onCreate builds the info rows and buttons before calling
 * super.onCreate, then sets the connect button's initial enabled state. securityType starts from
 * the access point and can change through onItemSelected. A value of 0 builds an open-network
 * configuration and 2 a pre-shared-key one; any other value makes buildWifiConfiguration return
 * null, so connect shows a toast. The password watcher and show-password checkbox keep the connect
 * button and the input type in step with typing.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.ToastUtils;

import app.ui.WifiHelper;

public class WifiConfigDialog extends BaseDialog implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	private final WifiHelper.AccessPoint accessPoint;
	/**
	 * Read by updatePasswordField, buildWifiConfiguration and updateConfirmButton, and overwritten
	 * by onItemSelected.
	 */
	private int securityType;
	private TextView passwordInput;
	private View contentView;
	private Button confirmButton = null;

	private WifiHelper wifiHelper;
	private ThemeManager themeManager = ThemeManager
			.getInstance();

	private void addInfoRow(ViewGroup parent, int textID, String value) {
		LayoutInflater inflater = ThemedLayoutInflater.wrap(mContext);

		// Inflated against parent without attaching, so the row gets the parent's layout params,
		// then added explicitly.
		View row = inflater.inflate(R.layout.wifi_dialog_row, parent,
				false);
		((TextView) row.findViewById(R.id.name)).setText(textID);
		((TextView) row.findViewById(R.id.value)).setText(value);
		parent.addView(row);
	}

	public WifiConfigDialog(Context context, WifiHelper wifiHelper,
			WifiHelper.AccessPoint accessPoint) {
		super(context);
		this.wifiHelper = wifiHelper;
		this.accessPoint = accessPoint;
		securityType = accessPoint.getSecurity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup content view.
		LayoutInflater inflater = ThemedLayoutInflater.wrap(mContext);
		contentView = inflater.inflate(R.layout.wifi_dialog, null);
		setContentView(contentView);

		// Setup dialog.
		final Context context = getContext();
		final Resources res = context.getResources();
		setTitle(WifiHelper.formatSsid(accessPoint.getSsid()));
		final ViewGroup group = (ViewGroup) contentView.findViewById(R.id.info);
		NetworkInfo.DetailedState state = accessPoint.getState();

		if (state != null)
			addInfoRow(group, R.string.wifi_status,
					WifiHelper.WifiStatusFormatter.format(getContext(), state));

		// getSecurity() is used directly as an index into the wifi_security string array, so it
		// must lie within that array.
		addInfoRow(group, R.string.wifi_security_level,
				res.getStringArray(R.array.wifi_security)[accessPoint.getSecurity()]);

		final int signalLevel = accessPoint.getSignalLevel();
		// A signal level of -1 omits the strength row and, further down, the connect button.
		if (signalLevel != -1)
			addInfoRow(group, R.string.wifi_signal_strength,
					res.getStringArray(R.array.wifi_signal)[signalLevel]);

		final WifiInfo info = accessPoint.getInfo();

		if (info != null) {
			addInfoRow(group, R.string.wifi_speed, info.getLinkSpeed()
					+ "Mbps");

			final int address = info.getIpAddress();

			// WifiInfo reports 0 when no IP address is assigned, so the row is skipped then.
			if (address != 0)
				addInfoRow(group, R.string.wifi_ip_address,
						Formatter.formatIpAddress(address));
		}

		// updatePasswordField must run before the connect button is used, because it sets
		// passwordInput, which buildWifiConfiguration and updateConfirmButton read for security
		// type 2.
		if (state != NetworkInfo.DetailedState.CONNECTED && signalLevel != -1) {
			updatePasswordField();

			confirmButton = setConfirmButton(
					context.getString(R.string.action_connect),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							WifiConfiguration config = buildWifiConfiguration();

							if (config == null) {
								dismiss();
								// Duration 1 is Toast.LENGTH_LONG.
								ToastUtils.show(mContext,
										R.string.wifi_ap_not_support, 1);
							} else {
								dismiss();
								wifiHelper.connect(config);
							}
						}
					});
		}

		DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		};

		// Without a connect button, cancel becomes the dialog's single button.
		if (confirmButton == null)
			setSingleButton(context.getString(R.string.confirm_cancel),
					closeListener);
		else
			setCancelButton(context.getString(R.string.confirm_cancel),
					closeListener);

		super.onCreate(savedInstanceState);

		// Sets the initial state, e.g. a pre-shared-key network with an empty password starts with
		// connect disabled.
		if (confirmButton != null)
			updateConfirmButton();
	}

	private void updatePasswordField() {
		// Security type 0 is an open network without a password.
		if (securityType == 0) {
			contentView.findViewById(R.id.fields).setVisibility(View.GONE);
		} else {
			contentView.findViewById(R.id.fields).setVisibility(View.VISIBLE);

			// Listeners are attached only on the first lookup, so repeated calls from
			// onItemSelected do not register the watcher twice.
			if (passwordInput == null) {
				passwordInput = (TextView) contentView.findViewById(R.id.password);
				passwordInput.addTextChangedListener(this);
				((CheckBox) contentView.findViewById(R.id.show_password)).setOnClickListener(this);
			}
		}
	}

	private WifiConfiguration buildWifiConfiguration() {
		WifiConfiguration config = new WifiConfiguration();

		config.SSID = WifiHelper.AccessPoint.quoteSsid(accessPoint.getSsid());
		switch (securityType) {
		case 0:
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			return config;

		case 2:
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

			if (passwordInput.length() != 0) {
				String password = passwordInput.getText().toString();
				// A 64-character hex string is used as the raw key. Anything else is wrapped in
				// double quote marks, e.g. secret12 is stored with surrounding quotes. An empty
				// field leaves preSharedKey unset.
				if (password.matches("[0-9A-Fa-f]{64}")) {
					config.preSharedKey = password;
				} else {
					config.preSharedKey = '"' + password + '"';
				}
			}

			return config;

		default:
			return null;
		}
	}

	/**
	 * Expects confirmButton to be set. passwordInput is read only for type 2, where 7 characters
	 * disable connect and 8 enable it; every other type enables it without a password check.
	 */
	private void updateConfirmButton() {
		// A pre-shared key needs at least 8 characters.
		if (securityType != 2
				|| passwordInput.length() >= 8)
			confirmButton.setEnabled(true);
		else
			confirmButton.setEnabled(false);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateConfirmButton();
	}

	@Override
	public void onClick(View v) {
		// Assumes the clicked view is the show-password checkbox, the only view given this
		// listener here.
		CheckBox checkBox = (CheckBox) v;
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| (checkBox.isChecked() ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						: InputType.TYPE_TEXT_VARIATION_PASSWORD));
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		// The selected position becomes the security type, then the password field and connect
		// button are refreshed to match.
		securityType = pos;
		updatePasswordField();
		updateConfirmButton();
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
