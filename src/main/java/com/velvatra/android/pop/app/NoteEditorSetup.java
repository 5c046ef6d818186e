/*
 * Wires the NoteEditor library to this app at startup. It passes the current premium and
 * in-app-purchase state, a file-operations callback and a statistics callback. Most callback
 * methods forward directly to PathUtils, NativeFileUtils or StatisticsManager. Opening an output
 * stream goes through a Task with a TaskHandler, and the stream is carried back through a field of
 * the callback.
 */
package com.velvatra.android.pop.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.velvatra.android.pop.TaskHandler;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.impl.local.LocalFileOps;
import com.velvatra.fs.impl.local.NativeException;
import com.velvatra.fs.impl.local.NativeFileUtils;

import app.ui.NoteEditor;
import app.ui.PurchaseManager;
import app.ui.Task;

import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteEditorSetup {
	/**
	 * Premium and IAP availability are read once here, so a later purchase is not seen by the
	 * editor until this runs again.
	 */
	public static void initNoteEditor(Context context) {
		NoteEditor.configure(new NoteEditor.Builder()
				.setContext(context)
				.setPremium(PurchaseManager.getInstance().isPremium())
				.setIapAvailable(PurchaseManager.getInstance().isIapAvailable())
				.setFileOperations(new FileOperationsCallback())
				.setStatistics(new StatisticsCallback()));
	}
	
	private static class StatisticsCallback implements NoteEditor.Statistics {
		@Override
		public void logEvent(String event, JSONObject json) {
			StatisticsManager.getInstance().logEvent(event, json);
		}
		
		@Override
		public void logEditorStart(boolean internalStart) {
			// The event carries one key, from: in when internalStart is true, otherwise out.
			try {
				JSONObject json = new JSONObject();
				if (internalStart) {
					json.put("from", "in");
				} else {
					json.put("from", "out");
				}
				StatisticsManager.getInstance().logEvent("note_editor_start", json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void logEditorOpened() {
			StatisticsManager.getInstance().logAction("act3", "note_editor");
		}
		
		@Override
		public void logShortcutClick(int appId) {
			// Only appId 1 is logged; every other value records nothing.
			if (appId == 1) {
				StatisticsManager.getInstance().logEvent("editor_from_shortcut_click", "click");
			}
		}
	}
	
	private static class FileOperationsCallback implements NoteEditor.FileOperations {
		/**
		 * Written by the task's doWork and read after startTask, so one field carries the stream
		 * out of the anonymous Task.
		 */
		OutputStream outputStream = null;
		
		@Override
		public boolean isSupported(String path) {
			return PathUtils.isSupportedPath(path);
		}
		
		@Override
		public OutputStream openOutputStream(Activity context, final String path) {
			// The stream is created inside the task, with TaskHandler(context, "s1") attached as
			// the decision listener. The method returns whatever outputStream holds when
			// startTask(false) returns.
			Task task = new Task() {
				@Override
				@TargetApi(Build.VERSION_CODES.LOLLIPOP)
				public boolean doWork() {
					outputStream = LocalFileOps.createOutputStream(path);
					return super.doWork();
				}
			};
			task.setDecisionListener(new TaskHandler(context, "s1"));
			task.startTask(false);
			return outputStream;
		}
		
		@Override
		public String[] resolvePaths(String basePath, String curPath) {
			return PathUtils.resolvePaths(basePath, curPath);
		}
		
		@Override
		public String getStoragePath() {
			return PathUtils.getStoragePath();
		}
		
		@Override
		public String getPathFromUri(Uri uri) {
			return PathUtils.getPathFromUri(uri);
		}
		
		@Override
		public boolean isReadable(String path) {
			return PathUtils.isReadablePath(path);
		}
		
		@Override
		public boolean hasPermissions(String[] permissions) {
			return PathUtils.checkPermissions(permissions);
		}
		
		@Override
		public boolean moveFile(String fromPath, String toPath) {
			// A NativeException is printed and reported as false, the same result as a move that
			// did not happen.
			try {
				return NativeFileUtils.move(fromPath, toPath);
			} catch (NativeException e) {
				e.printStackTrace();
			}
			return false;
		}
	}
}
