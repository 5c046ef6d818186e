package app.ui;

import com.velvatra.android.util.MimeTypeUtils;

import java.util.ArrayList;
import java.util.List;

public class PathUtils {

  public static String parentPath(String path) {
    // Cuts at the last occurrence of the base name, then drops one trailing slash: /a/b/c gives
    // /a/b/, then /a/b.
    return stripTrailingSlash(path.substring(0, path.lastIndexOf(baseName(path))));
  }
  
  public static  String baseName(String path) {
    if ("/".equals(path)) { return path; }
    
    List<String> paths = splitPath(path);
    // Empty only for a relative path without ://, which is returned unchanged.
    if (paths.size() == 0) { return path; }
      
    return paths.get(paths.size() - 1);
  }
  
  public static List<String> splitPath(String path) {
    List<String>  list = new ArrayList<String>();
    if (path.startsWith("/")) {
      list.add("/");
    }

    if(path.startsWith("/")) {
      for (String p : path.split("/")) {
        if (p.length() > 0) {
          list.add(p);
        }
      }
      
    } else {
      if(path.indexOf("://") >= 0) {
        list.add(path.substring(0, path.indexOf("://")));
        for(String p : path.substring(path.indexOf("://")+3, path.length()).split("/")) {
          if(p.length() > 0) {
            list.add(p);
          }
        }
      }
    }
    
    return list;
  }
  
  public static String joinPath(List<String> list, int size) {
    StringBuffer buffer=new StringBuffer();
    if("/".equals(list.get(0))) {
      buffer.append(list.get(0));
    } else {
      buffer.append(list.get(0));
      buffer.append("://");
    }
    
    // size counts segments after the root and must stay below the list size: [/, a, b] with size 1
    // gives /a.
    for (int i = 1; i <= size; i++) {
      if(i>1) {
        buffer.append("/");
      }
      buffer.append(list.get(i));
    }
    
    return buffer.toString();
  }

  public static String findPrefixMatch(List<String> paths, String name) {
    for (String p : paths) {
      // startsWith takes the prefix first, so this returns the first entry that name begins with.
      if (startsWith(p, name)) { return p; }
    }
    
    return null;
  }
  
  public static boolean startsWith(String prefix, String path) {
    return path.indexOf(prefix) == 0;
  }
  
  public static String stripTrailingSlash(String path) {
    if (path == null) { return null; }
    
    if ("/".equals(path)) { return path; }
    
    if (path.length() < 2) { return path; }
     
    return (path.charAt(path.length() - 1) == '/' && path.charAt(path.length() - 2) != '/') ? path.substring(0, path.length() - 1) : path; 
  }
  
  public static List<String> canonicalizeAll(List<String> list) {
    List<String> c = new ArrayList<String>();
    for (String p : list) {
      c.add(com.velvatra.android.util.PathUtils.canonicalize(p));
    }
    
    return c;
  }
  
  public static boolean isSdcardPath(String path) {
    if (path.startsWith("/sdcard")) { return true; }
    
    return false;
  }
  
  public static String normalizeSdcardPath(String path) {
    if (path.startsWith("/mnt/sdcard")) {
      // 11 is the length of /mnt/sdcard, so /mnt/sdcard/x becomes /sdcard/x.
      return "/sdcard" + path.substring(11, path.length());
    }
    
    return path;
  }
  
  public static int typeFlags(List<String> paths) {
    int dir = 0, image = 0, video = 0, audio = 0, pdf = 0, apk = 0;
    for (int i = 0; i < paths.size(); i++) {
      int t = fileType(paths.get(i));
      if (t == 4) { dir = 1; }
      else if (t == 2) { image = 1; } 
      else if (t == 8) { video = 1; } 
      else if (t == 16) { audio = 1; }
      else if (t == 32) { pdf = 1; }
      else if (t == 64) { apk = 1; }
    }
    
    int flags = 0;
    // Bit 1 is always set, and a directory adds 4: a directory plus an .apk path gives 1|4|64 =
    // 69.
    if (dir != 0) { flags |= 5; }
    else { flags |= 1; }
    
    if (image != 0) { flags |= 2; }
    if (video != 0) { flags |= 8; }
    if (audio != 0) { flags |= 16; }
    if (pdf != 0) { flags |= 32; }
    if (apk != 0) { flags |= 64; }
    
    return flags;
  }
  
  public static int fileType(String path) {
    // Checks run in order and the first match wins; non-local paths and unmatched files give 1.
    if (!com.velvatra.android.util.PathUtils.isLocalPath(path)) { return 1; }
    
    if (com.velvatra.fs.impl.media.MediaFiles.isDir(path)) { return 4; }
    if (com.velvatra.fs.impl.media.MediaFiles.isImage(path)) { return 2; }
    if (com.velvatra.fs.impl.media.MediaFiles.isVideo(path)) { return 8; }
    if (MimeTypeUtils.isAudio(path) || MimeTypeUtils.isMusic(path)) {
      return  16; 
    }
    
    if (MimeTypeUtils.isPdf(path)) {
      return 32;
    }
    
    if (!path.endsWith("/") && path.toLowerCase(java.util.Locale.ROOT).endsWith(".apk")) { return 64; }
    
    return 1;
  }
  
}
