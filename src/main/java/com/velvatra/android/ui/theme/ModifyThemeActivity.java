/*
 * Lists the editable parts of one theme, chosen by the "theme_data_index" extra, and sends each
 * choice to another screen that makes the change. Color entries open ThemeColorActivity with a
 * "set_what_color" code, the folder entry opens ThemeFolderActivity, and the background image
 * entry picks an image file and passes it to CropImage with output paths inside the theme's
 * directory. Results come back through onActivityResult, which sets RESULT_OK on this activity for
 * its own caller. A menu item restores the theme through ThemeInfo.recover after the user
 * confirms.
 */
package com.velvatra.android.ui.theme;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.app.imageviewer.CropImage;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.android.widget.FileChooserDialog;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

import app.ui.BaseActivity;
import app.ui.DisplayUtils;
import app.ui.MenuItem2;

import java.io.File;
import java.util.List;

/**
 * This class represents the activity allowing users to modify a theme.
 */
public class ModifyThemeActivity extends BaseActivity {
	/** the real data saver */
	private ThemeManager themeStore;

	/** which theme the user wants to modify */
	private int themeIndex;

	/** file chooser for picking background image */
	private FileChooserDialog filePicker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.theme_modify);

		// If inflating the layout throws NullPointerException, the activity stays open without
		// content and skips the rest of setup, including the index check.
		try {
			setContentView(R.layout.theme_modify);
		} catch (NullPointerException e) {
			return;
		}

		int themeIndex = getIntent().getIntExtra("theme_data_index", -1);

		// -1 is the default when the extra is absent, so callers must pass a theme index; without
		// one the screen closes at once.
		if (themeIndex == -1) {
			finish();
			return;
		} else {
			this.themeIndex = themeIndex;
		}

		// themeStore must be set before setUpViews, which reads the theme list to decide whether
		// the navigation entries are shown.
		themeStore = getThemeManager();
		setUpViews();
	}

	@Override
	protected boolean isDefaultBehaviorEnabled() {
		return false;
	}

	@Override
	protected void addMenuItems(List<MenuItem2> menu) {
		menu.add(new MenuItem2(R.drawable.toolbar_setting, R.string.theme_recover)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						List<ThemeInfo> infos = themeStore.getThemes();
						if (infos == null) {
							return false;
						}

						final ThemeInfo info = infos.get(themeIndex);
						String appNameShow = info.name;
						// Index 0 is shown under the localized default theme name instead of its
						// stored name.
						if (themeIndex == 0) {
							appNameShow = getResources().getString(R.string.theme_default);
						}

						BaseDialog.DialogBuilder dialog = new BaseDialog.DialogBuilder(ModifyThemeActivity.this);
						dialog.setTitle(R.string.theme_recover_dialog_title)
									.setMessage(getString(R.string.theme_recover_dialog_message, appNameShow))
									.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();

											// RESULT_OK is set only when the restore succeeds and
											// the edited theme is the one currently applied;
											// restoring theme 2 while theme 0 is active leaves the
											// result unchanged.
											if (info.recover(ModifyThemeActivity.this)) {
												if (themeIndex == themeStore.getCurrentThemeIndex())
													setResult(RESULT_OK);
											}
										}
									}).setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
						return false;
					}
				}));
	}

	/**
	 * Sets up the views used to modify the theme.
	 */
	private void setUpViews() {
		TextView backgroundColor = (TextView) findViewById(R.id.theme_modify_bg_color);
		backgroundColor.setText(R.string.theme_bg_color);
		backgroundColor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// All color entries share request code 0x1022 and differ only in set_what_color: 1
				// from this background color entry, 2 from text color, and 3 to 5 from the three
				// navigation entries.
				Intent intent = new Intent(ModifyThemeActivity.this, ThemeColorActivity.class);
				intent.putExtra("set_what_color", 1);
				intent.putExtra("theme_data_index", themeIndex);
				startActivityForResult(intent, 0x1022);
			}
		});

		TextView backgroundImage = (TextView) findViewById(R.id.theme_modify_bg_image);
		backgroundImage.setText(R.string.theme_bg_image);
		backgroundImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The hidden-files setting is read once per click and captured by the filter, so
				// an open dialog does not follow later changes.
				final boolean showHidden = AppSettings.getInstance().isShowHiddenFiles();
				FileFilter filter = new FileFilter() {
					@Override
					public boolean accept(FileEntry2 f) {
						// Directories pass unless their name starts with a dot while hidden files
						// are off; files must have a name that MimeTypeUtils.isImage accepts. For
						// example, with showHidden false, ".cache" is rejected and "Pictures"
						// passes.
						if (f.getFileType().isDirectory()) {
							return (!f.getName().startsWith(".") || showHidden);
						} else {
							String fileName = f.getName();
							if (fileName == null)
								return false;

							return MimeTypeUtils.isImage(fileName);
						}
					}
				};

				FileChooserDialog dialog = new FileChooserDialog(ModifyThemeActivity.this,
						AppContextHolder.getDefaultPath(), filter);
				dialog.setTitle(getText(R.string.action_select));
				dialog.setNegativeButton(getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.setOnFileClickListener(new ActivityTabs.FileClickListener() {
					@Override
					public void onFileClick(FileEntry2 file) {
						List<ThemeInfo> infos = themeStore.getThemes();
						if (infos == null) {
							return;
						}

						// The theme is looked up again when the file is clicked, and its directory
						// path is joined directly with the two file names.
						ThemeInfo info = infos.get(themeIndex);
						Intent intent = new Intent();
						intent.setData(Uri.fromFile(new File(file.getAbsolutePath())));
						intent.setClass(ModifyThemeActivity.this, CropImage.class);
						// Output size and aspect ratio both use the screen width and height, so a
						// 1080 by 1920 screen asks for a 1080 by 1920 crop at that ratio.
						intent.putExtra("outputX", DisplayUtils.screenWidth);
						intent.putExtra("outputY", DisplayUtils.screenHeight);
						intent.putExtra("aspectX", DisplayUtils.screenWidth);
						intent.putExtra("aspectY", DisplayUtils.screenHeight);
						intent.putExtra("scale", true);
						intent.putExtra("scaleUpIfNeeded", true);
						intent.putExtra("noFaceDetection", true);
						intent.putExtra("customSave1", info.getDirPath() + "background_v.dat");
						intent.putExtra("customSave2", info.getDirPath() + "background_h.dat");
						intent.putExtra("crop2Direction", true);
						intent.putExtra("fixCropMode", true);
						intent.putExtra("title", getString(R.string.crop_theme_background_title));
						startActivityForResult(intent, 0x1019);
					}
				});

				dialog.show();
				// The dialog is kept so that a successful crop result can close it; each click on
				// this entry replaces the reference.
				filePicker = dialog;
			}
		});

		TextView textColor = (TextView) findViewById(R.id.theme_modify_text_color);
		textColor.setText(R.string.theme_text_color);
		textColor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ModifyThemeActivity.this, ThemeColorActivity.class);
				intent.putExtra("set_what_color", 2);
				intent.putExtra("theme_data_index", themeIndex);
				startActivityForResult(intent, 0x1022);
			}
		});

		TextView overlays = (TextView) findViewById(R.id.theme_modify_folder_appearance);
		overlays.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ModifyThemeActivity.this, ThemeFolderActivity.class);
				intent.putExtra("theme_data_index", themeIndex);
				startActivityForResult(intent, 0x1023);
			}
		});

		TextView naviTab = (TextView) findViewById(R.id.theme_modify_navi_tab);
		naviTab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ModifyThemeActivity.this, ThemeColorActivity.class);
				intent.putExtra("set_what_color", 3);
				intent.putExtra("theme_data_index", themeIndex);
				startActivityForResult(intent, 0x1022);
			}
		});

		TextView naviContent = (TextView) findViewById(R.id.theme_modify_navi_content);
		naviContent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ModifyThemeActivity.this, ThemeColorActivity.class);
				intent.putExtra("set_what_color", 4);
				intent.putExtra("theme_data_index", themeIndex);
				startActivityForResult(intent, 0x1022);
			}
		});

		TextView naviText = (TextView) findViewById(R.id.theme_modify_navi_text);
		naviText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ModifyThemeActivity.this, ThemeColorActivity.class);
				intent.putExtra("set_what_color", 5);
				intent.putExtra("theme_data_index", themeIndex);
				startActivityForResult(intent, 0x1022);
			}
		});

		// hide the navigation color options if the theme doesn't support them
		List<ThemeInfo> infos = themeStore.getThemes();
		// With a null theme list all navigation entries stay visible; otherwise, a theme without
		// navigation settings hides the parent rows of all three.
		if (infos != null) {
			ThemeInfo info = infos.get(themeIndex);
			if (!info.hasNaviSettings()) {
				((View) naviTab.getParent()).setVisibility(View.GONE);
				((View) naviContent.getParent()).setVisibility(View.GONE);
				((View) naviText.getParent()).setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful crop, RESULT_OK is passed on only when the edited theme is the active
		// one, while color and folder results always set it; the file picker is dismissed if it is
		// still showing.
		if (requestCode == 0x1019 && resultCode == RESULT_OK) {
			if (themeIndex == themeStore.getCurrentThemeIndex())
				setResult(RESULT_OK);

			if (this.filePicker != null && this.filePicker.isShowing()) {
				this.filePicker.dismiss();
			}
		} else if (requestCode == 0x1022 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
		} else if (requestCode == 0x1023 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
		} else if (requestCode == 0x1025 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
		}
	}
}
