package com.velvatra.android.pop.app.imageviewer;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.velvatra.android.pop.esclasses.BaseActivity;

/** The image viewer: shows the image in the intent's data, fitted to the screen. */
public class ViewImage21 extends BaseActivity {
    protected ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        Uri uri = getIntent().getData();
        if (uri != null) {
            imageView.setImageURI(uri);
        }
    }
}
