/*
 * Lets the user rename a list of FileEntry2 items in one of two modes, then runs the rename as a
 * background BatchFileTask. show() builds the options view and the dialog. Confirming calls
 * performRename, which reads the options, computes one new name per file and stores it on that
 * file under the extra key "item_rename_new_name", then hands the same list to the task. The
 * options field is set only by show(), so performRename needs show() to have run first. A status
 * listener refreshes the explorer, and a post-task listener logs the action with the files' total
 * size.
 */
package com.velvatra.android.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import app.ui.BatchFileTask;
import app.ui.ObservableActivityHost;
import app.ui.OnTaskPostListener;
import app.ui.Task;
import app.ui.TaskStatusListener;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.utils.ActionLogUtil;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.CardStatistics;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.view.BaseView;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.impl.local.LocalFileUtils;

import java.text.DecimalFormat;
import java.util.List;

public class BatchRenameDialog {

    /**
     * Options panel whose two radio buttons act as a pair. Numbered mode enables the prefix and
     * start-number inputs; name mode enables only the text input placed before the original name.
     * The extension input is not touched by either switch. Each switch restyles the fields with
     * theme drawables and colors and clears the inputs it disables.
     */
    class BatchRenameOptionsView extends BaseView {

        RadioButton numberRadio;
        RadioButton newNameRadio;
        EditText prefixInput;
        EditText startNumberInput;
        EditText suffixInput;
        EditText extInput;

