/*
 * Shows a grid of cloud storage types. When one is tapped, it logs a "cloud" statistics event with
 * a short label for that type, starts the login flow chosen by the type string, and dismisses the
 * grid dialog. The dialog is built once in the constructor, and show() and isShowing() act on that
 * instance. The pcs type branches on the device's region: some regions go straight to
 * PcsLoginDialog, while others first get a two-item chooser. That chooser leads either to the
 * PcsThirdPartOAuth activity or to the same login dialog.
 */
package com.velvatra.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.daldato.DXStatService.stat.TokenManager;
import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.statistics.CardStatistics;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.adapter.ChoiceDialogAdapter;
import com.velvatra.android.ui.adapter.CloudGridAdapter;
import com.velvatra.android.ui.pcs.PcsLoginDialog;
import com.velvatra.android.ui.view.CreateOAuthNetDisk;
import com.velvatra.android.ui.view.PcsThirdPartOAuth;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;

import app.ui.CloudLinkUtils;
import app.ui.GoogleDriveAuth;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudChooserDialog {
	 private View view;
	    /**
	     * Built at the end of the constructor and non-null afterwards; the grid's click listener
	     * dismisses it.
	     */
	    public BaseDialog dialog;
	    private Context context;
	    /**
		 * 组装token,并保存到 AppSettings.java 中
		 */
		private boolean registerAccount(final String nettype, final String token) {
			// Returns false when either the given token or the token fetched by CloudLinkUtils is
			// null. Otherwise the account is saved under a path joined from the type, the fetched
			// token, "fake" and "/".
			if (token == null) {
				return false;
			}
			String cooToken = CloudLinkUtils.fetchAuthToken(nettype, token);
			if (cooToken == null) {
				return false;
		}
		String path = PathUtils.joinPath(nettype, cooToken, "fake", "/");
		AppSettings.getInstance().saveAccount(path, cooToken);
		return true;
		}
	    /**
	     * startPcsOAuth casts this context to Activity, so that path throws ClassCastException for
	     * any other Context.
	     */
	    public CloudChooserDialog(Context oldContext){
	    	context=oldContext;
	    	view = (LinearLayout) ThemedLayoutInflater.wrap(context).inflate(
	    			 R.layout.window_new_network_chose, null);
			GridView gridView = (GridView) view
					.findViewById(R.id.gridview_window_newnetwork_chose);
			gridView.setAdapter(new CloudGridAdapter(context));
			gridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The adapter supplies three values per cell: a display name, a
							// numeric id passed to the pcs login title, and the type string that
							// all routing below compares against.
							CloudGridAdapter adapter = (CloudGridAdapter) parent
									.getAdapter();
							final String nettype = adapter.getCloudName(position);
							final int ostype = adapter.getCloudId(position);
							final String pnettype = adapter.getCloudType(position);
							// One JSON object is made per tap. Each type string matches at most
							// one of these checks, so a listed type logs exactly one event and an
							// unlisted type logs none.
							JSONObject jsonset = new JSONObject();
							if(pnettype.equals("onedrive")){
								try {
									jsonset.put("cloud", "one");
									StatisticsManager.getInstance().logEvent("cloud", jsonset);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if(pnettype.equals("megacloud")){
								try {
									jsonset.put("cloud", "mega");
									StatisticsManager.getInstance().logEvent("cloud", jsonset);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if(pnettype.equals("gdrive")){
								try {
									jsonset.put("cloud", "G");
									StatisticsManager.getInstance().logEvent("cloud", jsonset);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if(pnettype.equals("yandex")){
								try {
									jsonset.put("cloud", "Yan");
									StatisticsManager.getInstance().logEvent("cloud", jsonset);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if(pnettype.equals("dropbox")){
								try {
									jsonset.put("cloud", "Drop");
									StatisticsManager.getInstance().logEvent("cloud", jsonset);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if(pnettype.equals("s3")){
								try {
									jsonset.put("cloud", "amazon");
									StatisticsManager.getInstance().logEvent("cloud", jsonset);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if(pnettype.equals("box")){
								try {
									jsonset.put("cloud", "box");
									StatisticsManager.getInstance().logEvent("cloud", jsonset);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if(pnettype.equals("sugarsync")){
								try {
									jsonset.put("cloud", "sugarsync");
									StatisticsManager.getInstance().logEvent("cloud", jsonset);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if(pnettype.equals("pcs")){
								try {
									jsonset.put("cloud", "baidunet");
									StatisticsManager.getInstance().logEvent("cloud", jsonset);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if(pnettype.equals("mediafire")){
								try {
									jsonset.put("cloud", "mediafire");
									StatisticsManager.getInstance().logEvent("cloud", jsonset);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							// Routing is an if/else chain on the type string, so only the first
							// matching branch runs.
							if (pnettype.equals("pcs")) {
						
								// Devices reported as mainland China, or with country code TW or
								// HK (any case), get the login dialog directly; all others choose
								// a login method first.
								String country=DeviceUtils.getCountryCode();
								
								if (DeviceUtils.isMainlandChina() || "TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country)) {
									loginWithPcs(ostype, nettype);
								} else {
									showBaiduLoginChooser(ostype, nettype);			
								}
								
							} else if(pnettype.equals("megacloud")){
									
							   // This type opens the upgrade dialog instead of a login and logs a
							   // separate "cloud_mega" event; exceptions from that event are
							   // printed and ignored.
							   new ProUpgradeDialog(context).show(); 
							   try {
							        StatisticsManager.getInstance().logEvent("cloud_mega");
								} catch (Exception e) {
										e.printStackTrace();
								}
							}else if(pnettype.equals("box") || pnettype.equals("onedrive") ||pnettype.equals("dropbox") 
									|| pnettype.equals("megacloud") || pnettype.equals("vdisk")){
								// box, onedrive, dropbox and vdisk open CreateOAuthNetDisk with
								// the type string in the "nettype" extra.
								Intent intent = new Intent(
										context, CreateOAuthNetDisk.class);
								intent.putExtra("nettype", pnettype);
								context.startActivity(intent);
							}else if(pnettype.equals("gdrive")||pnettype.equals("googledrive")) {
								// Sign-in starts from BaseActivity.getTopActivity() rather than
								// this dialog's context, with the value 2.
								GoogleDriveAuth.getInstance().signIn(
										BaseActivity.getTopActivity(), 2);
							}else if (pnettype.equals("pcs")) {
								String oldToken = TokenManager.getToken(context);
								Map<String, Object> authInfo = (Map<String, Object>) CloudLinkUtils
										.fetchAccountInfo(oldToken, "pcs");

								if (authInfo != null) {
									if (authInfo.get("force_reg_token") != null) {
										authInfo = (Map<String, Object>) CloudLinkUtils
												.fetchAccountInfo(
														oldToken,
														(String) authInfo
																.get("force_reg_token"),
														"pcs");
									}
									String token = authInfo.get("bduss") + "\n"
											+ authInfo.get("device_token") + "\n"
											+ authInfo.get("uid") + "\n"
											+ authInfo.get("device_token");

									if (token != null) {
										registerAccount("pcs", "quikreg:"
												+ StringUtils.encode(token));
									}
								}
							} else {
								// Any other type falls through to OAuthLoginDialog, which is given
								// both the display name and the type string.
								new OAuthLoginDialog(context).setCloud(nettype,
										pnettype).show();
							}
							// Runs after every branch, so the grid closes while the chosen login
							// UI opens.
							dialog.dismiss();
						}
					});
			dialog = new BaseDialog.DialogBuilder(context)
					.setTitle(R.string.add_my_cloud_drive).setView(view)
					.create();
	    		}
	    
	    /**
	     * Two-item list: position 0 starts the PcsThirdPartOAuth activity, and any other position
	     * opens the same PcsLoginDialog used on the direct path. The chooser closes after either
	     * choice.
	     */
	    private void showBaiduLoginChooser(final int ostype, final String nettype) {
			View contentView = ThemedLayoutInflater.wrap(context).inflate(
					R.layout.foreign_baidu_netdisk, null);
			final BaseDialog baiduChooser = new BaseDialog.DialogBuilder(context)
					.setTitle(nettype).setView(contentView).createDialog();
			ListView list = (ListView) contentView.findViewById(R.id.listview);
			String[] accounts = {context.getString(R.string.baidu_login_qq), context.getString(R.string.baidu_login_baidu)};
			ChoiceDialogAdapter adapter = new ChoiceDialogAdapter(context, null,
					accounts, 0, false);
			list.setAdapter(adapter);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (position == 0) {
						startPcsOAuth();
					} else {
						loginWithPcs(ostype, nettype);
					}
					baiduChooser.dismiss();
				}
			});
			baiduChooser.show();
		}
	    
	    private void loginWithPcs(int ostype, String nettype) {
			// Records "suc" under "pcs" when the callback reports a new login, and "fail"
			// otherwise.
			PcsLoginDialog.LoginCallback callback = new PcsLoginDialog.LoginCallback() {
				@Override
				public void onResult(boolean isNew, String token, String log) {
					String action = isNew ? "suc" : "fail";
					CardStatistics.record("pcs", action);
				}
			};
			PcsLoginDialog dialog = new PcsLoginDialog(context, true, null, true);
			dialog.setCallback(callback);
			dialog.setTitleFromResult(ostype, nettype);
			dialog.showLogin(true);
		}
	    
	    private void startPcsOAuth() {
			// Opens the activity with nettype "pcs", ostype "qq" and editServer true. The result
			// returns to the host activity's onActivityResult with request code 4125.
			Intent intent = new Intent(context, PcsThirdPartOAuth.class);
			Bundle bundle = new Bundle();
			bundle.putString("nettype", "pcs");
			bundle.putString("ostype", "qq");
			bundle.putBoolean("editServer", true);
			intent.putExtras(bundle);
			((Activity) context).startActivityForResult(intent,
					4125);
		}
		
		/**
		 * False before the dialog exists or while it is hidden.
		 */
		public boolean isShowing() {
	        return dialog != null && dialog.isShowing();
	    }

	    public void show() {
	       dialog.show();
	    }
}
