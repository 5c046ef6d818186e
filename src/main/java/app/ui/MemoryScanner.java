/*
 * Lists running apps and their memory use on a background thread. startScan clears earlier
 * results, then gathers pids into one map keyed by package name, first from running services and
 * then from running app processes, skipping whitelisted packages and system processes.
 * fillMemoryUsage sums memory over each package's pids and builds one CleanItem per package under
 * the root item, after which the listener receives the root. stopScan only clears the volatile
 * scanning flag, which the two collect loops check on each element.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MemoryScanner {
	
	/**
	 * Groups the pids found for one package. processName holds the last process name seen for that
	 * package.
	 */
	class ProcessEntry {
		
		String processName;
		List<Integer> pids;
		
		/**
		 * The list is created on the first add, and a pid that is already present is not added
		 * again. A pid reported by both a service and its process is therefore measured once.
		 */
		public void addPid(int pid) {
			if (pids == null) {
				pids = new ArrayList<Integer>();
				pids.add(pid);
			}
			else if (!pids.contains(pid))
				pids.add(pid);
		}
		
		/**
		 * Returns null when no pid was ever added, which fillMemoryUsage treats as nothing to
		 * measure.
		 */
		public int[] getPidArray() {
			
			if (pids != null) {
				
				int[] pidArray = new int[pids.size()];
				
				int i = 0;
				for (Integer pid : pids) {
					pidArray[i] = pid;
					i++;
				}
				
				return pidArray;
			}
			return null;
		}
		
	}
	
	/** Told, on the scanning thread, once the running apps are listed under the root item. */
	public interface ScanListener {
		void onScanFinished(CleanItem rootItem);
	}

	private ScanListener listener;
	private CleanItem rootItem;
	private final String cleanPolicy;
	private volatile boolean scanning;
	
	{
		// The instance initializer runs before the constructor body. It builds the fixed "Memory"
		// root and reads the policy string once, so every child gets the same policy.
		rootItem = new CleanItem(1);
		rootItem.setItemType(0);
		rootItem.setStatus(1);
		rootItem.setKey("Memory");

		Context context = FexApplication.getInstance();
		rootItem.setTitle(context.getString(R.string.clean_category_memory));
		cleanPolicy = context.getString(R.string.clean_policy_clean);
	}
	
	public MemoryScanner() {
		scanning = false;
	}
	
	public void startScan() {
		// clean up the previous results first
		clearResults();

		Thread scanner = new Thread(new Runnable() {
			@Override
			public void run() {
				Logger.e("Memory", "Memory start scan...");
				scanning = true;
				
				ActivityManager am = (ActivityManager) FexApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
				PackageManager packageManager = FexApplication.getInstance().getPackageManager();

				Map<String, ProcessEntry> processMap = new HashMap<String, MemoryScanner.ProcessEntry>();
				// Services are collected before app processes. For a package found in both, the
				// name from the running-process list overwrites the service's process name.
				collectServices(am, packageManager, processMap);
				collectRunningProcesses(am, packageManager, processMap);
				
				// This still runs after stopScan, on whatever entries were collected, and the
				// listener below is still called.
				fillMemoryUsage(am, processMap);
				
				if (listener != null) listener.onScanFinished(rootItem);

				scanning = false;
				Logger.e("Memory", "Memory finish scan!");
				processMap.clear();
			}
		});
		scanner.start();
	}
	
	public void stopScan() {
		scanning = false;
	}
	
	public void setListener(ScanListener listener) {
		this.listener = listener;
	}
	
	public void onScanFinish(ScanListener listener) {
	}
	
	public CleanItem getRootItem() {
		return rootItem;
	}

	public void clearResults() {
		List<CleanItem> children = rootItem.getChildren();
		clearTree(children);
		children.clear();
	}

	/**
	 * Works depth-first: each node's subtree is emptied before its own child list is cleared.
	 */
	private void clearTree(List<CleanItem> nodes) {
		if (nodes == null) return;

		for (CleanItem node : nodes) {
			List<CleanItem> tempList = node.getChildren();
			clearTree(tempList);
			tempList.clear();
		}
	}
	
	/**
	 * 获取所有服务组件列表
	 */
	private void collectServices(ActivityManager am, PackageManager packageManager, Map<String, ProcessEntry> processMap) {
		// Integer.MAX_VALUE asks for every running service, with no cap.
		List<ActivityManager.RunningServiceInfo> appProcesses = am.getRunningServices(Integer.MAX_VALUE);

		if (appProcesses == null) return;

		ActivityManager.RunningServiceInfo appProcess;
		for (int i = 0; i < appProcesses.size(); i++) {
			
			if (!scanning)
				return;
			
			appProcess = appProcesses.get(i);
			String packageName = appProcess.service.getPackageName();
			
			// 跳过白名单包
			if (packageName == null || AppWhiteList.getInstance().isWhitelisted(packageName)) {
				continue;
			}
			String processName = appProcess.process;
			if (processName == null || SystemProcessFilter.isSystemProcess(processName)) {
				continue;
			}
			
			ProcessEntry entry;
			
			if (!processMap.containsKey(packageName)) {
				entry = new ProcessEntry();
				processMap.put(packageName, entry);
			}
			else
				entry = processMap.get(packageName);
			
			entry.processName = processName;
			entry.addPid(appProcess.pid);
		}
	}
	
	/**
	 * 获取所有运行进程列表
	 */
	private void collectRunningProcesses(ActivityManager am, PackageManager packageManager, Map<String, ProcessEntry> processMap) {

		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		
		if (appProcesses == null) return;
		
		ActivityManager.RunningAppProcessInfo appProcess;
		for (int i = 0; i < appProcesses.size(); i++) {
			
			if (!scanning)
				return;
			
			appProcess = appProcesses.get(i);

			String[] pkgList = appProcess.pkgList;
			if (pkgList == null || pkgList.length <= 0) continue;

			// Only the first package of a process is used as its map key.
			String packageName = pkgList[0];
			// 跳过白名单包
			if (packageName == null || AppWhiteList.getInstance().isWhitelisted(packageName)) {
				continue;
			}
			String processName = appProcess.processName;
			if (processName == null || SystemProcessFilter.isSystemProcess(processName)) {
				continue;
			}
			
			ProcessEntry entry;
			
			if (!processMap.containsKey(packageName)) {
				entry = new ProcessEntry();
				processMap.put(packageName, entry);
			}
			else
				entry = processMap.get(packageName);
			
			entry.processName = processName;
			entry.addPid(appProcess.pid);
		}
	}

	/**
	 * 获取各进程占用内存
	 */
	private void fillMemoryUsage(ActivityManager am, Map<String, ProcessEntry> processMap) {
		Iterator<String> it = processMap.keySet().iterator();
		
		while (it.hasNext()) {
			
			String packageName = it.next();
			ProcessEntry entry = processMap.get(packageName);
			
			if (entry != null && entry.getPidArray() != null) {
				
				android.os.Debug.MemoryInfo[] mems = am.getProcessMemoryInfo(entry.getPidArray());
				long memory = 0;
				for (android.os.Debug.MemoryInfo memInfo : mems) {

					// Private dirty and shared dirty memory are added per process, then across all
					// pids of the package. The values are in kilobytes.
					memory += memInfo.getTotalPrivateDirty() 
						+ memInfo.getTotalSharedDirty();
				}
				
				// The child is built with rootItem as parent, one level deeper, and its id comes
				// from the package name's hash.
				CleanItem child = new CleanItem(packageName.hashCode(), rootItem.getLevel() + 1, rootItem);
				child.setKey(packageName);
				child.setTitle(entry.processName);
				child.setItemType(5);
				child.setStatus(1);
				// Multiplying kilobytes by 1024 gives bytes, so 2,500 kB becomes 2,560,000.
				child.setSize(memory * 1024);
				child.setPolicy(cleanPolicy);
				child.setPackageName(packageName);
			}
		}
	}
}