        public BatchRenameOptionsView(Activity context) {
            super(context);
            numberRadio = (RadioButton) findView(R.id.radio_number);
            newNameRadio = (RadioButton) findView(R.id.radio_new);
            prefixInput = (EditText) findView(R.id.new_name_1);

            // Tapping either option row selects its radio button, which then fires the
            // checked-change listeners below.
            findView(R.id.opt_1).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    numberRadio.setChecked(true);
                }
            });
            findView(R.id.opt_2).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    newNameRadio.setChecked(true);
                }
            });
            startNumberInput = (EditText) findView(R.id.num_start_value);
            suffixInput = (EditText) findView(R.id.new_name_2);
            extInput = (EditText) findView(R.id.new_ext_name);

            // All panel state is driven from numberRadio; newNameRadio's listener only mirrors its
            // value back here. setChecked notifies listeners only on an actual change, so the two
            // listeners settle after one round.
            numberRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    if (arg1) {
                        newNameRadio.setChecked(false);
                        startNumberInput.setEnabled(true);
                        startNumberInput
                                .setBackgroundDrawable(ThemeManager.getInstance()
                                        .getDrawable(R.drawable.popupbox_input_bg));
                        startNumberInput.setPadding(6, 0, 0, 0);
                        startNumberInput
                                .setHintTextColor(ThemeManager.getInstance()
                                        .getThemeColor(
                                                R.color.popupbox_input_hint_text));
                        ((TextView) findView(R.id.text_num_start_value))
                                .setTextColor(ThemeManager.getInstance()
                                        .getThemeColor(
                                                R.color.popupbox_content_text));

                        // Switching to numbered mode discards text typed in the name-mode field,
                        // and the prefix field takes focus.
                        suffixInput.setText(null);
                        suffixInput.setEnabled(false);
                        suffixInput
                                .setBackgroundDrawable(ThemeManager.getInstance()
                                        .getDrawable(R.drawable.popupbox_input_bg_50));
                        suffixInput.setPadding(6, 0, 0, 0);
                        suffixInput
                                .setHintTextColor(ThemeManager.getInstance()
                                        .getThemeColor(
                                                R.color.popupbox_input_hint_disable_text));

                        prefixInput.setEnabled(true);
                        prefixInput.requestFocus();
                        prefixInput
                                .setBackgroundDrawable(ThemeManager.getInstance()
                                        .getDrawable(R.drawable.popupbox_input_bg));
                        prefixInput.setPadding(6, 0, 0, 0);
                        prefixInput
                                .setHintTextColor(ThemeManager.getInstance()
                                        .getThemeColor(
                                                R.color.popupbox_input_hint_text));
                        ((TextView) findView(R.id.append1))
                                .setTextColor(ThemeManager.getInstance()
                                        .getThemeColor(
                                                R.color.popupbox_content_text));
                        ((TextView) findView(R.id.number))
                                .setTextColor(ThemeManager.getInstance()
                                        .getThemeColor(
                                                R.color.popupbox_content_text));
                        ((TextView) findView(R.id.append2))
                                .setTextColor(ThemeManager.getInstance()
                                        .getThemeColor(
                                                R.color.popupbox_content_text_disable));
                        ((TextView) findView(R.id.number2))
                                .setTextColor(ThemeManager.getInstance()
                                        .getThemeColor(
                                                R.color.popupbox_content_text_disable));
                    } else {
                        // Unchecking numbered mode checks name mode and empties the start number
                        // and the prefix. A later switch back therefore starts from blank fields
                        // and the default numbering width.
                        newNameRadio.setChecked(true);
                        startNumberInput.setText(null);
                        startNumberInput.setEnabled(false);
                        startNumberInput
                                .setBackgroundDrawable(ThemeManager.getInstance()
                                        .getDrawable(R.drawable.popupbox_input_bg_50));
                        startNumberInput
                                .setHintTextColor(ThemeManager.getInstance()
                                        .getThemeColor(
                                                R.color.popupbox_input_hint_disable_text));
                        startNumberInput.setPadding(6, 0, 0, 0);
                        ((TextView) findView(R.id.text_num_start_value))
                                .setTextColor(ThemeManager.getInstance()
                                        .getThemeColor(
                                                R.color.popupbox_content_text_disable));

                        prefixInput.setText(null);
                        prefixInput.setEnabled(false);
                        prefixInput
                                .setBackgroundDrawable(ThemeManager.getInstance()
                                        .getDrawable(R.drawable.popupbox_input_bg_50));
                        prefixInput
                                .setHintTextColor(ThemeManager.getInstance()
                                        .getThemeColor(
                                                R.color.popupbox_input_hint_disable_text));
                        prefixInput.setPadding(6, 0, 0, 0);

                        suffixInput.setEnabled(true);
                        suffixInput.requestFocus();
                        suffixInput
                                .setBackgroundDrawable(ThemeManager.getInstance()
                                        .getDrawable(R.drawable.popupbox_input_bg));
                        suffixInput.setPadding(6, 0, 0, 0);
                        suffixInput
                                .setHintTextColor(ThemeManager.getInstance()
                                        .getThemeColor(
                                                R.color.popupbox_input_hint_text));
                        ((TextView) findView(R.id.append1))
                                .setTextColor(ThemeManager.getInstance()
                                        .getThemeColor(
                                                R.color.popupbox_content_text_disable));
                        ((TextView) findView(R.id.number))
                                .setTextColor(ThemeManager.getInstance()
                                        .getThemeColor(
                                                R.color.popupbox_content_text_disable));
                        ((TextView) findView(R.id.append2))
                                .setTextColor(ThemeManager.getInstance()
                                        .getThemeColor(
                                                R.color.popupbox_content_text));
                        ((TextView) findView(R.id.number2))
                                .setTextColor(ThemeManager.getInstance()
                                        .getThemeColor(
                                                R.color.popupbox_content_text));
                    }
                }
            });
            // Keeps numberRadio the opposite of this button; numberRadio's listener does all the
            // restyling.
            newNameRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0,
                        boolean arg1) {
                    if (arg1) {
                        numberRadio.setChecked(false);
                    } else {
                        numberRadio.setChecked(true);
                    }
                }
            });
            // The panel opens in numbered mode.
            numberRadio.setChecked(true);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.batch_rename;
        }
    }

    /**
     * Resolved from the host in the constructor; used for views, strings, the progress dialog and
     * posting to the UI thread.
     */
    private Activity activity;
    /**
     * This same list object gets the new names as extras and is then passed to BatchFileTask.
     */
    private List<FileEntry2> files;
    private String currentPath;
    /**
     * Created by show(); null until then.
     */
    private BatchRenameOptionsView options = null;

	public BatchRenameDialog(ObservableActivityHost activity, List<FileEntry2> files,
			String currentPath) {
		this.activity = activity.getActivity();
		this.files = files;
		this.currentPath = currentPath;
	}

    /**
     * A new options view is made on every call, so the inputs start fresh each time the dialog
     * opens.
     */
    public void show() {
        options = new BatchRenameOptionsView(activity);

		BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder(
		        activity).setTitle(R.string.batch_rename);

		builder.setView(options.getRootView());

		builder.setPositiveButton(R.string.confirm_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is passed on so performRename can dismiss it after the task
						// starts; the negative button only dismisses.
						performRename(dialog);
					}
				});
		builder.setNegativeButton(R.string.confirm_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.createDialog();

		builder.show();
	}

    /**
     * Computes a new name for every file from whichever mode is checked and stores it in that
     * file's extras. It then starts the rename task with a progress dialog and closes the options
     * dialog.
     */
    private void performRename(DialogInterface dialog) {
        String ext = options.extInput.getText().toString();

        // A blank extension input leaves each file with the extension PathUtils.getExtension
        // reports for it; a typed one replaces it for every file.
        boolean hasExt = ext == null || "".equals(ext) ? false : true;
        if (hasExt && ext.startsWith(".") == false) {
            // 新扩展名，自动加上.
            ext = "." + ext;
        }

        if (options.numberRadio.isChecked()) {
            // 按序号重命名
            int startValue = 1;
            // maxLength is the minimum digit count of the sequence number and is used below to
            // build the zero pattern.
            int maxLength = 1;

            String startNumberStr = options.startNumberInput.getText()
                    .toString();
            // Example: 12 files with no start value give width 2 and the numbers 01 to 12. A start
            // of "007" gives startValue 7 and width 3, so 007, 008 and so on. Text that fails to
            // parse keeps startValue 1 but still sets the width from its length.
            if (startNumberStr == null || "".equals(startNumberStr)) {
                // 未指定开始序号，以文件数量的最大长度为准
                maxLength = (files.size() + "").length();
            } else {
                try {
                    startValue = Integer.parseInt(startNumberStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                maxLength = startNumberStr.length();
            }

            String prefix = options.prefixInput.getText().toString();

            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < maxLength; i++) {
                buffer.append("0");
            }
            // A pattern of n zeros pads to at least n digits without cutting longer numbers, so
            // width 2 formats 5 as "05" and 100 as "100".
            DecimalFormat format = new DecimalFormat(buffer.toString());

            // With no prefix, the file's own base name takes its place, e.g. base name "photo"
            // with width 1 and start 1 gives "photo1" followed by the extension.
            boolean usePrefix = prefix != null && !"".equals(prefix);

            for (int i = 0; i < files.size(); i++) {
                FileEntry2 file = files.get(i);

                String origName = PathUtils.getBaseName(file.getPath());
                String actExt = hasExt ? ext : PathUtils.getExtension(
                		file.getPath());
                // A missing extension becomes empty so the builder never appends the text "null".
                if (actExt == null) {
                    actExt = "";
                }

                StringBuilder newName = new StringBuilder();
                // Only the computed name is stored here; the list is handed to BatchFileTask
                // afterwards. Example: prefix "img", extension "jpg", blank start and three files
                // give "img1.jpg", "img2.jpg" and "img3.jpg".
                file.setExtra("item_rename_new_name",
                        newName.append(usePrefix ? prefix : origName)
                                .append(format.format(startValue + i))
                                .append(actExt).toString());
            }
        } else if (options.newNameRadio.isChecked()) {
            // 修改文件名
            // new name = prefix + old name(without ext) + new ext (or old ext)
            String stuff = options.suffixInput.getText().toString();
            // Name mode prepends the typed text to each base name and uses the same extension
            // rule. For example, text "old_", base name "a" and new extension ".bak" give
            // "old_a.bak". Blank text leaves just the base name plus the extension.
            boolean hasStuff = stuff == null || "".equals(stuff) ? false : true;
            for (int i = 0; i < files.size(); i++) {
                FileEntry2 file = files.get(i);

                String origName = PathUtils.getBaseName(file.getPath());
                String actExt = hasExt ? ext : PathUtils.getExtension(
                		file.getPath());
                if (actExt == null) {
                	actExt = "";
                }
                
                StringBuilder newNameBuilder = new StringBuilder();
                file.setExtra("item_rename_new_name",
                		newNameBuilder
                        .append(hasStuff ? stuff : "").append(origName)
                        .append(actExt).toString());
            }
        }

        // The task receives the annotated list and the directory path given to the constructor.
        BatchFileTask task = new BatchFileTask(activity, files, currentPath);

        final TaskStatusListener listener = new TaskStatusListener() {

            @Override
            public void onTaskStatusChange(Task theTask, int oldStatus,
                    int newStatus) {
                // Only a change to status 5 with result code 17 triggers a refresh. The call is
                // posted with runOnUiThread, so it runs on the activity's UI thread whichever
                // thread reports the status.
                if (newStatus == 5
                        && theTask.getResult().code == 17) {
                	activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							 com.velvatra.android.pop.view.FileExplorerActivity.refresh(true);							
						}
					});
                   
                }
            }

        };

        task.addPostTaskListener(new OnTaskPostListener() {

            @Override
            public void onPostTask(Task t, boolean isCanceled) {
                // The log path is the explorer's current directory when the host activity is a
                // FileExplorerActivity, otherwise the constructor path. The success flag is status
                // 4, and the size is the sum of all selected files' sizes.
                String path = (activity instanceof FileExplorerActivity) ? ((FileExplorerActivity) activity)
                        .getCurrentPath() : currentPath;

                String cardKey = CardStatistics.getCardKey(path);
                String type = ActionLogUtil.getSummary(files);
                long size = 0L;
                for (FileEntry2 file : files) {
                    size += file.getSize();
                }
                ActionLogUtil.logAction("rename", cardKey, type,
                        t.getStatus() == 4, size, t.getResult().code);
            }
        });

        task.setDescription(activity.getString(R.string.batch_rename));
        task.addStatusListener(listener);

        // The progress dialog is shown before the task starts, and the options dialog is dismissed
        // last.
        new TaskDialog(activity, activity.getString(R.string.progress_renaming), task)
                .setIndeterminate(false).show();
        task.start();

        dialog.dismiss();
    }
}
