/*
 * Full-screen image viewer that callers open through showImageActivityIntent, which passes the
 * image URL as an extra. onCreate builds the ImageView in code, with no layout resource, and Glide
 * loads the URL into it, scaled to fit and centered.
 */
package com.obdero.androidjn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows an article image full screen on black. A tap closes it.
 */
public class ImageActivity extends Activity {

    private static final String EXTRA_IMAGE_URL = "com.obdero.androidjn.extra_image_url";

    /**
     * Launching from an Activity keeps the viewer in the caller's task, so no new-task flag is
     * needed.
     */
    public static void showImageActivityIntent(Activity activity, String imageUrl) {
        Intent intent = new Intent(activity, ImageActivity.class);
        intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // setContentView makes the view fill the screen, so a tap on the black border around the
        // image also closes it.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView);

        // Glide.with(this) ties the load to this activity's lifecycle, so it stops when the
        // activity is destroyed.
        Glide.with(this).load(getIntent().getStringExtra(EXTRA_IMAGE_URL)).into(imageView);
    }
}
