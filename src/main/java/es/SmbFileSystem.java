package es;

import android.content.Context;
import android.text.TextUtils;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.util.Logger;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileAttributes2;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;
import com.velvatra.fs.FileSystemException;
import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mserref.NtStatus;
import com.hierynomus.msfscc.FileAttributes;
import com.hierynomus.ntlm.NtlmException;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.mssmb2.SMBApiException;
import com.hierynomus.protocol.transport.TransportException;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.DiskShare;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.ui.DirectoryQuery;
import app.ui.EnumFlags;
import app.ui.FileLister;
import app.ui.ShareFileLister;
import app.ui.Smb2File;
import app.ui.SmbConnector;
import com.hierynomus.smbj.auth.AuthenticationContext;
import app.ui.SmbDirectory;
import app.ui.SmbFileInfo;
import app.ui.SmbInputStream;
import app.ui.SmbOutputStream;
import app.ui.SmbShare;
import app.ui.Task;
import app.ui.TaskResult;
import jcifs.smb.FileEntry;
import jcifs.smb.SmbException;

public class SmbFileSystem {

    private static final String TAG = "SMB";
    /**
     * Maps an authority prefix from buildSmbUrl to its authenticated session; it is read and
     * written only inside getSession, which is static synchronized, so access is serialized on the
     * class lock.
     */
    private static Map<String, Session> sessionCache = new HashMap<String, Session>();

