/*
 * Presents a Task as a BaseFile: the name is the task JSON "title" and the path comes from the
 * task's target, so list code can handle tasks like files.
 */
package app.ui;

import com.velvatra.android.util.StringUtils;
import com.velvatra.fs.BaseFile;

class TaskItem extends BaseFile {

	private Task task = null;

	public TaskItem(Task task) {
		this.task = task;
		putExtra("task", task);
	}

	@Override
	public String getName() {
		String result = task.getJson().optString("title");
		return result == null ? "" : result;
	}

	@Override
	public String getPath() {
		String parentDir = null;

		// The DownloadTask's own target path wins; the JSON "target" is the fallback, and an empty
		// result becomes "".
		if (task instanceof DownloadTask) {
			parentDir = ((DownloadTask) task).getTargetPath();
			if (StringUtils.isNotEmpty(parentDir)) {
				return parentDir;
			}
		}

		parentDir = task.getJson().optString("target");
		return StringUtils.isEmpty(parentDir) ? "" : parentDir;
	}

	@Override
	public String getAbsolutePath() {
		return this.getPath();
	}

}
