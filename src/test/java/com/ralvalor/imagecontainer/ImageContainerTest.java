package com.ralvalor.imagecontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.eoa.commonutil.Pair;
import com.ralvalor.imagecontainer.example.ExampleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageContainerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ExampleActivity open(ArrayList<String> urls) {
        Intent intent = new Intent().putStringArrayListExtra(ExampleActivity.EXTRA_URLS, urls);
        return Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
    }

    private ArrayList<String> images(int count) throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            urls.add(ImageDetailActivityTest.jpeg(folder));
        }
        return urls;
    }

    private static View item(ImageContainer container, int row, int column) {
        return ((ViewGroup) container.getChildAt(row)).getChildAt(column);
    }

    @Test
    public void gridFillsSquareItemsInRowsAndReusesThemOnUpdate() throws Exception {
        ArrayList<String> urls = images(7);
        ImageContainer container = open(urls).imageContainer;
        container.layout(0, 0, 640, 0);

        assertEquals(3, container.getChildCount());
        int[] rowSizes = {3, 3, 1};
        for (int row = 0; row < 3; row++) {
            ViewGroup layout = (ViewGroup) container.getChildAt(row);
            assertEquals(rowSizes[row], layout.getChildCount());
            for (int column = 0; column < layout.getChildCount(); column++) {
                assertEquals(206, layout.getChildAt(column).getLayoutParams().width);
                assertEquals(206, layout.getChildAt(column).getLayoutParams().height);
            }
        }

        container.setImages(urls.subList(0, 2), true);
        assertEquals(View.VISIBLE, item(container, 0, 1).getVisibility());
        assertEquals(View.GONE, item(container, 0, 2).getVisibility());
        assertEquals(View.GONE, container.getChildAt(1).getVisibility());
        assertEquals(View.GONE, container.getChildAt(2).getVisibility());

        container.setImages(urls, true);
        assertEquals(3, container.getChildCount());
        for (int row = 0; row < 3; row++) {
            assertEquals(View.VISIBLE, container.getChildAt(row).getVisibility());
        }
        assertEquals(View.VISIBLE, item(container, 0, 2).getVisibility());
        assertEquals(View.VISIBLE, item(container, 2, 0).getVisibility());
    }

    @Test
    public void tapOpensDetailAtThatItemOnlyWhenShowDetail() throws Exception {
        ArrayList<String> urls = images(7);
        ExampleActivity activity = open(urls);

        item(activity.imageContainer, 1, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra(ImageDetailActivity.CURRENT_POSITION, -1));
        ArrayList<Pair<String, String>> pairs =
                (ArrayList<Pair<String, String>>) started.getSerializableExtra(ImageDetailActivity.URL_MAP);
        assertEquals(7, pairs.size());
        for (int i = 0; i < 7; i++) {
            assertEquals(urls.get(i), pairs.get(i).first);
            assertEquals(urls.get(i), pairs.get(i).second);
        }
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, started).setup().get();
        assertEquals(4, detail.viewPager.getCurrentItem());

        ImageContainer noDetail = new ImageContainer(activity);
        noDetail.setImages(urls, false);
        item(noDetail, 1, 1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
