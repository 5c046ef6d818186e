/*
 * Shows a property dialog for one app file: icon, name, title, size and package name. When the
 * file carries update info, it also shows the changelog, the date and the new version.
 * PropertyView builds the content when the dialog object is created, and show wraps it in a
 * BaseDialog. The confirm button calls sendToPcs when there is update info and opens the app
 * otherwise. Buttons inside the view open an APK as an archive or run a permission-service check,
 * which may offer a download. The download URL is fetched on a worker thread, and the downloader
 * dialog is posted back to the UI thread through the view's Handler.
 */
package com.velvatra.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.app.DownloaderActivity;
import com.velvatra.android.pop.utils.IntentUtils;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.view.BaseView;
import com.velvatra.fs.impl.local.LocalFileUtils;
import com.velvatra.fs.util.SizeFormatter;

import app.ui.AppFile;
import app.ui.FileImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyDialog2 {
	private BaseDialog dialog;
	private PropertyView propertyView;
    private Activity activity;
	protected AppFile item;
	
	/**
	 * item must be assigned before PropertyView is constructed, since that inner class reads it
	 * while building its views.
	 */
	public PropertyDialog2(Activity activity, AppFile item) {
		this.activity = activity;
		this.item = item;
		propertyView = new PropertyView(activity);
	}
	
	 public void show() {
			View view = propertyView.getRootView();
			  BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder(view.getContext());
			  builder.setTitle(R.string.property_title);
			  builder.setView(view);
			  
			  // The confirm button's meaning depends on the item: with update info it hands the
			  // file to the explorer's sendToPcs, and without it the installed app is launched.
			  if (item.hasInfo()) {
				  builder.setConfirmButton(
					        R.string.pcs_normal_window_title,
					         new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									List<AppFile> files = new ArrayList<AppFile>();
									files.add(item);
									// Only an explorer activity exposes file operations, so from
									// any other activity this button just closes the dialog.
									if(activity instanceof FileExplorerActivity){
										FileExplorerActivity explorerActivity = (FileExplorerActivity)activity;
										explorerActivity.getFileOperations().sendToPcs(explorerActivity, files);
									}
								}
					        });
			  }
			  else {
				  builder.setConfirmButton(
					        R.string.action_open,
					        new DialogInterface.OnClickListener() {
					          public void onClick(DialogInterface dialog, int which) {
					        	  dialog.dismiss();
						    	IntentUtils.openApp(activity, item.getApplicationInfo());
					          }
					        });
			  }
			  
			  
			  builder.setCancelButton(
				        R.string.confirm_cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			
			  // The shown dialog is kept so that dismiss can close it from the view's buttons.
			  // Before show, dismiss does nothing.
			  this.dialog = builder.show();
			}
	 
	 public void dismiss() {
		 if (dialog != null)
			 dialog.dismiss();
	 }
	 
	class PropertyView extends BaseView {
		private Button permissionsButton;
		/**
		 * Created with the view, so posts from the download thread run on the Looper of the thread
		 * that built the dialog.
		 */
		private Handler handler = new Handler();

		public PropertyView(Activity activity) {
			super(activity);
			
			
			ImageView icon = (ImageView) findView(R.id.property_type_icon);
			TextView name = (TextView) findView(R.id.property_file_name);
			TextView versionHint = (TextView) findView(R.id.property_version);
			TextView version = (TextView) findView(R.id.property_version_text);
			TextView size = (TextView) findView(R.id.property_size_text);
			TextView packageName = (TextView) findView(R.id.property_pname_text);
			
			
			if (item.hasInfo()) {
				findView(R.id.change).setVisibility(View.VISIBLE);
				TextView changelogTitle = (TextView) findView(R.id.change_log);
				changelogTitle.setText(activity.getString(R.string.recommend_button_upgrade) + ":");
				
				String dateString = AppSettings.getInstance().getDateFormat().format(item.getLastModified());
				TextView changetime = (TextView) findView(R.id.change_log_time);
				changetime.setText(dateString);
				
				TextView changelogText = (TextView) findView(R.id.change_log_text);
				String changelog = item.getInfo().getChangeLog();
				// Null, empty and the literal text "NULL" all count as no changelog. Otherwise
				// each "<br>" becomes a line break, e.g. "Fixes<br>Speed" shows as two lines.
				if (changelog != null && !"".equals(changelog) && !"NULL".equals(changelog)) {
					changelogText.setVisibility(View.VISIBLE);
					changelogText.setText(changelog.replaceAll("<br>", "\n"));
				}
				versionHint.setText(getString2(R.string.current) + ":");
				
				findView(R.id.row_new_version).setVisibility(View.VISIBLE);
				TextView versionHint2 = (TextView) findView(R.id.property_new_version);
				versionHint2.setText(getString2(R.string.new_version) + ":");
				
				TextView version2 = (TextView) findView(R.id.property_new_version_text);
				version2.setText(item.getInfo().getVersionName());
			}
			
			
			
			FileImageLoader.displayFile(item.getPath(), icon, item);
			
			name.setText(item.getName());
			version.setText(item.getFullTitle());
			size.setText(SizeFormatter.format(item.getSize()));
			// Read once and captured by the permissions button's listener.
			final String pn= item.getApplicationInfo().packageName;
			packageName.setText(pn);
			permissionsButton = (Button)findView(R.id.permissions);
			permissionsButton.setVisibility(View.VISIBLE);
			permissionsButton.setText(R.string.apk_dialog_check_file);
			permissionsButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					String path = item.getPath();
					if(!TextUtils.isEmpty(path) && path.endsWith(".apk") ){
						StatisticsManager.getInstance().recordEvent("key_app_view");
						FileExplorerActivity explorer = FileExplorerActivity.getInstance();
						if (explorer != null)
							explorer.openPath("archive://" + path);
					}
					else
						checkPermissionService(pn);
					// Closes the property dialog in both branches after starting the next step.
					PropertyDialog2.this.dismiss();
				}
				
			});
			
			Button uninstall = (Button)findView(R.id.uninstall);
			uninstall.setVisibility(View.VISIBLE);
			uninstall.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					PropertyDialog2.this.dismiss();
					
					// Inside the explorer, uninstalling goes through its file operations. Anywhere
					// else the system uninstall screen is started directly.
					if(activity instanceof FileExplorerActivity){
						FileExplorerActivity explorerActivity = (FileExplorerActivity) activity ;
						ArrayList<AppFile> files= new ArrayList<AppFile>();
						files.add(item);
						explorerActivity.getFileOperations().uninstall(files);
					}
					else {
						startUninstall(item,activity);
					}
				}
				
			});
			
			
			
		}

		private void startUninstall(AppFile item, Context context) {
			// ACTION_DELETE with a package: URI asks the system to show its uninstall prompt for
			// that package.
			Uri packageUri = Uri.parse("package:" + item.getPackageName());
			Intent uninstallIntent =
			new Intent(Intent.ACTION_DELETE, packageUri);
			context.startActivity(uninstallIntent);
		}

		/**
		 * available needs three things: local file support, SDK level 15 or higher together with
		 * getMode() returning 1, and a VM version string that doesn't begin with "2". installed is
		 * true only if the permission service package resolves. An installed service opens
		 * PermissionDialog. A missing but available one triggers the download prompt. Otherwise
		 * PermissionDialog opens with both flags false.
		 */
		private void checkPermissionService(final String appPackageName) {
			boolean available = true;
			available &= LocalFileUtils.checkSupport(true);
			
			//version check
			available &= (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && LocalFileUtils.getMode() == 1);
			
			//VM version check
			String vmVersion = System.getProperty("java.vm.version");
			if (vmVersion != null && vmVersion.startsWith("2")) {
				available = false;
			}
			
			boolean installed = false;
			
			//package check
			PackageManager pm = activity.getPackageManager();
			try{
				// A missing package throws NameNotFoundException, which leaves installed false.
				if(pm.getPackageInfo("com.velvatra.android.permmgrservice", 0)!=null){
					installed = true;
				};
			}catch(PackageManager.NameNotFoundException e){
				e.printStackTrace();
			}
			
			if(installed){
				new PermissionDialog(activity,appPackageName,available,installed).show();
			}else if(available){
				showDownloadPrompt();        
			}else{
				new PermissionDialog(activity,appPackageName,available,installed).show();        
			}
		}

		private void showDownloadPrompt() {
	         BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder(activity);
	         builder.setTitle(R.string.prompt).setMessage(R.string.message_permission_download)
	         .setPositiveButton(R.string.action_download, new DialogInterface.OnClickListener() {
	                       public void onClick(DialogInterface dialog, int id) {
	                    	   dialog.dismiss();
	                    	   // The download runs on its own thread because network I/O is not
	                    	   // allowed on the Android main thread.
	                    	   new Thread(){
									@Override
									public void run(){
										downloadPermissionService();
									}
								}.start();
	                       }
	                   })
	          .setNegativeButton(R.string.confirm_cancel, null)
	          .show();
		}

		/**
		 * Asks the update server for a download link. Only a 200 reply is read, line by line into
		 * one string with the line breaks dropped. The reply must be a JSON object whose "urls"
		 * value parses as a JSON array; the "url" field of its first element is used. Any other
		 * status does nothing. An empty array or missing field raises JSONException, which is only
		 * logged.
		 */
		private void downloadPermissionService() {
			//get download url from update server
			HttpGet req0 = new HttpGet("https://update.appserver.example/up/?id=100&v=0");
			HttpClient client0 = new DefaultHttpClient();
			try {
			  HttpResponse resp = client0.execute(req0);
			  if (resp.getStatusLine().getStatusCode() == 200) {
				  InputStream is = resp.getEntity().getContent();
				  InputStreamReader isr = new InputStreamReader(is);
				  BufferedReader in = new BufferedReader(isr); 
				  String tmp;
				  StringBuilder sb = new StringBuilder();
				  try {
					while ((tmp = in.readLine()) != null) {
					  sb.append(tmp);
					}
				  } finally {
					in.close();
					isr.close();
					is.close();
				  }
				  String response = sb.toString();
				  JSONObject jo = new JSONObject(response);
				  String urls = jo.getString("urls");
				  JSONArray obj = new JSONArray(urls);
				  JSONObject urlobj = obj.getJSONObject(0);
				  final String url = urlobj.getString("url");
				  // The downloader dialog must be created on the UI thread, so it is posted
				  // through handler instead of being opened from this worker thread.
				  handler.post(new Runnable(){
					  public void run(){
						  DownloaderActivity.createLocalDownloadDialog(activity,url,"application/*");
					  }
				  });
				  
			  } 
			} catch (ClientProtocolException e) {
			  e.printStackTrace();
			} catch (IOException e) {
			  e.printStackTrace();
			} catch (JSONException e) {
			  e.printStackTrace();
			} finally {
			  // Releases the client's connections in every case, including non-200 replies and
			  // failures.
			  client0.getConnectionManager().shutdown();
			}
		}

		@Override
		protected int getLayoutId() {
			return R.layout.app_detail;
		}
		
	}
		
}
