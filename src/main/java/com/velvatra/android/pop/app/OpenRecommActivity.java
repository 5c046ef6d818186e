/*
 * Shows a chooser of apps that can open a file intent and launches the one picked. onCreate reads
 * the target intent from the extras. It skips the chooser when only one activity matches, or when
 * a launcher shortcut has a remembered default for the extension. Otherwise it loads per-extension
 * usage stats, sorts by them, may put one configured recommendation first for non-premium users,
 * and pre-selects a row. Row taps and markPreferred both set selectedApp, which the "always" and
 * "once" buttons hand to confirmChoice; that method records the choice and calls launchApp.
 * createDiskAnalysisShortcut sizes the list container and caches the content height after its
 * first call.
 */
package com.velvatra.android.pop.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.utils.AppUtils;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.pop.view.utils.AppChooser;
import com.velvatra.android.pop.view.utils.InstallHelper;
import com.velvatra.android.pop.view.utils.RecommendConfig;
import com.velvatra.android.pop.view.utils.RecommendConfigHolder;
import com.velvatra.android.pop.view.utils.UsageStatsStore;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.dialog.BaseDialog.DialogBuilder;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.ui.view.MaxWidthLinearLayout;
import com.velvatra.android.util.FileUriUtils;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.impl.local.LocalFileUtils;

