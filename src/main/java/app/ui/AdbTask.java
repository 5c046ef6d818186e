package app.ui;

import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.impl.adb.AdbFile;
import com.velvatra.fs.impl.adb.AdbUtil;

/**
 * Launches an app package that lies on an ADB device. The device must answer on its ADB port; this build has no
 * ADB shell client, so a device that answers is reported as unable to launch.
 */
public class AdbTask extends Task {

    private final AdbFile file;

    public AdbTask(AdbFile file) {
        this.file = file;
    }

    @Override
    public boolean doWork() {
        String host = PathUtils.getHost(file.getPath());
        if (host == null || !AdbUtil.isAdbPortOpen(host, AdbUtil.DEFAULT_PORT)) {
            handleResult(10000, new TaskResult.ErrorInfo("No device answers at " + host, null));
            return false;
        }
        handleResult(10000, new TaskResult.ErrorInfo("Launching apps over ADB is not supported", null));
        return false;
    }
}
