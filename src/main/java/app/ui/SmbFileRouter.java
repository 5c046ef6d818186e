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
import com.velvatra.android.util.Logger2;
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
  public static volatile boolean disabled = false;
  public static volatile boolean preferenceEnabled;
  // 1 = "smbserver", 2 = "smbdevice"
  private static HashMap<String, Integer> hostAuthTypes;

  static
  {
    preferenceEnabled = AppPreferences.getInstance().isPreferenceEnabled();
    serverHosts = new HashSet();
    deviceHosts = new HashSet();
    hostAuthTypes = new HashMap();
  }

  public static synchronized void loadSmbHosts()
  {
    try
    {
      Iterator localIterator = AccountLoader.loadAccounts(FexApplication.getInstance(), "").iterator();
      while (localIterator.hasNext())
      {
        FileEntry2 localFileEntry2 = (FileEntry2)localIterator.next();
        if (localFileEntry2 == null)
          continue;
        String str = localFileEntry2.getPath();
        String host = com.velvatra.android.util.PathUtils.getHost(str);
        Logger2.e("", "get smb info from preferences:" + str);
        Logger2.e("", "host info:" + host);
        if (TextUtils.isEmpty(host))
          continue;
        if (AppPreferences.getInstance().getSmbVersion(host) == 2)
        {
          deviceHosts.add(host);
          Logger2.e("", "" + deviceHosts);
          int j = AppPreferences.getInstance().getSmbAuthType(host);
          hostAuthTypes.put(host, j);
          continue;
        }
        serverHosts.add(host);
        Logger2.e("", "" + serverHosts);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public static synchronized void addServerHost(String host)
  {
    if (TextUtils.isEmpty(host))
      return;
    Logger2.e("", host);
    AppPreferences.getInstance().setSmbVersion(host, 1);
    serverHosts.add(host);
  }

  public static synchronized void addDeviceHost(String host, boolean isLoadAsServer)
  {
    if (TextUtils.isEmpty(host))
      return;
    Logger2.e("", host);
    AppPreferences localPreferences = AppPreferences.getInstance();
    localPreferences.setSmbVersion(host, 2);
    deviceHosts.add(host);
    serverHosts.remove(host);
    if (isLoadAsServer)
    {
      hostAuthTypes.put(host, 1);
      localPreferences.setSmbAuthType(host, 1);
    }
    else
    {
      hostAuthTypes.put(host, 2);
      localPreferences.setSmbAuthType(host, 2);
    }
  }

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
    if (com.velvatra.android.util.PathUtils.isUnsupportedSmbPath(url))
      return -3;
    if (!com.velvatra.android.util.PathUtils.isSmbPath(url))
      return -3;
    String str = com.velvatra.android.util.PathUtils.getHost(url);
    int i = -2;
    int j;
    try
    {
      String smb = SmbFileUtils.insertCredentials(url);
      if (new SmbFile(smb).list() != null)
        j = 0;
      else
        j = -1;
    }
    catch (MalformedURLException localMalformedURLException)
    {
      localMalformedURLException.printStackTrace();
      Logger2.e("", "MalformedURLException:" + localMalformedURLException);
      j = -1;
    }
    catch (SmbAuthException localSmbAuthException)
    {
      localSmbAuthException.printStackTrace();
      Logger2.e("", "SmbAuthException:" + localSmbAuthException);
      j = -2;
    }
    catch (SmbException localSmbException)
    {
      localSmbException.printStackTrace();
      Logger2.e("", "SmbException:" + localSmbException);
      j = -1;
    }
    catch (RuntimeException localRuntimeException)
    {
      localRuntimeException.printStackTrace();
      Logger2.e("", "RuntimeException:" + localRuntimeException);
      localRuntimeException.printStackTrace();
      j = -2;
    }
    catch (Exception localException2)
    {
      localException2.printStackTrace();
      Logger2.e("", "Exception:" + localException2);
      j = -1;
    }
    if (j == 0)
    {
      addServerHost(str);
      return j;
    }
    try
    {
      if (SmbFileSystem.isSmb2(url))
      {
        addDeviceHost(str, true);
        i = 0;
      }
      else
      {
        i = j;
      }
    }
    catch (NtlmException localNtlmException)
    {
      localNtlmException.printStackTrace();
      Logger2.e("", "NtlmException:" + localNtlmException);
    }
    catch (RuntimeException localRuntimeException1)
    {
      localRuntimeException1.printStackTrace();
      Logger2.e("", "RuntimeException:" + localRuntimeException1);
      localRuntimeException1.printStackTrace();
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
      Logger2.e("", "Exception:" + localException1);
      i = -1;
    }
    return i;
  }

  private static void ensureAuthenticated(String uri) throws FileSystemException
  {
    String str1 = com.velvatra.android.util.PathUtils.getHost(uri);
    if ((!deviceHosts.contains(str1)) && (!serverHosts.contains(str1)))
    {
      Logger2.e("", "first check smb version:" + uri);
      int i = probeSmbServer(uri);
      String str2;
      if (i != 0)
      {
        str2 = "can not auth the smb server!";
        Logger2.e("", str2);
        throw new FileSystemException(new NtlmException("Logon failure"));
      }
    }
  }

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
      LockInfo localGrant = UnlockUtils.findLock(str);
      if ((localGrant != null) && (localGrant.isValid()) && (!localGrant.isExpired()))
        return false;
      String smbHost = com.velvatra.android.util.PathUtils.getHost(uri);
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
      UnlockManager.UnlockRequest localUnlockRequest = new UnlockManager.UnlockRequest<>();
      localUnlockRequest.setContext(localFileExplorerActivity).setType(4).setLockId(str).setRoute(TraceRoute.create(from, "")).setFrom(from);
      UnlockManager.getInstance().requestUnlock(localUnlockRequest);
      return true;
    }
    return false;
  }

  public static List<FileEntry2> listFiles(String uri, FileFilter paramFilter)
  {
    try
    {
      ListingPreparer.prepare();
      ensureAuthenticated(uri);
      String str = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(str))
        return SmbFileSystem.listFiles(uri, paramFilter);
      if (serverHosts.contains(str))
      {
        List localList = SmbFileUtils.listFiltered(uri, paramFilter);
        return localList;
      }
      throw new FileSystemException("listFiles:No such FileSystem to handle:" + str);
    }
    catch (Throwable localThrowable)
    {
      throw sneakyThrow(localThrowable);
    }
  }

  public static boolean createFile(String uri, boolean createSymbol)
  {
    try
    {
      ensureAuthenticated(uri);
      String str = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(str))
        return SmbFileSystem.createFile(uri, createSymbol);
      if (serverHosts.contains(str))
        return SmbFileUtils.createEntry(uri, createSymbol);
      throw new FileSystemException("createFile:No such FileSystem to handle:" + str);
    }
    catch (Throwable localThrowable)
    {
      throw sneakyThrow(localThrowable);
    }
  }

  public static boolean exists(String uri)
  {
    try
    {
      ensureAuthenticated(uri);
      String str = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(str))
        return SmbFileSystem.exists(uri);
      if (serverHosts.contains(str))
        return SmbFileUtils.exists(uri);
      throw new FileSystemException("exists:No such FileSystem to handle:" + str);
    }
    catch (Throwable localThrowable)
    {
      throw sneakyThrow(localThrowable);
    }
  }

  public static boolean deleteFile(Context ctx, String uri)
  {
    try
    {
      ensureAuthenticated(uri);
      String str = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(str))
        return SmbFileSystem.deleteFile(ctx, uri);
      if (serverHosts.contains(str))
        return SmbFileUtils.deleteFile(ctx, uri);
      throw new FileSystemException("deleteFile:No such FileSystem to handle:" + str);
    }
    catch (Throwable localThrowable)
    {
      throw sneakyThrow(localThrowable);
    }
  }

  public static boolean renameFile(String src, String dest)
  {
    try
    {
      Logger2.e("rename", "src:" + src + "|" + "dest:" + dest);
      ensureAuthenticated(src);
      String str = com.velvatra.android.util.PathUtils.getHost(src);
      if (deviceHosts.contains(str))
        return SmbFileSystem.renameFile(src, dest);
      if (serverHosts.contains(str))
        return SmbFileUtils.renameFile(src, dest);
      throw new FileSystemException("renameFile:No such FileSystem to handle:" + str);
    }
    catch (Throwable localThrowable)
    {
      throw sneakyThrow(localThrowable);
    }
  }

  public static boolean makeDirs(String uri)
  {
    try
    {
      ensureAuthenticated(uri);
      String str = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(str))
        return SmbFileSystem.mkDirs(uri);
      if (serverHosts.contains(str))
        return SmbFileUtils.createDirectories(uri);
      throw new FileSystemException("mkDirs:No such FileSystem to handle:" + str);
    }
    catch (Throwable localThrowable)
    {
      throw sneakyThrow(localThrowable);
    }
  }

  public static long getFileLength(String uri)
  {
    try
    {
      ensureAuthenticated(uri);
      String str = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(str))
        return SmbFileSystem.getFileLength(uri);
      if (serverHosts.contains(str))
        return SmbFileUtils.getFileLength(uri);
      throw new FileSystemException("getFileLength:No such FileSystem to handle:" + str);
    }
    catch (Throwable localThrowable)
    {
      throw sneakyThrow(localThrowable);
    }
  }

  public static boolean isDirectory(String uri)
  {
    try
    {
      ensureAuthenticated(uri);
      String str = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(str))
        return SmbFileSystem.isDirectory(uri);
      if (serverHosts.contains(str))
        return SmbFileUtils.isDirectory(uri);
      throw new FileSystemException("isDir:No such FileSystem to handle:" + str);
    }
    catch (Throwable localThrowable)
    {
      throw sneakyThrow(localThrowable);
    }
  }

  public static boolean moveFile(String src, String dstDir)
  {
    try
    {
      ensureAuthenticated(src);
      String str = com.velvatra.android.util.PathUtils.getHost(src);
      if (deviceHosts.contains(str))
        return SmbFileSystem.renameFile(src, dstDir);
      if (serverHosts.contains(str))
        return SmbFileUtils.moveInto(src, dstDir);
      throw new FileSystemException("moveFile:No such FileSystem to handle:" + str);
    }
    catch (Throwable localThrowable)
    {
      throw sneakyThrow(localThrowable);
    }
  }

  public static FileAttributes2 getFileInfo(String uri)
  {
    try
    {
      ensureAuthenticated(uri);
      String str = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(str))
        return SmbFileSystem.getFileInfo(uri);
      if (serverHosts.contains(str))
        return SmbFileUtils.getFileAttributes(uri);
      throw new FileSystemException("getFileInfo:No such FileSystem to handle:" + str);
    }
    catch (Throwable localThrowable)
    {
      throw sneakyThrow(localThrowable);
    }
  }

  public static InputStream getFileInputStream(String uri, long offset)
  {
    try
    {
      ensureAuthenticated(uri);
      String str = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(str))
        return SmbFileSystem.openInputStream(uri, offset);
      if (serverHosts.contains(str))
        return SmbFileUtils.openInputStreamAt(uri, offset);
      throw new FileSystemException("getFileInputStream:No such FileSystem to handle:" + str);
    }
    catch (Throwable localThrowable)
    {
      throw sneakyThrow(localThrowable);
    }
  }

  public static OutputStream getFileOutputStream(String uri, long offset)
  {
    try
    {
      ensureAuthenticated(uri);
      String str = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(str))
        return SmbFileSystem.openOutputStream(uri, offset);
      if (serverHosts.contains(str))
        return SmbFileUtils.openOutputStreamAt(uri, offset);
      throw new FileSystemException("getFileOutputStream:No such FileSystem to handle:" + str);
    }
    catch (Throwable localThrowable)
    {
      throw sneakyThrow(localThrowable);
    }
  }

  public static OutputStream getNewFileOutputStream(String uri)
  {
    try
    {
      ensureAuthenticated(uri);
      String str = com.velvatra.android.util.PathUtils.getHost(uri);
      if (deviceHosts.contains(str))
        return SmbFileSystem.getFileOutputStream(uri);
      if (serverHosts.contains(str))
        return SmbFileUtils.openOutputStream(uri);
      throw new FileSystemException("getFileOutputStream:No such FileSystem to handle:" + str);
    }
    catch (Throwable localThrowable)
    {
      throw sneakyThrow(localThrowable);
    }
  }

  public static FileEntry2 getFileEntry(String uri)
  {
    try
    {
      ensureAuthenticated(uri);
    }
    catch (FileSystemException localFileSystemException)
    {
      return null;
    }
    String str = com.velvatra.android.util.PathUtils.getHost(uri);
    if (deviceHosts.contains(str))
      return SmbFileSystem.getFileObject(uri);
    if (serverHosts.contains(str))
    {
      FileEntry2 localFileEntry2 = SmbFileUtils.getFileEntry(uri);
      return localFileEntry2;
    }
    return null;
  }

  public static void adjustDestFileProperties(String path, FileEntry2 srcEntry)
  {
    try
    {
      ensureAuthenticated(path);
      String str = com.velvatra.android.util.PathUtils.getHost(path);
      if (deviceHosts.contains(str))
        SmbFileSystem.adjustDestFileProperties(path, srcEntry);
      else if (serverHosts.contains(str))
        SmbFileUtils.setModifiedTime(path, srcEntry);
      else
        throw new FileSystemException("adjustDestFileProperites:No such FileSystem to handle:" + str);
    }
    catch (Throwable localThrowable)
    {
      throw sneakyThrow(localThrowable);
    }
  }

  // Rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