import app.ui.ImageLoaderHelper;
import app.ui.PurchaseManager;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class OpenRecommActivity extends BaseActivity {
	private MaxWidthLinearLayout rootLayout;
	private String filePath = null;
	/**
	 * Intent being resolved; launchApp makes it explicit by setting its class name and,
	 * optionally, its action before starting it.
	 */
	private Intent targetIntent = null;
	/**
	 * Number of list rows, including any injected recommendation; createDiskAnalysisShortcut reads
	 * it to size the list, so it must be set first.
	 */
	private int itemCount = 0;
	/**
	 * Zero means the content height has not been computed yet; once set, later resizes reuse it.
	 */
	private int contentHeight = 0;
	private int verticalMargin = 0;
	/**
	 * Matched case-insensitively against package names; when it is null, equalsIgnoreCase returns
	 * false for every row.
	 */
	private String preferredPackage = null;
	/**
	 * Once markPreferred has run this is never null, because it falls back to the first row.
	 */
	private AppChooser.RecommendedApp selectedApp = null;

	/**
	 * Sets no "from" extra, so onCreate reads "itarget" as a parcelable Intent rather than as a
	 * URI string.
	 */
	public static void start(Context context, String filePath, Intent intent) {
		Intent starter = new Intent(context, OpenRecommActivity.class);
		starter.putExtra("filepath", filePath);
		starter.putExtra("itarget", intent);
		context.startActivity(starter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			finish();
			return;
		}
		
		// Only "launcher_shortcut" changes how the extras are read: "itarget" is then a string in
		// intent-URI scheme instead of a parcelable.
		String from = extras.getString("from", "unset");
		if ("launcher_shortcut".equals(from)) {
			String target = extras.getString("itarget");
			try {
				// If parsing fails, targetIntent stays null and the null check below finishes the
				// activity.
				targetIntent = Intent.parseUri(target, Intent.URI_INTENT_SCHEME);
			} catch (URISyntaxException e) {}
		} else {
			targetIntent = extras.getParcelable("itarget");
		}
		if (targetIntent == null) {
			finish();
			return;
		}

		// With no matching activity the user gets an error toast and no chooser.
		AppChooser.RecommendedApp[] recommendedApps = AppChooser.queryActivities(this, targetIntent);
		if (recommendedApps == null || recommendedApps.length == 0) {
			ToastUtils.show(this, getString(R.string.app_type_error), Toast.LENGTH_LONG);
			finish();
			return;
		}
		
		filePath = extras.getString("filepath");
		preferredPackage = extras.getString("preferredPackage");
		
		// A single match is launched directly, passing its own action, and no UI is shown.
		if (recommendedApps.length == 1) {
			AppChooser.RecommendedApp appInfo = recommendedApps[0];
			launchApp(targetIntent, appInfo.packageName, appInfo.className, appInfo.action);
			finish();
			return;
		}
		
		// check remember choice
		if ("launcher_shortcut".equals(from)) {
			// The remembered default is keyed by file extension and used only for launcher
			// shortcuts; a null action keeps the intent's existing action.
			String ext = PathUtils.getExtension(PathUtils.getFileName(filePath));
			AppChooser.AppChoiceKey appKey = null;
			if (!TextUtils.isEmpty(ext)) {
				appKey = AppChooser.getDefaultApp(this, ext);
			}
			if (appKey != null) {
				launchApp(targetIntent, appKey.packageName, appKey.className, null);
				finish();
				return;
			}
		}
		
		// Window features must be requested before setContentView further down.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.blank);
		rootLayout = (MaxWidthLinearLayout)(ThemedLayoutInflater.wrap(this).inflate(R.layout.open_recomm, null));

		DisplayMetrics dm = getResources().getDisplayMetrics();
		boolean isTablet = DeviceUtils.isTablet(this);
		boolean isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
                
        // Landscape uses heightPixels on both phones and tablets, and portrait uses widthPixels,
        // so the dialog is never wider than the shorter screen side. For example, at 1920x1080 in
        // landscape the cap is 1080.
        if (!isTablet && !isPortrait) {
        	rootLayout.setMaxWidth(getResources().getDisplayMetrics().heightPixels);
        } else if (isTablet && !isPortrait) {
        	rootLayout.setMaxWidth(getResources().getDisplayMetrics().heightPixels);
        } else if (isTablet && isPortrait) {
        	rootLayout.setMaxWidth(getResources().getDisplayMetrics().widthPixels);
        } else {
        	rootLayout.setMaxWidth(dm.widthPixels);
        }
        
		setContentView(rootLayout);
		
		ListView openAppList = (ListView) findViewById(R.id.open_recomm_open_list);
		findViewById(R.id.open_recomm_always_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmChoice(true);
			}});
		findViewById(R.id.open_recomm_once_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmChoice(false);
			}});
		
		// Must run before the sort, because the comparator reads usageCount and lastUsedTime.
		loadUsageStats(recommendedApps);
		Arrays.sort(recommendedApps, new AppPriorityComparator());
		
		// Injecting after sorting keeps the recommendation at index 0 regardless of usage order.
		AppChooser.RecommendedApp[] apps = injectRecommended(recommendedApps);
		// Runs after injection, so the fallback first row may be the injected recommendation.
		markPreferred(apps);
		itemCount = apps.length;

		final AppListAdapter adapter = new AppListAdapter(this, R.layout.openapp_item, apps);
		openAppList.setAdapter(adapter);
		((TextView) findViewById(R.id.open_recomm_title)).setText(getString(R.string.action_select));
		
		openAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Keeps a single selection: every other row is cleared before the tapped one is
				// stored in selectedApp.
				AppChooser.RecommendedApp[] apps = adapter.getItems();
				for (int i = 0, n = apps.length; i < n; i++) {
					apps[i].setSelected(i == position);
				}
				selectedApp = apps[position];
				adapter.notifyDataSetChanged();
			}});

		// First sizing pass; onConfigurationChanged repeats it.
		createDiskAnalysisShortcut();
	}
	
	/**
	 * Selects the rows whose package equals preferredPackage, ignoring case. For injected rows the
	 * flag lives on recommendItem; for other rows it is on the app itself. When several rows
	 * match, the last one becomes selectedApp. When none match, the first row is selected. apps is
	 * never empty here, because onCreate has already returned when the query found nothing.
	 */
	private void markPreferred(AppChooser.RecommendedApp[] apps) {
		boolean hasRecentApp = false;
		for (int i = 0, m = apps.length; i < m; i++) {
			if (apps[i].recommendItem != null) {
				apps[i].recommendItem.selected = apps[i].recommendItem.packageName.equalsIgnoreCase(preferredPackage);
				if (apps[i].recommendItem.selected) { // package name equals
					selectedApp = apps[i];
					hasRecentApp = true;
				}
			} else {
				boolean packageEqual = apps[i].packageName.equalsIgnoreCase(preferredPackage);
				apps[i].setSelected(packageEqual);
				if (packageEqual) {
					selectedApp = apps[i];
					hasRecentApp = true;
				}
			}
		}
		if (!hasRecentApp) {
			if (apps[0].recommendItem != null) {
				apps[0].recommendItem.selected = true;
			} else {
				apps[0].setSelected(true);
			}
			selectedApp = apps[0];
		}
	}
	
	private void launchApp(Intent intent, String pkg, String cls, String action) {
		Uri data = intent.getData();
		if ("com.file.explorer.es.cleaner.manager".equals(pkg)) {
			if (FileContentProvider.isFileUri(data)) {
				File file = FileContentProvider.uriToFile(data);
				intent.setDataAndType(Uri.fromFile(file), targetIntent.getType());
			}
		} else {
			// Returns without starting anything; callers finish the activity afterwards anyway.
			if (data != null && isOwnPrivateData(data)) {
				return;
			}
			if (data != null && "content".equals(data.getScheme())) {
				grantUriPermission(pkg, data, 
						Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else if (data != null && "file".equals(data.getScheme())) {
				Uri uri = FileUriUtils.getUriForFile(this, new File(data.getPath()));
				intent.setDataAndType(uri, intent.getType());
				grantUriPermission(pkg, uri, 
						Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
		}
		
		targetIntent.setClassName(pkg, cls);
		if (action != null) {
			targetIntent.setAction(action);
		}
        if (InstallHelper.needsNewTask(pkg)) {
            InstallHelper.addFlags(targetIntent, 
                    Intent.FLAG_ACTIVITY_NEW_TASK);
        }
		try {
            startActivity(intent);
        } catch (SecurityException e) {
        }
	}

	/**
	 * For content URIs, the authority must resolve to a provider of this package that is not
	 * exported. For file URIs, the canonical path must equal dataDir or lie under it.
	 * Canonicalising resolves ".." and symlinks before the comparison. Appending the separator
	 * stops a sibling such as ".../p2/x" from matching dataDir ".../p". An IOException counts as
	 * private, so the launch is refused.
	 */
	private boolean isOwnPrivateData(Uri data) {
		if ("content".equals(data.getScheme())) {
			String authority = data.getAuthority();
			if (authority == null) {
				return false;
			}
			ProviderInfo info = getPackageManager().resolveContentProvider(authority, 0);
			return info != null && getPackageName().equals(info.packageName) && !info.exported;
		}
		if ("file".equals(data.getScheme()) && data.getPath() != null) {
			try {
				String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
				String path = new File(data.getPath()).getCanonicalPath();
				return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
			} catch (IOException e) {
				return true;
			}
		}
		return false;
	}

	/**
	 * There are three paths. A recommendation of type "app" opens its link and reports a click,
	 * while other types do nothing, and both still finish. A downloadable app shows a dialog and
	 * returns without finishing, so the chooser stays behind it. An installed app has its stats,
	 * default and usage recorded and is then launched.
	 */
	private void confirmChoice(boolean remember) {
		AppChooser.RecommendedApp chosenApp = selectedApp;
		if (chosenApp.recommendItem != null) {
			RecommendConfig.RecommendItem item = chosenApp.recommendItem;
			if (!TextUtils.isEmpty(item.type)) {
				if (item.type.equals("app")) {
					AppUtils.openLink(this, item.link);
					reportEvent(item, "file_open_recommed_click");
				}
			}
		} else if (chosenApp instanceof AppChooser.DownloadableApp) {
			showDownloadDialog((AppChooser.DownloadableApp)chosenApp, false);
			return;
		} else {
			try {
				StatisticsManager stats = StatisticsManager.getInstance();

				if (PopChromecastPlayer.class.getName().equals(chosenApp.className)) {
					stats.logEvent("function", "select_chromecast_click");
				}

				JSONObject params;
				// Word files are reported as "word"; the listed numeric type value is also
				// reported as "word".
				int mimeType = MimeTypeUtils.getFileType(filePath);
				if (MimeTypeUtils.isWord(mimeType) || mimeType == 327741) {
					params = new JSONObject();
					params.put("type", "word");
					params.put("app", chosenApp.packageName);
					stats.logJsonEvent("office_file_open", params);
				} else if (MimeTypeUtils.isExcel(mimeType)) {
					params = new JSONObject();
					params.put("type", "excel");
					params.put("app", chosenApp.packageName);
					stats.logJsonEvent("office_file_open", params);
				} else if (MimeTypeUtils.isPowerPoint(mimeType)) {
					params = new JSONObject();
					params.put("type", "ppt");
					params.put("app", chosenApp.packageName);
					stats.logJsonEvent("office_file_open", params);
				}
			} catch (Exception e) {}

			// An empty extension skips both the remembered default and the usage save, but
			// recordOpen below still runs with it.
			String ext = PathUtils.getExtension(PathUtils.getFileName(filePath));
			if (!TextUtils.isEmpty(ext)) {
				if (remember) {
					AppChooser.setDefaultApp(this, ext, 
							new AppChooser.AppChoiceKey(chosenApp.packageName, chosenApp.className, chosenApp.action));
				}
				// Stores the loaded count plus one, so a first use is saved as 1.
				UsageStatsStore.getInstance().saveUsage(chosenApp.packageName, chosenApp.className,
						ext.toLowerCase(Locale.ENGLISH), chosenApp.usageCount + 1);
			}
			// Stays -1 for paths that are not local.
			long lastModifiedTime = -1;
			if (PathUtils.isLocalPath(filePath)) {
				lastModifiedTime = LocalFileUtils.lastModified(filePath);
			}
			InstallHelper.recordOpen(ext, chosenApp.packageName, chosenApp.className, false, lastModifiedTime, "-");

			launchApp(targetIntent, chosenApp.packageName, chosenApp.className, chosenApp.action);
		}
		finish();
	}
	
	/**
	 * Orders rows by higher usageCount first. For equal nonzero counts, the more recent
	 * lastUsedTime comes first; for example, counts 3 and 1 put the 3 first. When both counts are
	 * zero, packages starting with "com.velvatra" come before others, and among those
	 * PopChromecastPlayer goes after its siblings. Other ties return 0, and Arrays.sort on objects
	 * is stable, so they keep query order.
	 */
	private static class AppPriorityComparator implements Comparator<AppChooser.RecommendedApp> {
		public int compare(AppChooser.RecommendedApp lhs, AppChooser.RecommendedApp rhs) {
			if (lhs.usageCount < rhs.usageCount) return 1;
			if (lhs.usageCount > rhs.usageCount) return -1;
			
			if (lhs.usageCount != 0) {
				if (lhs.lastUsedTime < rhs.lastUsedTime) return 1;
				if (lhs.lastUsedTime > rhs.lastUsedTime) return -1;
			}
			
			if (lhs.usageCount == 0) {
				if (!lhs.packageName.startsWith("com.velvatra") && rhs.packageName.startsWith("com.velvatra")) {
					return 1;
				} else if (lhs.packageName.startsWith("com.velvatra") && !rhs.packageName.startsWith("com.velvatra")) {
					return -1;
				} else if (lhs.className.endsWith(".app.PopChromecastPlayer") && rhs.packageName.startsWith("com.velvatra")) {
					return 1;
				} else if (lhs.packageName.startsWith("com.velvatra") && rhs.className.endsWith(".app.PopChromecastPlayer")) {
					return -1;
				}
			}
			
			return 0;
		}
	}
	
	/**
	 * Downloadable apps use a separate row layout. The two view types keep ListView from recycling
	 * a row of one layout for an item of the other, so getView can reuse convertView without
	 * checking its layout.
	 */
	private class AppListAdapter extends ArrayAdapter<AppChooser.RecommendedApp> {
		private AppChooser.RecommendedApp[] items;

		public AppListAdapter(Context context, int textViewResourceId, AppChooser.RecommendedApp[] objects) {
			super(context, textViewResourceId, objects);
			items = objects;
		}

		public AppChooser.RecommendedApp[] getItems() {
			return items;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return items[position] instanceof AppChooser.DownloadableApp ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppChooser.RecommendedApp appInfo = items[position];

			if (convertView == null) {
				LayoutInflater inflater = ThemedLayoutInflater.wrap(OpenRecommActivity.this);
				if (appInfo instanceof AppChooser.DownloadableApp) {
					convertView = inflater.inflate(R.layout.openapp_item_download, parent, false);
				} else {
					convertView = inflater.inflate(R.layout.openapp_item, parent, false);
				}
			}

			ImageView image = (ImageView) convertView.findViewById(R.id.openapp_item_icon);
			TextView text = (TextView) convertView.findViewById(R.id.openapp_item_text);
			CheckBox selected = (CheckBox) convertView.findViewById(R.id.open_recomm_check);
			
			if (appInfo.recommendItem != null) {
				// Recommendation rows load their icon from a URL with a placeholder, and take
				// their title in "cn" or "en" depending on locale.
				ImageLoaderHelper.showImage(image, appInfo.recommendItem.iconUrl, R.drawable.library_app);
				if (DeviceUtils.isChineseLocale()) {
					text.setText(appInfo.recommendItem.getTitle("cn"));
				} else {
					text.setText(appInfo.recommendItem.getTitle("en"));
				}
				selected.setChecked(appInfo.isSelected());
			} else {
				image.setImageDrawable(appInfo.icon);
				text.setText(appInfo.label);
				selected.setChecked(appInfo.isSelected());
			}

			return convertView;
		}
	}

	/**
	 * Recomputes the available height after rotation; the cached content height is reused as it
	 * is.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		createDiskAnalysisShortcut();
	}
	
	/**
	 * Caps the height of the list container. maxHeight is the display height minus 25dp. Content
	 * height is the title and button bar heights plus 60dp and a 1dp divider per row, plus
	 * padding. The bar heights come from layout params, so they must be fixed sizes: negative wrap
	 * or match constants would be summed. At density 2, a 1920 display, 100px bars, no padding and
	 * 13 rows, content is 1786 and the margin 200. Since 1870 is not greater than 1986, the height
	 * becomes 1870 minus 200, which is 1670.
	 */
	private void createDiskAnalysisShortcut() {
		final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.open_recomm_layout);
		// Usable display height.
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		defaultDisplay.getMetrics(metrics);
		float densityDpi = metrics.density;
		int maxHeight = defaultDisplay.getHeight() - (int)(25 * densityDpi + 0.5f);

		ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
		if (contentHeight == 0) {
			// Height of the title bar.
			int topImageHeight = findViewById(R.id.open_recomm_title_layout).getLayoutParams().height;
			// Height of the button bar.
			int bottomImageHeight = findViewById(R.id.open_recomm_check_layout).getLayoutParams().height;
			// Height of one list row.
			int checkBoxHeight = (int) (60 * densityDpi + 0.5f);
			
			// Guards against a negative count.
			int count = itemCount > 0 ? itemCount : 0;
			
			View childContentView = rootLayout.getChildAt(0);
			
			// The rows plus one 1dp divider per row.
			contentHeight = topImageHeight + 
					bottomImageHeight + 
					checkBoxHeight * count + 
					(int) (count * densityDpi + 0.5f) + 
					childContentView.getPaddingTop() + 
					childContentView.getPaddingBottom();
			// The 100dp margin is computed once, together with contentHeight.
			verticalMargin = (int) (100 * densityDpi + 0.5f);
		}
			
		if (maxHeight > (contentHeight + verticalMargin)) {
			layoutParams.height = contentHeight;
		} else {
			layoutParams.height = maxHeight - verticalMargin;
		}
	}
	
	/**
	 * Turns off the exit animation on every finish path, including the early returns in onCreate.
	 */
	@Override
	public void finish() {
	    super.finish();
	    overridePendingTransition(0,0);
	}
	
	/**
	 * Logs a count event for three specific package names, then asks whether to download the app.
	 * Yes opens the download page, logs and finishes. No only dismisses, so the user can pick
	 * another row. confirmChoice always passes false for unique, which selects the plain message.
	 */
	private void showDownloadDialog(final AppChooser.DownloadableApp app, boolean unique) {
		try {
			StatisticsManager stats = StatisticsManager.getInstance();
			if ("com.microsoft.office.word".equals(app.packageName)) {
				stats.logCountEvent("recommend_office", "Recommand_word");
			} else if ("com.microsoft.office.excel".equals(app.packageName)) {
				stats.logCountEvent("recommend_office", "Recommand_excel");
			} else if ("com.microsoft.office.powerpoint".equals(app.packageName)) {
				stats.logCountEvent("recommend_office", "Recommand_powerpoint");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String message;
		if (unique) {
			message = getString(R.string.message_download_office_unique, app.label);
		} else {
			message = getString(R.string.message_download_office, app.label);
		}
		
		DialogBuilder builder = new BaseDialog.DialogBuilder(this)
		.setTitle(R.string.message_hint)
		.setMessage(message)
		.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				openDownloadPage(app);
				try {
					StatisticsManager.getInstance().logCountEvent("recommend_office", "Office_download_click");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				finish();
			}
		});
		builder.setNegativeButton(R.string.confirm_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
		
		if (unique) {
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
		}
	}
	
	/**
	 * With a package name, it opens the market page with a fixed URL-encoded referrer and
	 * downloadUrl as fallback; otherwise it opens downloadUrl directly.
	 */
	private void openDownloadPage(AppChooser.DownloadableApp app) {
		String backup = app.downloadUrl;
		if (app.packageName != null) {
			AppUtils.openMarket(this, app.packageName,
				"pname",
				"utm_source%3Drecommendation%26utm_medium%3Dmobile_app%26utm_campaign%3Desfileexplorer",
				backup, true, true);
		} else {
			AppUtils.openUrl(this, backup);
		}
	}
	
	/**
	 * Adds nothing for premium users, extensionless paths or a missing config. Each enabled rule's
	 * extension list is lowercased and split on runs of other characters, so "doc, docx;pdf" gives
	 * doc, docx and pdf. That list is compared with ext minus its first character. In the first
	 * matching rule that yields one, the first item that is not installed and has been shown fewer
	 * than 4 times wins. Its per-key counter is incremented and a show event reported. A matching
	 * rule that yields nothing lets later rules be checked.
	 */
	private AppChooser.RecommendedApp[] injectRecommended(AppChooser.RecommendedApp[] apps) {
		if (PurchaseManager.getInstance().isPremium()) {
			return apps;
		}
		
		String ext = PathUtils.getExtension(filePath);
		if (TextUtils.isEmpty(ext)) {
			return apps;
		}
		
		RecommendConfigHolder holder = RecommendConfigHolder.getInstance();
		if (holder == null) {
			return apps;
		}
		
		RecommendConfig config = holder.getConfig();
		if (config == null || config.rules == null) {
			return apps;
		}
		
		ext = ext.toLowerCase(Locale.ENGLISH);
		List<RecommendConfig.RecommendItem> items = null;
		AppChooser.RecommendedApp extraApp = null;
		for (RecommendConfig.RecommendRule rule : config.rules) {
			if (rule.isEnabled()) {
				if (!TextUtils.isEmpty(rule.extensions) && Arrays.asList(rule.extensions.toLowerCase(Locale.ENGLISH).split("[^a-z0-9]+")).contains(ext.substring(1))) {
					items = rule.items;
					if (items != null) {
						for (RecommendConfig.RecommendItem item : items) {
							String pname = item.packageName;
							String key = item.key;
							if (AppUtils.isInstalled(pname)) {
								continue;
							}
							int count = AppSettings2.getInstance().getInt(key, 0);
							if (count < 4) {
								extraApp = new AppChooser.RecommendedApp();
								extraApp.recommendItem = item;
								AppSettings2.getInstance().putInt(key, count + 1);
								reportEvent(item, "file_open_recommed_show");
								break;
							}
						}
					}
					if (extraApp != null) {
						break;
					}
				}
			}
		}
		
		if (extraApp != null) {
			// Prepends the recommendation, so 3 apps become 4 rows with every original row shifted
			// one place.
			AppChooser.RecommendedApp[] ret = new AppChooser.RecommendedApp[apps.length + 1];
			for (int i = 0; i < ret.length; i++) {
				if (i == 0) {
					ret[i] = extraApp;
				} else {
					ret[i] = apps[i - 1];
				}
			}
			return ret;
		} else {
			return apps;
		}
	}
	
	/**
	 * Stats are keyed by activity class name for the lowercased extension, and apply only when the
	 * stored package matches too. If the class name is found under another package, the row keeps
	 * the values it already had. With no extension, no row is touched.
	 */
	private void loadUsageStats(AppChooser.RecommendedApp[] recommendedApps) {
		// Load usage stats to recommended app.
		String ext = PathUtils.getExtension(PathUtils.getFileName(filePath));
		if (TextUtils.isEmpty(ext)) {
			return;
		}
		
		Map<String, UsageStatsStore.UsageStats> stats = UsageStatsStore.getInstance().getUsage(ext.toLowerCase(Locale.ENGLISH));
		for (AppChooser.RecommendedApp app : recommendedApps) {
			String activityName = app.className;
			String packageName = app.packageName;

			if (stats.containsKey(activityName)) {
				UsageStatsStore.UsageStats record = stats.get(activityName);
				if (record.packageName.equals(packageName)) {
					app.usageCount = record.count;
					app.lastUsedTime = record.lastUsedTime;
				}
			} else {
				app.usageCount = 0;
				app.lastUsedTime = 0;
			}
		}
	}
	
	/**
	 * Sends the lowercased extension and package; any failure, such as a JSON error, is swallowed.
	 */
	private void reportEvent(RecommendConfig.RecommendItem item, String event) {
		try {
			JSONObject params = new JSONObject();
			String ext = PathUtils.getExtension(PathUtils.getFileName(filePath));
			params.put("extName", ext.toLowerCase(Locale.ENGLISH));
			params.put("package", item.packageName);
			StatisticsManager.getInstance().logJsonEvent(event, params);
		} catch (Exception e) {}
	}
}
