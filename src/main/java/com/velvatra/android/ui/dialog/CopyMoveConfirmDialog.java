/*
 * Builds a copy or move confirmation dialog that lists the chosen entries' names, their source
 * folder and the target folder. For local sources it starts an AsyncTask that walks the files in
 * the background and keeps rewriting the summary line with the running file count and total size.
 * For remote sources only the entry count is shown. The files list must hold at least one entry,
 * because the first entry supplies the source folder and decides local versus remote.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.util.FileTraverser;
import com.velvatra.fs.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CopyMoveConfirmDialog extends BaseDialog {

	public CopyMoveConfirmDialog(Context context, List<FileEntry2> files, final FileEntry2 target,
	                             boolean isCopyOperation) {
		
		super(context);
		super.setContentView(R.layout.copy_confirm_dialog);
		View view = this.mBodyView;
		ThemeManager.getInstance();
		TextView messageView = (TextView)view.findViewById(R.id.message);
		final TextView multiItemMessage = (TextView)view.findViewById(R.id.message_t);
		TextView fromView = (TextView)view.findViewById(R.id.from);
		TextView toView = (TextView)view.findViewById(R.id.to);
		TextView fromLabel = (TextView)view.findViewById(R.id.from_);
		TextView toLabel = (TextView)view.findViewById(R.id.to_);
		TextView confirmMessage = (TextView)view.findViewById(R.id.confirm_msg);
		
		StringBuilder taskNameBuilder = new StringBuilder();
		String sourcePath = null;
		//获取要操作的文件名和文件路径.
		int i = 0;
		// Names are joined with " , " separators, e.g. a, b, c gives "a , b , c", with no
		// separator after the last.
		int listSize = files.size(); 
		for (; i < listSize; i++) {
			// 获取名称
			String name = files.get(i).getName();
			// 获取父路径
			if (sourcePath == null) {
				// Parent folder of the first entry's normalized path; later entries do not change
				// it.
				sourcePath = PathUtils.getParentDirectory(PathUtils.normalizePath(files.get(i).getPath()));
			}
			if (name == null) {
				// Falls back to the last path segment when the entry has no name.
				name = PathUtils.getFileName(files.get(i).getPath());
			}

			taskNameBuilder.append(name);
			if ((i + 1) != listSize) {
				taskNameBuilder.append(" , ");
			}
		}
		
		if (isCopyOperation) {
			setTitle(R.string.action_copy);
			confirmMessage.setText(R.string.copy_confirm_message);
		} else {
			setTitle(R.string.action_move);
			confirmMessage.setText(R.string.move_confirm_message);
		}
		
		// Only the first entry is checked, so a mixed list is treated according to its first item.
		boolean isNetwork = PathUtils.isRemotePath(files.get(0).getRemotePath());
		if (isNetwork) {
			// 复制到网络，暂时不拷贝文件数大小
			multiItemMessage.setText(context.getString(R.string.task_progress_multi_item_message, 
							files.size(), ""));
		} else {
			StringBuilder contentBuilder = new StringBuilder(256);
			
			AsyncTask<List<File>, String, Void> task = new AsyncTask<List<File>, String, Void>() {
				FileTraverser traverser;
				@Override
				protected Void doInBackground(List<File>... multiItems) {return traverseFiles(multiItems);}
				protected void onPostExecute(Void result) {publishResult(result);}
				protected void onProgressUpdate(String... values) {updateMessage(values);}
				protected Void traverseFiles(List<File>... items) {
					FileTraverser.TraverseListener listener = new FileTraverser.TraverseListener() {
						// -1 means nothing has been published yet, so the first visited file
						// publishes at once; after that, updates come at most about every 300 ms.
						long lastPublishTime = -1;
						public void onFileVisited(File file) {
							if (lastPublishTime == -1 
									|| System.currentTimeMillis() - lastPublishTime > 300) {
								lastPublishTime = System.currentTimeMillis();
								publishProgress("" + traverser.getFileCount(), 
										SizeFormatter.format(traverser.getTotalSize()));
							}
						}
					};
					FileTraverser traverser = new FileTraverser(listener);
					// The field must be set before traverse runs, because the listener reads the
					// task's traverser field, not this local, to fetch the counts.
					this.traverser = traverser;
					traverser.traverse(items[0]);
					// Final counts are published after the walk ends; the extra third value is not
					// read by updateMessage.
					publishProgress("" + traverser.getFileCount(), 
							SizeFormatter.format(traverser.getTotalSize()), "over");
					return null;
				}
				
				protected void publishResult(Void result) {
					publishProgress("" + traverser.getFileCount(), 
							SizeFormatter.format(traverser.getTotalSize()));
				}
				
				protected void updateMessage(String... values) {
					// values[0] is the file count and values[1] the formatted size, which is first
					// wrapped in its own string and then placed in the summary.
					String totalSize = context.getString(R.string.task_progress_multi_item_message_size, 
							values[1]);
					multiItemMessage.setText(
							context.getString(R.string.task_progress_multi_item_message, 
									values[0], totalSize));
					
				}
				
				protected void onCancelled() {
					// Stops the walk when the task is cancelled.
					if (traverser != null) {
						traverser.cancel();
					}
				}
				
			};
			
			List<File> fileList = new ArrayList<File>();
			for (FileEntry2 entry : files) {
				fileList.add(new File(entry.getPath()));
			}
			task.execute(fileList);
		}
		
		messageView.setText(context.getString(R.string.task_progress_message_name, 
						taskNameBuilder.toString()));
		fromView.setText(PathUtils.formatDisplayPath(sourcePath));

		toView.setText(PathUtils.formatDisplayPath(target.getRemotePath()));
	}
}
