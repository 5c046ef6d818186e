package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

/**
 * An audio track whose tags (title, artist, album art) are read from its file when prepare() runs,
 * on AsyncTagLoader's worker thread or when the player first needs them.
 */
public class TagLoadTarget {
    public String path;
    public String title;
    public String artist;
    public boolean selected;
    private boolean prepared;
    private byte[] albumArt;

    public TagLoadTarget(String path) {
        this.path = path;
    }

    /** Reads the file's tags once; a file without tags keeps them null. */
    public synchronized void prepare() {
        if (prepared) {
            return;
        }
        prepared = true;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            albumArt = retriever.getEmbeddedPicture();
        } catch (Exception e) {
            // not a readable media file: no tags
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    public Bitmap getAlbumBitmap(Context context) {
        prepare();
        return albumArt == null ? null : BitmapFactory.decodeByteArray(albumArt, 0, albumArt.length);
    }

    /** The embedded album art written to the cache folder, or null when the track has none. */
    public String getAlbumArtPath() {
        prepare();
        if (albumArt == null) {
            return null;
        }
        File file = new File(com.velvatra.android.pop.FexApplication.getInstance().getCacheDir(),
                "albumart_" + Integer.toHexString(path.hashCode()));
        if (!file.exists()) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(albumArt);
                out.close();
            } catch (Exception e) {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
                file.delete();
                return null;
            }
        }
        return file.getAbsolutePath();
    }
}
