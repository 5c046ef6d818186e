package com.velvatra.android.pop.app.imageviewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the image in the intent's data to the aspect "aspectX":"aspectY" around its centre,
 * scales it to "outputX" x "outputY" and writes it to "customSave1". With "crop2Direction" the
 * turned frame (outputY x outputX) goes to "customSave2" too. Finishes with RESULT_OK once written.
 */
public class CropImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        Uri uri = getIntent().getData();
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap source = BitmapFactory.decodeStream(in);
            in.close();
            int outputX = extras.getInt("outputX");
            int outputY = extras.getInt("outputY");
            save(crop(source, outputX, outputY), extras.getString("customSave1"));
            if (extras.getBoolean("crop2Direction") && extras.getString("customSave2") != null) {
                save(crop(source, outputY, outputX), extras.getString("customSave2"));
            }
            setResult(RESULT_OK);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The centred part of source with the aspect width:height, scaled to width x height. */
    static Bitmap crop(Bitmap source, int width, int height) {
        int cropWidth = source.getWidth();
        int cropHeight = (int) ((long) cropWidth * height / width);
        if (cropHeight > source.getHeight()) {
            cropHeight = source.getHeight();
            cropWidth = (int) ((long) cropHeight * width / height);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2,
                (source.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }

    private static void save(Bitmap bitmap, String path) throws Exception {
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
