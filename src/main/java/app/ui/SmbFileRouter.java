/*
 * Routes SMB file operations to one of two backends by host: SmbFile-based SmbFileUtils for hosts
 * in serverHosts, and SmbFileSystem for hosts in deviceHosts. The host sets are filled from saved
 * accounts by loadSmbHosts, or on demand by probeSmbServer, which first tries a jcifs listing and
 * then falls back to an SMB2 check. Each routing method first calls ensureAuthenticated, which
 * probes only hosts found in neither set, and then checks deviceHosts before serverHosts. Checked
 * exceptions reach callers undeclared through sneakyThrow. requestUnlockForPath gates device hosts
 * behind an unlock prompt or request, and uses hostAuthTypes to label where the request came from.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppPreferences;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.unlock.UnlockUtils;
import com.velvatra.android.pop.app.unlock.UnlockManager;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.TraceRoute;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.util.Logger;
import com.velvatra.fs.FileAttributes2;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;
import com.velvatra.fs.FileSystemException;
import com.hierynomus.ntlm.NtlmException;

import es.SmbFileSystem;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class SmbFileRouter
{
  // Hosts handled through jcifs (SmbFileUtils)
  private static Set<String> serverHosts;
  // Hosts handled through Smb2FileUtils
  private static Set<String> deviceHosts;
  /**
   * When true, requestUnlockForPath returns false for every path without prompting.
   */
  public static volatile boolean disabled = false;
  /**
   * Read once from AppPreferences in the static block below.
   */
  public static volatile boolean preferenceEnabled;
  // 1 = "smbserver", 2 = "smbdevice"
  private static HashMap<String, Integer> hostAuthTypes;

  /**
   * The collections are created at class load, so the synchronized methods and the routing methods
   * never see a null set or map.
   */
  static
  {
    preferenceEnabled = AppPreferences.getInstance().isPreferenceEnabled();
    serverHosts = new HashSet();
    deviceHosts = new HashSet();
    hostAuthTypes = new HashMap();
  }

  /**
   * Sorts each saved account's host into deviceHosts (stored SMB version 2, with its auth type
   * cached) or serverHosts (any other version). Null accounts and empty hosts are skipped. The
   * sets are never cleared, so repeated calls only add hosts. An exception ends the loop, but
   * hosts added before it stay registered.
   */
  public static synchronized void loadSmbHosts()
  {
    try
    {
      Iterator accounts = AccountLoader.loadAccounts(FexApplication.getInstance(), "").iterator();
      while (accounts.hasNext())
      {
        FileEntry2 account = (FileEntry2)accounts.next();
        if (account == null)
          continue;
        String path = account.getPath();
        String host = com.velvatra.android.util.PathUtils.getHost(path);
        Logger.e("", "get smb info from preferences:" + path);
        Logger.e("", "host info:" + host);
        if (TextUtils.isEmpty(host))
          continue;
        // Any stored version other than 2 routes the host to jcifs.
        if (AppPreferences.getInstance().getSmbVersion(host) == 2)
        {
          deviceHosts.add(host);
          Logger.e("", "" + deviceHosts);
          int authType = AppPreferences.getInstance().getSmbAuthType(host);
          hostAuthTypes.put(host, authType);
          continue;
        }
        serverHosts.add(host);
        Logger.e("", "" + serverHosts);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Persists version 1 and adds the host to serverHosts without removing it from deviceHosts. A
   * host in both sets is still routed to SmbFileSystem, because every routing method checks
   * deviceHosts first.
   */
  public static synchronized void addServerHost(String host)
  {
    if (TextUtils.isEmpty(host))
      return;
    Logger.e("", host);
    AppPreferences.getInstance().setSmbVersion(host, 1);
    serverHosts.add(host);
  }

  /**
   * Persists version 2 and moves the host from serverHosts to deviceHosts. The auth type (1 when
   * isLoadAsServer, else 2) is kept in memory and in preferences; requestUnlockForPath maps it to
   * "smbserver" or "smbdevice".
   */
  public static synchronized void addDeviceHost(String host, boolean isLoadAsServer)
  {
    if (TextUtils.isEmpty(host))
      return;
    Logger.e("", host);
    AppPreferences prefs = AppPreferences.getInstance();
    prefs.setSmbVersion(host, 2);
    deviceHosts.add(host);
    serverHosts.remove(host);
    if (isLoadAsServer)
    {
      hostAuthTypes.put(host, 1);
      prefs.setSmbAuthType(host, 1);
    }
    else
    {
      hostAuthTypes.put(host, 2);
      prefs.setSmbAuthType(host, 2);
    }
  }

  /**
   * Takes a full path and tests only its host, so any path on a registered server host matches.
   */
  public static synchronized boolean isServerHost(String filepath)
  {
    return serverHosts.contains(com.velvatra.android.util.PathUtils.getHost(filepath));
  }

  public static synchronized boolean isDeviceHost(String filepath)
  {
    return deviceHosts.contains(com.velvatra.android.util.PathUtils.getHost(filepath));
  }

  // Returns 0 when reachable, -1 on failure, -2 on authentication or runtime failure, -3 for paths that are not probed
  public static int probeSmbServer(String url)
  {
    // Unsupported and non-SMB paths return -3 before any network access.
    if (com.velvatra.android.util.PathUtils.isUnsupportedSmbPath(url))
      return -3;
    if (!com.velvatra.android.util.PathUtils.isSmbPath(url))
      return -3;
    String host = com.velvatra.android.util.PathUtils.getHost(url);
    // Starts at -2, so an NtlmException or RuntimeException from the SMB2 check leaves the result
    // at -2, while any other exception sets it to -1.
    int result = -2;
    int status;
    try
    {
      // Credentials are put into the URL before listing. Any non-null listing counts as reachable,
      // an empty one included.
      String smb = SmbFileUtils.insertCredentials(url);
      if (new SmbFile(smb).list() != null)
        status = 0;
      else
        status = -1;
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
      Logger.e("", "MalformedURLException:" + e);
      status = -1;
    }
    catch (SmbAuthException e)
    {
      e.printStackTrace();
      Logger.e("", "SmbAuthException:" + e);
      // An authentication rejection is kept apart from other failures, but it is returned only
      // when the SMB2 check below does not succeed.
      status = -2;
    }
    catch (SmbException e)
    {
      e.printStackTrace();
      Logger.e("", "SmbException:" + e);
      status = -1;
    }
    catch (RuntimeException e)
    {
      e.printStackTrace();
      Logger.e("", "RuntimeException:" + e);
      e.printStackTrace();
      status = -2;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.e("", "Exception:" + e);
      status = -1;
    }
    // A successful jcifs listing registers the host as a server host and skips the SMB2 check
    // entirely.
    if (status == 0)
    {
      addServerHost(host);
      return status;
    }
    try
    {
      // If SMB2 is confirmed, the host becomes a device host with auth type 1 and the earlier
      // jcifs status is discarded. Example: SmbAuthException gives status -2; isSmb2 true returns
      // 0; isSmb2 false returns -2.
      if (SmbFileSystem.isSmb2(url))
      {
        addDeviceHost(host, true);
        result = 0;
      }
      else
      {
        result = status;
      }
    }
    catch (NtlmException e)
    {
      e.printStackTrace();
      Logger.e("", "NtlmException:" + e);
    }
    catch (RuntimeException e)
    {
      e.printStackTrace();
      Logger.e("", "RuntimeException:" + e);
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.e("", "Exception:" + e);
      result = -1;
    }
    return result;
  }

  /**
   * Hosts already in either set pass without any network check. For an unknown host, every
   * non-zero probe status (-1, -2 or -3) becomes the same logon-failure FileSystemException,
   * including for paths that are not SMB at all. A probe returning 0 has registered the host, so
   * later calls skip probing.
   */
  private static void ensureAuthenticated(String uri) throws FileSystemException
  {
    String host = com.velvatra.android.util.PathUtils.getHost(uri);
    if ((!deviceHosts.contains(host)) && (!serverHosts.contains(host)))
    {
      Logger.e("", "first check smb version:" + uri);
      int status = probeSmbServer(uri);
      String message;
      if (status != 0)
      {
        message = "can not auth the smb server!";
        Logger.e("", message);
        throw new FileSystemException(new NtlmException("Logon failure"));
      }
    }
  }

  /**
   * Returns true when the lock with the empty id is unavailable and a close-only dialog was shown
   * on the current FileExplorerActivity, telling the caller to stop.
   */
  private static boolean showUnlockPromptIfLocked()
  {
    boolean bool = false;
    String str = "";
    if (!UnlockUtils.isLockAvailable(str, true))
    {
      new BaseDialog.DialogBuilder(FileExplorerActivity.getInstance()).setTitle(R.string.unlock).setMessage(R.string.smb2_unlock_desc).setButton(R.string.action_close, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface paramDialogInterface, int paramInt)
        {
          paramDialogInterface.dismiss();
        }
      }).show();
      bool = true;
    }
    return bool;
  }

  /**
   * Returns true when the caller must not proceed yet: a dialog was shown or an unlock was
   * requested. It returns false for an empty path, when disabled is set, for hosts not in
   * deviceHosts, and when a valid, unexpired lock exists. Server hosts are never gated.
   */
  public static boolean requestUnlockForPath(String uri)
  {
    FileExplorerActivity localFileExplorerActivity = FileExplorerActivity.getInstance();
    String str = "";
    if (TextUtils.isEmpty(uri))
      return false;
    if (disabled)
      return false;
    if (isDeviceHost(uri))
    {
      if (showUnlockPromptIfLocked())
        return true;
      // Uses the same empty lock id as showUnlockPromptIfLocked.
      LockInfo localGrant = UnlockUtils.findLock(str);
      if ((localGrant != null) && (localGrant.isValid()) && (!localGrant.isExpired()))
        return false;
      String smbHost = com.velvatra.android.util.PathUtils.getHost(uri);
      // Stays "smbFromInit" when no auth type is cached for the host, or when the cached value is
      // neither 1 nor 2.
      String from = "smbFromInit";
      HashMap<String, Integer> localHostAuthTypes = hostAuthTypes;
      if (localHostAuthTypes != null)
      {
        Integer localInteger = localHostAuthTypes.get(smbHost);
        if (localInteger != null)
        {
          if (localInteger.intValue() == 1)
            from = "smbserver";
          else if (localInteger.intValue() == 2)
            from = "smbdevice";
        }
      }
      // Builds a type-4 request routed and labeled by the source string, and returns true right
      // after submitting it, without waiting for the outcome.
      UnlockManager.UnlockRequest localUnlockRequest = new UnlockManager.UnlockRequest<>();
      localUnlockRequest.setContext(localFileExplorerActivity).setType(4).setLockId(str).setRoute(TraceRoute.create(from, "")).setFrom(from);
      UnlockManager.getInstance().requestUnlock(localUnlockRequest);
      return true;
    }
    return false;
  }

  /**
   * All the routing methods below follow the same steps: authenticate, extract the host, try
   * deviceHosts, then serverHosts, else throw FileSystemException. Any Throwable, checked ones
   * included, is rethrown unchanged through sneakyThrow.
   */
  public static List<FileEntry2> listFiles(String uri, FileFilter filter)
  {
    try
    {
      // Preparation runs on every listing, before the authentication probe.
      ListingPreparer.prepare();
      ensureAuthenticated(uri);
      String host = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(host))
        return SmbFileSystem.listFiles(uri, filter);
      if (serverHosts.contains(host))
      {
        List files = SmbFileUtils.listFiltered(uri, filter);
        return files;
      }
      throw new FileSystemException("listFiles:No such FileSystem to handle:" + host);
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }

  /**
   * createSymbol is passed unchanged to whichever backend owns the host.
   */
  public static boolean createFile(String uri, boolean createSymbol)
  {
    try
    {
      ensureAuthenticated(uri);
      String host = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(host))
        return SmbFileSystem.createFile(uri, createSymbol);
      if (serverHosts.contains(host))
        return SmbFileUtils.createEntry(uri, createSymbol);
      throw new FileSystemException("createFile:No such FileSystem to handle:" + host);
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }

  public static boolean exists(String uri)
  {
    try
    {
      ensureAuthenticated(uri);
      String host = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(host))
        return SmbFileSystem.exists(uri);
      if (serverHosts.contains(host))
        return SmbFileUtils.exists(uri);
      throw new FileSystemException("exists:No such FileSystem to handle:" + host);
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }

  public static boolean deleteFile(Context ctx, String uri)
  {
    try
    {
      ensureAuthenticated(uri);
      String host = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(host))
        return SmbFileSystem.deleteFile(ctx, uri);
      if (serverHosts.contains(host))
        return SmbFileUtils.deleteFile(ctx, uri);
      throw new FileSystemException("deleteFile:No such FileSystem to handle:" + host);
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }

  /**
   * Only the source path is authenticated and used for routing. The destination's host is neither
   * checked nor registered.
   */
  public static boolean renameFile(String src, String dest)
  {
    try
    {
      Logger.e("rename", "src:" + src + "|" + "dest:" + dest);
      ensureAuthenticated(src);
      String host = com.velvatra.android.util.PathUtils.getHost(src);
      if (deviceHosts.contains(host))
        return SmbFileSystem.renameFile(src, dest);
      if (serverHosts.contains(host))
        return SmbFileUtils.renameFile(src, dest);
      throw new FileSystemException("renameFile:No such FileSystem to handle:" + host);
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }

  /**
   * Device hosts use SmbFileSystem.mkDirs and server hosts use SmbFileUtils.createDirectories.
   * Either result is returned as is.
   */
  public static boolean makeDirs(String uri)
  {
    try
    {
      ensureAuthenticated(uri);
      String host = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(host))
        return SmbFileSystem.mkDirs(uri);
      if (serverHosts.contains(host))
        return SmbFileUtils.createDirectories(uri);
      throw new FileSystemException("mkDirs:No such FileSystem to handle:" + host);
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }

  /**
   * Returns the backend's length as is. Failures surface as thrown exceptions, not as a sentinel
   * value.
   */
  public static long getFileLength(String uri)
  {
    try
    {
      ensureAuthenticated(uri);
      String host = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(host))
        return SmbFileSystem.getFileLength(uri);
      if (serverHosts.contains(host))
        return SmbFileUtils.getFileLength(uri);
      throw new FileSystemException("getFileLength:No such FileSystem to handle:" + host);
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }

  public static boolean isDirectory(String uri)
  {
    try
    {
      ensureAuthenticated(uri);
      String host = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(host))
        return SmbFileSystem.isDirectory(uri);
      if (serverHosts.contains(host))
        return SmbFileUtils.isDirectory(uri);
      throw new FileSystemException("isDir:No such FileSystem to handle:" + host);
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }

  /**
   * Device hosts route the move through SmbFileSystem.renameFile with dstDir as the target, while
   * server hosts use SmbFileUtils.moveInto with the same arguments.
   */
  public static boolean moveFile(String src, String dstDir)
  {
    try
    {
      ensureAuthenticated(src);
      String host = com.velvatra.android.util.PathUtils.getHost(src);
      if (deviceHosts.contains(host))
        return SmbFileSystem.renameFile(src, dstDir);
      if (serverHosts.contains(host))
        return SmbFileUtils.moveInto(src, dstDir);
      throw new FileSystemException("moveFile:No such FileSystem to handle:" + host);
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }

  /**
   * Both backends return a FileAttributes2, so callers do not need to know which protocol served
   * the host.
   */
  public static FileAttributes2 getFileInfo(String uri)
  {
    try
    {
      ensureAuthenticated(uri);
      String host = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(host))
        return SmbFileSystem.getFileInfo(uri);
      if (serverHosts.contains(host))
        return SmbFileUtils.getFileAttributes(uri);
      throw new FileSystemException("getFileInfo:No such FileSystem to handle:" + host);
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }

  /**
   * The offset goes to the backend so the stream starts at that byte position, for example to
   * resume a partial transfer.
   */
  public static InputStream getFileInputStream(String uri, long offset)
  {
    try
    {
      ensureAuthenticated(uri);
      String host = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(host))
        return SmbFileSystem.openInputStream(uri, offset);
      if (serverHosts.contains(host))
        return SmbFileUtils.openInputStreamAt(uri, offset);
      throw new FileSystemException("getFileInputStream:No such FileSystem to handle:" + host);
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }

  /**
   * Like getFileInputStream, the offset is passed through so writing starts at that position.
   */
  public static OutputStream getFileOutputStream(String uri, long offset)
  {
    try
    {
      ensureAuthenticated(uri);
      String host = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(host))
        return SmbFileSystem.openOutputStream(uri, offset);
      if (serverHosts.contains(host))
        return SmbFileUtils.openOutputStreamAt(uri, offset);
      throw new FileSystemException("getFileOutputStream:No such FileSystem to handle:" + host);
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }

  /**
   * Opens a stream without an offset. The error text reuses the getFileOutputStream label.
   */
  public static OutputStream getNewFileOutputStream(String uri)
  {
    try
    {
      ensureAuthenticated(uri);
      String host = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(host))
        return SmbFileSystem.getFileOutputStream(uri);
      if (serverHosts.contains(host))
        return SmbFileUtils.openOutputStream(uri);
      throw new FileSystemException("getFileOutputStream:No such FileSystem to handle:" + host);
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }

  /**
   * Unlike the other methods, an authentication failure or an unknown host returns null instead of
   * throwing. Exceptions from the backend calls are not caught here.
   */
  public static FileEntry2 getFileEntry(String uri)
  {
    try
    {
      ensureAuthenticated(uri);
    }
    catch (FileSystemException e)
    {
      return null;
    }
    String host = com.velvatra.android.util.PathUtils.getHost(uri);
    if (deviceHosts.contains(host))
      return SmbFileSystem.getFileObject(uri);
    if (serverHosts.contains(host))
    {
      FileEntry2 entry = SmbFileUtils.getFileEntry(uri);
      return entry;
    }
    return null;
  }

  /**
   * Device hosts have properties copied by SmbFileSystem. Server hosts only get their modified
   * time set from srcEntry.
   */
  public static void adjustDestFileProperties(String path, FileEntry2 srcEntry)
  {
    try
    {
      ensureAuthenticated(path);
      String host = com.velvatra.android.util.PathUtils.getHost(path);
      if (deviceHosts.contains(host))
        SmbFileSystem.adjustDestFileProperties(path, srcEntry);
      else if (serverHosts.contains(host))
        SmbFileUtils.setModifiedTime(path, srcEntry);
      else
        throw new FileSystemException("adjustDestFileProperites:No such FileSystem to handle:" + host);
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }

  // Rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast to T is erased at runtime, so the original Throwable is thrown as is. The
    // RuntimeException return type lets callers write "throw sneakyThrow(e)" so their method
    // bodies still end in a throw.
    throw (T) thrown;
  }
}