    public static String buildSmbUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String username = PathUtils.getUsername(path);
        String password = PathUtils.getPassword(path);
        String domain = PathUtils.getDomain(path);
        String host = PathUtils.getHost(path);
        StringBuilder smburl = new StringBuilder();
        smburl.append("smb://");
        if (domain != null) {
            smburl.append(domain).append(';');
        }
        smburl.append(username).append(':').append(PathUtils.encodePassword(password));
        smburl.append('@').append(host).append('/');
        return smburl.toString();
    }

    private static String extractShareName(String path) {
        StringBuilder realpath = new StringBuilder(path);
        int smbpathstart = realpath.indexOf("/", 6);
        String smbpath = null;
        if (smbpathstart != -1) {
            smbpath = realpath.substring(smbpathstart);
        }
        if (TextUtils.isEmpty(smbpath) || smbpath.equals("/")){
            Logger.e(TAG, "no find the share name!");
            return "";
        }
        String shrname = "";
        // A leading '/' makes the first array element empty, which is why the loop below skips
        // empty segments instead of taking names[0].
        String[] names = smbpath.split("/");
        if (names.length == 0) {
            Logger.e(TAG, "no find the share name!");
            return shrname;
        }
        for (int i = 0; i < names.length; i++) {
            if (!TextUtils.isEmpty(names[i])) {
                shrname = names[i];
                Logger.e(TAG, "find the share name:" + shrname);
                return shrname;
            }
        }
        Logger.e(TAG, "no find the share name!");
        return shrname;
    }

    /**
     * Carries the host and credentials that getSession needs to connect and authenticate.
     */
    private static class ConnectInfo {
        public String host = null;
        public String domain = null;
        public String username = null;
        public String password = null;
        public String path = null;
    }

    /**
     * Called with the prefix from buildSmbUrl, so the path part found here is just the trailing
     * "/".
     */
    private static ConnectInfo parseConnectInfo(String path) {
        String username = PathUtils.getUsername(path);
        String password = PathUtils.getPassword(path);
        String domain = PathUtils.getDomain(path);
        String host = PathUtils.getHost(path);
        StringBuilder realpath = new StringBuilder(path);
        int smbpathstart = realpath.indexOf("/", 6);
        String smbpath = null;
        if (smbpathstart != -1) {
            smbpath = realpath.substring(smbpathstart);
        }
        ConnectInfo ci = new ConnectInfo();
        ci.host = host;
        ci.path = smbpath;
        // A missing domain becomes "?" so the authentication context always gets a non-null domain
        // string.
        ci.domain = (domain == null) ? "?" : domain;
        ci.username = username;
        ci.password = password;

        return ci;
    }

    private static String toWindowsPath(String path) {
        return path.replace('/', '\\');
    }

    /**
     * Returns a cached session when its connection is still up; otherwise it connects with up to
     * three tries, authenticates and caches the new session under the prefix, replacing any stale
     * entry. A failed login throws NtlmException and caches nothing, so the next call tries again.
     */
    private static synchronized Session getSession(String path) throws IOException {
        String smburlprefix = buildSmbUrl(path);
        ConnectInfo ci = parseConnectInfo(smburlprefix);
        Session session = sessionCache.get(smburlprefix);
        if (session != null) {
            // A session whose connection has dropped is treated like a miss, so a reconnect
            // happens instead of a failure on first use.
            if (!session.getConnection().isConnected()) {
                Logger.e(TAG, "close session due to connection exception");
                session = null;
            }
        }

        if (session == null) {
            Logger.e(TAG, "new create session");
            SmbConnector conctor = new SmbConnector();
            com.hierynomus.smbj.connection.Connection connect = null;
            IOException ioe = null;
            // up to three connection attempts
            for (int i = 0; i < 3; i++) {
                // A successful connect breaks out at once; each failure is wrapped and kept, so
                // only the last failure's cause survives.
                try {
                    connect = conctor.connect(ci.host);
                    break;
                } catch (IOException e1) {
                    e1.printStackTrace();
                    ioe = new IOException(e1);
                    Logger.e(TAG,"重连接..." + ":" + i);
                }
            }
            // Reaching here with no connection means all three tries failed; the last wrapped
            // exception is thrown.
            if (connect == null) {
                throw ioe;
            }
            Logger.e(TAG, "成功连接协商！！！");
            // A null password becomes an empty char array, since the context takes a char array.
            AuthenticationContext credentials = new AuthenticationContext(ci.username,
                    ci.password == null ? new char[0] : ci.password.toCharArray(), ci.domain);
            try {
                session = connect.authenticate(credentials);
                // The session is cached only after authentication succeeds, so failed logins leave
                // no entry.
                sessionCache.put(smburlprefix, session);
            } catch (NtlmException e) {
                Logger.e(TAG, "但是登录失败！！！");
                throw e;
            }

            // The success event is reported only when a new session is made, not on cache hits.
            StatisticsManager.getInstance().reportEvent("SMB2","success");
            Logger.e("smb2","reportEvent");
        } else{
            Logger.e(TAG, "get cached session");
        }
        return session;
    }

    /**
     * Connects the share named by the first path segment on every call, reusing the cached
     * session. The cast requires that share to be a disk share.
     */
    public  synchronized static SmbShare openShare(String path) throws IOException {
        String shareName = extractShareName(path);
        SmbShare share = new SmbShare((DiskShare) getSession(path).connectShare(shareName));
        return share;
    }

    // 判断是否支持smb2
    public static boolean isSmb2(String path) throws IOException {
        // Returns true whenever getSession hands back a session; connection failures surface as
        // IOException rather than false, and an empty path gives false without any network access.
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            try{
                Logger.e(TAG, "judge smb2 for:" + path);
                Session session = getSession(path);
                boolean isSmb2 = session != null;
                if (isSmb2)
                    Logger.e(TAG, "支持SMB2！！！");
                return isSmb2;
            } catch (NtlmException e1) {
                Logger.e(TAG, FexApplication.getContext().getResources().getString(R.string.auth_failed));
                throw  e1;
            }
        }
    }

    /**
     * Lists the shares on the path's host as directory entries named path + share name, so path
     * must be the prefix ending in '/'. A non-zero query status raises SmbException, which the
     * generic catch turns into a null return, like any other non-NTLM failure.
     */
    private static List<FileEntry2> listShareEntries(String path) {
        if (TextUtils.isEmpty(path)) {
            return Collections.emptyList();
        }

        FileLister lister = null;
        try {
            Session session = getSession(path);
            String host = PathUtils.getHost(path);
            DirectoryQuery query = new DirectoryQuery(host);
            lister = new ShareFileLister(host, session);
            lister.query(query);
            // A status of 0 is the only case that reads entries; any other value is raised as the
            // error code.
            if (query.status == 0) {
                FileEntry[] entries = query.getEntries();
                List<FileEntry2> fileEntries = new ArrayList<FileEntry2>();
                Logger.e(TAG, "entry num:" + entries.length);
                for (FileEntry entry : entries) {
                    Logger.e(TAG, "entry:" + entry.getType());
                    Logger.e(TAG, "entry:" + entry.getName());
                    Logger.e(TAG, "entry:" + entry);
                    // Only entries whose type equals 8 become list entries; all others are
                    // skipped.
                    if (entry.getType() == 8) {
                        Smb2File smbFile = new Smb2File(path + entry.getName(), true);
                        fileEntries.add(smbFile);
                    }
                }
                return fileEntries;
            } else {
                throw new SmbException(query.status, true);
            }
        } catch (NtlmException e1) {
            // Login failures are rethrown so callers can tell bad credentials apart from other
            // failures, which end as null.
            throw e1;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
           // The lister is closed on every exit path, including rethrows; errors while closing are
           // only printed.
           if (lister != null) {
                try {
                    lister.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lists the share's top level with no filter and names each child path + name, so path is
     * expected to be the share root ending in '/'.
     */
    private static List<FileEntry2> listRootEntries(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            return Collections.emptyList();
        }
        SmbShare share = openShare(path);
        List<SmbFileInfo> fileList = share.listFiles(null);
        List<FileEntry2> shareFileList = new ArrayList<FileEntry2>(fileList.size());
        for(SmbFileInfo smbFileInfo : fileList)  {
            Smb2File smbFileInfo2 = new Smb2File(smbFileInfo, path + smbFileInfo.getName());
            shareFileList.add(smbFileInfo2);
        }
        return shareFileList;
    }

    /**
     * Routes the path by depth: the host level lists shares, the share root lists the top level,
     * and deeper paths list a directory inside the share, applying filter only in that last case.
     * Returns an empty list for an empty path or a non-directory, and null when the current task
     * pauses mid-listing.
     */
    public static List<FileEntry2> listFiles(String path, FileFilter filter) throws FileSystemException {
        if (TextUtils.isEmpty(path)) {
            return Collections.emptyList();
        }
        Logger.e("SMB2", "call listFiles");
        String smburlprefix = buildSmbUrl(path);
        List<FileEntry2> listfiles = new LinkedList<FileEntry2>();
        try {
            if (path.equals(smburlprefix)) {
                return listShareEntries(smburlprefix);
            }

            // Any path with no share segment after the host, even one not equal to the prefix,
            // also falls back to listing shares.
            String shrename = extractShareName(path);
            if (TextUtils.isEmpty(shrename)) {
                return listShareEntries(smburlprefix);
            }

            String sharePath = smburlprefix + shrename + "/";
            Logger.e(TAG, "path:" + path + ", sharePath:" + sharePath);
            if (path.equals(sharePath)) {
                return listRootEntries(path);
            }

            String realpath = path.substring(sharePath.length());
            realpath = toWindowsPath(realpath);
            if (realpath.endsWith("\\")) {
                realpath = realpath.substring(0, realpath.length() - 1);
            }
            Logger.e(TAG, "path:" + path + ", real path:" + realpath);

            // A fresh share object is opened on the cached session; the attribute lookup below
            // fails for paths that do not exist, and that failure becomes FileSystemException.
            SmbShare share = openShare(path);
            SmbFileInfo fi = share.getFileInfo(realpath);
            Logger.e(TAG, "属性！" + fi);
            EnumSet s =  EnumFlags.AttributeSets.toSet(fi.getAttributes(), FileAttributes.class);
            if (!s.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY)) {
                Logger.e(TAG, "不是目录！" + realpath);
                return Collections.emptyList();
            }

            // Opens the directory for listing and attribute reads only, while letting other
            // handles read, write or delete it, and FILE_OPEN fails if the directory is missing
            // instead of creating it.
            SmbDirectory dir = share.openDirectory(realpath,
                    EnumSet.of(AccessMask.FILE_LIST_DIRECTORY, AccessMask.FILE_READ_ATTRIBUTES),
                    EnumSet.of(SMB2ShareAccess.FILE_SHARE_DELETE, SMB2ShareAccess.FILE_SHARE_WRITE, SMB2ShareAccess.FILE_SHARE_READ),
                    SMB2CreateDisposition.FILE_OPEN);
            List<SmbFileInfo> fileList;
            // The handle is closed before entries are processed, even when listing throws, so the
            // loop below holds no open handle.
            try {
                fileList = dir.listFiles();
            } finally {
                dir.close();
            }

            // Pausing is checked once per entry only when a task is running on this thread; a
            // paused task abandons the whole listing.
            Task cur = Task.currentTask();
            if (fileList != null) {
                for (SmbFileInfo smbFileInfo : fileList) {
                    if (cur != null) {
                        boolean isPaused = cur.waitIfPaused();
                        if (isPaused) {
                            return null;
                        }
                    }
                    if (smbFileInfo == null)
                        continue;

                    // Child paths are path + name, so callers pass directory paths ending in '/'.
                    Smb2File smbFileInfo2 = new Smb2File(smbFileInfo, path + smbFileInfo.getName());
                    if (filter.accept(smbFileInfo2)) {
                        listfiles.add(smbFileInfo2);
                    }
                }
            }

        } catch (NtlmException e1) {
            // Login failures pass through unwrapped; every other Throwable, including errors, is
            // wrapped in FileSystemException.
            throw e1;
        } catch (Throwable e) {
            throw new FileSystemException(e);
        }
        return listfiles;
    }

    private static String toRelativePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String smburlprefix = buildSmbUrl(path);
        if (TextUtils.isEmpty(smburlprefix)){
            return null;
        }
        String shrename = extractShareName(path);
        if (TextUtils.isEmpty(shrename)) {
            return null;
        }
        // The trailing slash is added only for the comparison, so the share root matches with or
        // without one.
        String tpath = path;
        if (!path.endsWith("/")) {
            tpath += "/";
        }
        String sharePath = smburlprefix + shrename + "/";
        if (tpath.equals(sharePath)) {
            Logger.e("SMB2", "no relative path!!");
            return null;
        }

        String realpath = path.substring(sharePath.length());
        realpath = toWindowsPath(realpath);
        if (realpath.endsWith("\\")) {
            realpath = realpath.substring(0, realpath.length() - 1);
        }
        Logger.e("SMB2", "path:" + path + ", sharePath:" + sharePath + ", realPath:" + realpath);
        return realpath;
    }

    /**
     * Returns false without changing anything when a directory or file already exists at the path,
     * and true after creating one. The existence check matches the requested kind, so a file with
     * the same name as a requested directory is not detected here.
     */
    public static boolean createFile(String path, boolean directory) throws FileSystemException {
        Logger.e("SMB2", "call createFile");
        try {
            String relativePath = toRelativePath(path);
            SmbShare share = openShare(path);
            // Each failure branch below wraps the same way, so callers only see
            // FileSystemException.
            if (directory) {
                if (!share.dirExists(relativePath)) {
                    share.createDirectory(relativePath);
                } else {
                    Logger.e(TAG, "目录已经存在：" + relativePath);
                    return false;
                }
            } else {
                if (!share.fileExists(relativePath)) {
                    share.createFile(relativePath);
                } else {
                    Logger.e(TAG, "文件已经存在：" + relativePath);
                    return false;
                }
            }
        } catch (MalformedURLException e) {
            throw new FileSystemException(e);
        } catch (TransportException e2) {
            throw new FileSystemException(e2);
        } catch (Exception e) {
            throw new FileSystemException(e);
        }
        return true;
    }

    /**
     * Returns whether the path exists, checking it as a directory or as a file according to its
     * attributes.
     */
    public static boolean exists(String path) throws FileSystemException {
        Logger.e("SMB2", "call exists");
        try {
            String relativepath = toRelativePath(path);
            SmbShare share = openShare(path);
            SmbFileInfo sfi = null;
            // A missing object makes this lookup throw SMBApiException, so the not-found case is
            // handled in the catch below, not by the exists checks.
            sfi = share.getFileInfo(relativepath);
            EnumSet s =  EnumFlags.AttributeSets.toSet(sfi.getAttributes(), FileAttributes.class);
            if (s.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY)) {
                return share.dirExists(relativepath);
            } else {
                return share.fileExists(relativepath);
            }
        } catch (SMBApiException sae) {
            // Every status caught here yields false, including the two not-found statuses; only
            // transport and other exceptions become FileSystemException.
            NtStatus ntStatus = sae.getStatus();
            if (ntStatus.getValue() == NtStatus.STATUS_OBJECT_NAME_NOT_FOUND.getValue() ||
                    ntStatus.getValue() == NtStatus.STATUS_OBJECT_PATH_NOT_FOUND.getValue()) {
                return false;
            }
            return false;
        } catch (TransportException tr) {
            throw new FileSystemException(tr);
        } catch (Exception e) {
            throw new FileSystemException(e);
        }
    }

    /**
     * Deletes the directory or file at the path, chosen by its directory attribute. Returns false
     * when the matching existence check fails or the server reports an SMB error; transport and
     * other failures become FileSystemException.
     */
    public static boolean deleteFile(Context context, String path) throws FileSystemException {
        Logger.e("SMB2", "call deleteFile");
        try {
            String relativepath = toRelativePath(path);
            SmbShare share = openShare(path);
            SmbFileInfo sfi = share.getFileInfo(relativepath);
            EnumSet s =  EnumFlags.AttributeSets.toSet(sfi.getAttributes(), FileAttributes.class);
            // Directories are removed with removeDirectory and its second argument set to true;
            // plain files use deleteFile.
            if (s.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY)) {
                boolean isDir = share.dirExists(relativepath);
                if (!isDir) {
                    Logger.e(TAG, "文件夹不存在：" + path);
                    return false;
                } else {
                    share.removeDirectory(relativepath, true);
                }
            } else {
                boolean isfile = share.fileExists(relativepath);
                if (!isfile) {
                    Logger.e(TAG, "文件不存在：" + relativepath);
                    return false;
                } else {
                    share.deleteFile(relativepath);
                }
            }
        } catch (SMBApiException sae) {
            NtStatus ntStatus = sae.getStatus();
            if (ntStatus.getValue() == NtStatus.STATUS_OBJECT_NAME_NOT_FOUND.getValue() ||
                    ntStatus.getValue() == NtStatus.STATUS_OBJECT_PATH_NOT_FOUND.getValue()) {
                return false;
            }
            return false;
        } catch (TransportException tr) {
            throw new FileSystemException(tr);
        } catch (Exception e) {
            throw new FileSystemException(e);
        }

        return true;
    }

    /**
     * Renames within the share opened from the old path; both paths are made share-relative first.
     * A missing source throws FileNotFoundException wrapped in FileSystemException, and success
     * always returns true.
     */
    public static boolean renameFile(String path, String newPath) throws FileSystemException {
        Logger.e("SMB2", "call renameFile");
        try {
            String oldPath = toRelativePath(path);
            String destPath = toRelativePath(newPath);
            // Only the old path's share is opened; newPath contributes just its part inside its
            // own share.
            SmbShare share = openShare(path);
            SmbFileInfo sfi = share.getFileInfo(oldPath);
            EnumSet s =  EnumFlags.AttributeSets.toSet(sfi.getAttributes(), FileAttributes.class);
            if (s.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY)) {
                boolean isDir = share.dirExists(oldPath);
                if (!isDir) {
                    Logger.e(TAG, "文件夹不存在：" + path);
                    throw new FileSystemException(new FileNotFoundException(path));
                }
            } else {
                boolean isfile = share.fileExists(oldPath);
                if (!isfile) {
                    Logger.e(TAG, "文件不存在：" + path);
                    throw new FileSystemException(new FileNotFoundException(path));
                }
            }
            share.renameFile(oldPath, destPath);
        } catch (MalformedURLException e) {
            throw new FileSystemException(e);
        } catch (Exception e) {
            throw new FileSystemException(e);
        }
        return true;
    }

    /**
     * Creates dirPath only when dirExists reports it missing, and returns true both when it
     * created the directory and when it already existed.
     */
    public static boolean mkDirs(String path) throws FileSystemException {
        Logger.e("SMB2", "call mkDirs");
        try {
            String dirPath = toRelativePath(path);
            SmbShare share = openShare(path);
            if (!share.dirExists(dirPath)) {
                share.createDirectory(dirPath);
            }
        } catch (TransportException tr) {
            throw new FileSystemException(tr);
        } catch (MalformedURLException e) {
            throw new FileSystemException(e);
        } catch (Exception e) {
            throw new FileSystemException(e);
        }
        return true;
    }

    /**
     * Returns the size reported by the attribute lookup for a file; directories and paths that
     * fileExists rejects return 0 rather than throwing.
     */
    public static long getFileLength(String path) throws FileSystemException {
        Logger.e("SMB2", "call getFileLength");
        try {
            String filePath = toRelativePath(path);
            SmbShare share = openShare(path);
            SmbFileInfo sfi = share.getFileInfo(filePath);
            EnumSet s =  EnumFlags.AttributeSets.toSet(sfi.getAttributes(), FileAttributes.class);
            // The size is read from the info already fetched, so fileExists only gates whether
            // that value is returned.
            if (!s.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY)) {
                if (!share.fileExists(filePath)) {
                    return 0L;
                } else {
                    return sfi.getSize();
                }
            } else {
                return 0L;
            }
        } catch (TransportException tr) {
            throw new FileSystemException(tr);
        } catch (MalformedURLException e) {
            throw new FileSystemException(e);
        } catch (Exception e) {
            throw new FileSystemException(e);
        }
    }

    /**
     * Decided only by the directory attribute bit; a missing path throws from the lookup and is
     * wrapped, not reported as false.
     */
    public static boolean isDirectory(String path) throws FileSystemException {
        Logger.e("SMB2", "call isDir");
        try {
            String realPath = toRelativePath(path);
            SmbShare share = openShare(path);
            SmbFileInfo sfi = share.getFileInfo(realPath);
            EnumSet s =  EnumFlags.AttributeSets.toSet(sfi.getAttributes(), FileAttributes.class);
            return s.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY);
        } catch (TransportException tr) {
            throw new FileSystemException(tr);
        } catch (Exception e) {
            throw new FileSystemException(e);
        }
    }

    /**
     * Builds a FileAttributes2 snapshot for the path from a single attribute lookup; for
     * directories it also opens the directory and counts its children.
     */
    public static FileAttributes2 getFileInfo(String path) throws FileSystemException {
        Logger.e("SMB2", "call getFileInfo");
        try {
            String realPath = toRelativePath(path);

            FileAttributes2 props = new FileAttributes2(path);
            SmbShare share = openShare(path);
            SmbFileInfo sfi = share.getFileInfo(realPath);
            EnumSet s = EnumFlags.AttributeSets.toSet(sfi.getAttributes(), FileAttributes.class);
            props.createTime = sfi.getCreationTime();
            props.lastModified = sfi.getLastWriteTime();
            // Write permission is derived only from the read-only bit, so ACLs that deny writing
            // are not reflected.
            props.canWrite = !s.contains(FileAttributes.FILE_ATTRIBUTE_READONLY);
            props.isHidden = s.contains(FileAttributes.FILE_ATTRIBUTE_HIDDEN);
            props.isDirectory =  s.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY);
            if (props.isDirectory) {
                // Opened with the same rights, sharing and FILE_OPEN disposition that listFiles
                // uses, so counting children does not block other handles.
                SmbDirectory dir = share.openDirectory(realPath,
                        EnumSet.of(AccessMask.FILE_LIST_DIRECTORY, AccessMask.FILE_READ_ATTRIBUTES),
                        EnumSet.of(SMB2ShareAccess.FILE_SHARE_DELETE, SMB2ShareAccess.FILE_SHARE_WRITE, SMB2ShareAccess.FILE_SHARE_READ),
                        SMB2CreateDisposition.FILE_OPEN);
                for (SmbFileInfo ie : dir.listFiles()) {
                    s = EnumFlags.AttributeSets.toSet(ie.getAttributes(), FileAttributes.class);
                    // Entries with the directory bit count as folders. All other entries count
                    // as files.
                    if (s.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY))
                        props.folderCount++;
                    else
                        props.fileCount++;
                }
                // Closed only after the loop finishes normally; an exception while listing skips
                // this line and goes to the wrapping catch.
                dir.close();
            } else {
                // Size and type name are set only for files; for directories the counts are filled
                // instead.
                props.typeName = "File";
                props.size = sfi.getSize();
            }
            return props;
        } catch (MalformedURLException e) {
            throw new FileSystemException(e);
        } catch (Exception e) {
            throw new FileSystemException(e);
        }
    }

    /**
     * Opens a read stream on the byte range from offset to end, where end of -1 means the file's
     * size. For a file of 1000 bytes, offset 200 and end -1, end becomes 1000 and the stream gets
     * offset 200 with a count of 800. An offset past the size records result code 10 on the
     * current task and returns null; an offset equal to the size yields a count of 0.
     */
    public static InputStream openInputStreamRange(String path, long offset, long end) {
        Logger.e("SMB2", "call getFileInputStream, offset:" + offset);
        try {
            String realPath = toRelativePath(path);
            SmbShare share = openShare(path);
            Task task = Task.currentTask();
            SmbFileInfo sfi = share.getFileInfo(realPath);
            if (offset > sfi.getSize()) {
                if (task != null) {
                    task.setResult(10, new TaskResult.ErrorInfo("offset > filesize", null));
                }
                return null;
            }

            if (end == - 1) {
                end = sfi.getSize();
            }

            // The stream takes a byte count from the offset, not the end offset.
            return new SmbInputStream(share, realPath, offset, end - offset);


        }  catch (Exception e) {
            // Any failure here is printed and the method returns null, so callers must check for
            // null instead of catching.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads from offset to the end of the file by passing -1 as end.
     */
    public static InputStream openInputStream(String path, long offset) {
        Logger.e("SMB2", "call getFileInputStream, offset:" + offset);
        return  openInputStreamRange(path, offset, -1L);
    }

    /**
     * Opens a write stream into the share at offset; failures while resolving or opening the share
     * are wrapped in FileSystemException.
     */
    public static OutputStream openOutputStream(String path, long offset) throws FileSystemException {
        Logger.e("SMB2", "call getFileOutputStream, offset:" + offset);
        try {
            String realPath = toRelativePath(path);
            SmbShare share = openShare(path);
            return new SmbOutputStream(share,realPath,offset);
        } catch (Exception e) {
            throw new FileSystemException(e);
        }
    }

    /**
     * Writes from the start of the file; the FileSystemException from openOutputStream is wrapped
     * once more by the catch here.
     */
    public static OutputStream getFileOutputStream(String path) throws FileSystemException {
        try {
            return openOutputStream(path, 0);
        } catch (Exception e) {
            throw new FileSystemException(e);
        }
    }

    public static FileEntry2 getFileObject(String smbpath) {
        Logger.e("SMB2", "call getFileObject:" + smbpath);
        try {
            String realPath = toRelativePath(smbpath);
            // Host-level and share-root paths have no path inside a share, so they get a
            // directory-style entry without any server lookup.
            if (realPath == null) {
                return  new  Smb2File(smbpath, true);
            }

            SmbShare share = openShare(smbpath);
            SmbFileInfo sfi = share.getFileInfo(realPath);
            return new Smb2File(sfi,smbpath);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (TransportException tr) {
            tr.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every caught failure reaches this line, so null means the lookup or the share connection
        // failed.
        return null;
    }

    public static void adjustDestFileProperties(String destPath, FileEntry2 srcPro) {
        Logger.e("SMB2", "call adjustDestFileProperites");
    }
}
