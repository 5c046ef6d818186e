/*
 * Defines the callback a running Task uses to ask for a choice, plus the Decision types that carry
 * the question and the answer. Each subclass sets a fixed kind number in its constructor. Its
 * setArgs copies positional arguments into typed fields and skips any argument of the wrong type.
 * Task.requestDecision keeps one cached instance per subclass, fills it through setArgs and passes
 * it to onDecision. It then waits until handleResult marks the decision as decided. Because each
 * instance is reused, a field that a later call does not overwrite keeps its earlier value.
 */
package app.ui;

import android.net.Uri;

import com.velvatra.android.util.TypedMap;
import com.velvatra.fs.FileEntry2;

public interface DecisionListener {

    /**
     * Called from Task.requestDecision. If the implementation leaves decision.decided false, the
     * asking task blocks in pauseAndWait until handleResult(5, decision) resumes it.
     */
    void onDecision(Task task, Decision decision);

    public static class ResultHook extends Decision {

        public String name = null;

        public boolean overwrite = false;

        public FileEntry2 source;

        public FileEntry2 target;

        public ResultHook() {
            group = 1;
            kind = 1;
        }

        /**
         * The layout is name, overwrite, source, target. Source and target are read only when at
         * least four arguments are given. Example: ("a.txt", true) sets only name and overwrite
         * and leaves both entries as they were.
         */
        @Override
        public void setArgs(Object... args) {
            if (args != null && args.length > 0) {
                if (args[0] instanceof String) {
                    name = (String) args[0];
                }
                if (args.length > 1 && args[1] != null
                        && args[1] instanceof Boolean) {
                    overwrite = (Boolean) args[1];
                }
                if (args.length > 3) {
                    if (args[2] instanceof FileEntry2) {
                        source = (FileEntry2) args[2];
                    }
                    if (args[3] instanceof FileEntry2) {
                        target = (FileEntry2) args[3];
                    }
                }
            }
        }

    }

    public static class KeyParams extends Decision {
        public String key;
        public TypedMap params;

        public KeyParams() {
            kind = 4;
        }

        /**
         * Only the key comes from the arguments. Params is not touched here, so callers assign it
         * on the instance directly.
         */
        @Override
        public void setArgs(Object... args) {
            if (args != null && args.length > 0 && args[0] instanceof String) {
                key = (String) args[0];
            }
        }
    }

    public static class RenameDecision extends Decision {
        public String name = null;
        public String newName = null;
        public String extraValue = null;
        public boolean flag = false;

        public RenameDecision() {
            kind = 5;
        }

        /**
         * Only name is read from the arguments. newName, extraValue and flag keep whatever was
         * assigned to the cached instance before.
         */
        @Override
        public void setArgs(Object... args) {
            if (args != null && args.length > 0 && args[0] instanceof String) {
                name = (String) args[0];
            }
        }
    }

    public static class FileDecision extends Decision {
        public FileEntry2 file;

        public FileDecision() {
            group = 3;
            kind = 6;
        }

        /**
         * Ignores the call unless the first argument is a FileEntry2, so the previous file stays
         * in place.
         */
        @Override
        public void setArgs(Object... args) {
            if (args != null && args.length > 0 && args[0] instanceof FileEntry2) {
                file = (FileEntry2) args[0];
            }
        }
    }

    public static class FilePathDecision extends Decision {
        public String filePath = null;

        public boolean flag = false;

        public String extra;

        public FilePathDecision() {
            kind = 7;
        }

        /**
         * Needs at least three arguments. Example: ("/x", true) changes nothing, not even
         * filePath.
         */
        @Override
        public void setArgs(Object... args) {
            if (args != null && args.length >= 3) {
                if (args[0] instanceof String) {
                    filePath = (String) args[0];
                }
                if (args[1] instanceof Boolean) {
                    flag = (Boolean) args[1];
                }
                if (args[2] instanceof String) {
                    extra = (String) args[2];
                }
            }
        }
    }

    public static class CryptoParams extends Decision {

        public String path = null;

        public boolean confirmed = false;

        public CryptoParams() {
            kind = 8;
        }

        /**
         * Needs at least two arguments, a path and a Boolean. With fewer arguments both fields
         * keep their earlier values.
         */
        @Override
        public void setArgs(Object... args) {
            if (args != null && args.length >= 2) {
                if (args[0] instanceof String) {
                    path = (String) args[0];
                }
                if (args[1] instanceof Boolean) {
                    confirmed = (Boolean) args[1];
                }
            }
        }
    }

    public static class ContentDecision extends Decision {
        public String sourceName = null;
        public String targetName = null;
        /**
         * Defaults to true, unlike the other decisions' flags.
         */
        public boolean overwrite = true;
        public Uri uri = null;
        public String mimeType;
        public boolean applyToAll;
        public boolean skipExisting = false;

        public ContentDecision() {
            kind = 9;
        }

        /**
         * Reads two names and an optional Boolean. Because the instance is cached per task, an
         * overwrite set to false earlier stays false when a later call passes only two arguments.
         */
        @Override
        public void setArgs(Object... args) {
            if (args != null && args.length >= 2) {
                if (args[0] instanceof String) {
                    sourceName = (String) args[0];
                }
                if (args[1] instanceof String) {
                    targetName = (String) args[1];
                }
                if (args.length > 2 && args[2] instanceof Boolean) {
                    overwrite = (Boolean) args[2];
                }
            }
        }
    }

    public static class PathDecision extends Decision {
        public String name = null;
        public String path = null;
        public int mode = 0;

        public PathDecision() {
            kind = 10;
        }

        @Override
        public void setArgs(Object... args) {
            if (args != null && args.length >= 2) {
                if (args[0] instanceof String) {
                    name = (String) args[0];
                }
                if (args[1] instanceof String) {
                    path = (String) args[1];
                }
                // Mode is optional and is read only from an Integer third argument.
                if (args.length > 2 && args[2] instanceof Integer) {
                    mode = (Integer) args[2];
                }
            }
        }
    }

    public static class Decision {

        /**
         * Set to true by Task.handleResult. requestDecision resets it to false before asking
         * again.
         */
        public boolean decided = false;

        /**
         * When true on a decided answer, requestDecision reuses that answer without asking.
         * handleResult also copies it into the task's skipDecisions.
         */
        public boolean autoResolve = true;

        public int kind = 0;

        public int group;

        /**
         * The base type ignores its arguments.
         */
        public void setArgs(Object... args) {
        }
    }
}
