package com.ralvalor.imagecontainer.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.AttributeSet;

import com.ralvalor.imagecontainer.ImageContainer;

import org.robolectric.Robolectric;

/**
 * Plays one of the app's screens: an ImageContainer of 3 columns, 10px apart, showing the image
 * URLs of its Intent, a tap opening the detail screen.
 */
public class ExampleActivity extends Activity {

    public static final String EXTRA_URLS = "urls";

    public ImageContainer imageContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app's layout XML would carry these attributes; Robolectric builds them here.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.numColumns, "3")
                .addAttribute(android.R.attr.horizontalSpacing, "10px")
                .addAttribute(android.R.attr.verticalSpacing, "10px")
                .build();
        imageContainer = new ImageContainer(this, attrs);
        setContentView(imageContainer);
        imageContainer.setImages(getIntent().getStringArrayListExtra(EXTRA_URLS), true);
    }
}
