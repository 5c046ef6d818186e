/*
 * Holds a task's result code and payload, plus ErrorInfo, which carries a message with either an
 * exception or extra data.
 */
package app.ui;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;

public class TaskResult {

    // status
    public int status = 0;

    // payload
    public Object payload;

    // status under the name the dialogs read; Task.setResult keeps the two equal
    public int code;

    public static class ErrorInfo {
        public String message;
        public Exception exception;
        public Object data;

        /**
         * A message containing storage or sdcard together with Permission and denied, matched
         * case-sensitively, is replaced by the app's localized text. A null message throws
         * NullPointerException.
         */
        public ErrorInfo(String message, Exception e) {
            if ((message.contains("storage")
                    || message.contains("sdcard"))

                    && message.contains("Permission")
                    && message.contains("denied")) {
                message = (String) FexApplication.getInstance()
                        .getResources()
                        .getText(R.string.sdcard_open_failed_permission_denied);
            }

            this.message = message;
            this.exception = e;
        }

        public ErrorInfo(String message, Object payload) {
            this.message = message;
            this.data = payload;
        }
    };
}
