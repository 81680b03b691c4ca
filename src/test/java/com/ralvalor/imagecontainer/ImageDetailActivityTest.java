package com.ralvalor.imagecontainer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralvalor.eoa.commonutil.EoaCacheFileConstant;
import com.ralvalor.eoa.commonutil.Pair;
import com.ralvalor.eoa.commonwidget.listener.OnCommonListener;
import com.ralvalor.imagecontainer.adapter.ImageAdapter;
import com.ralvalor.imagecontainer.example.ExampleApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /** Writes a small JPEG and answers its path. */
    static String jpeg(TemporaryFolder folder) throws Exception {
        File file = folder.newFile();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getAbsolutePath();
    }

    /** A URI of a JPEG that the screen loads but does not see as an existing local file. */
    private String uri() throws Exception {
        return Uri.fromFile(new File(jpeg(folder))).toString();
    }

    private static ArrayList<Pair<String, String>> pairs(String... origins) {
        ArrayList<Pair<String, String>> pairs = new ArrayList<>();
        for (String origin : origins) {
            pairs.add(new Pair<>(origin, origin));
        }
        return pairs;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private ImageDetailActivity started() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
    }

    /** Waits for the current page's image, taps the operate button and answers the more dialog. */
    private static Dialog moreDialog(ImageDetailActivity activity) throws InterruptedException {
        ImageAdapter adapter = (ImageAdapter) activity.viewPager.getAdapter();
        waitFor(() -> adapter.isDownloaded(activity.viewPager.getCurrentItem()));
        activity.findViewById(R.id.iv_operate).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static List<ShadowCanvas.CirclePaintHistoryEvent> dots(View indicator) {
        Canvas canvas = new Canvas();
        indicator.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<ShadowCanvas.CirclePaintHistoryEvent> dots = new ArrayList<>();
        for (int i = 0; i < shadow.getCirclePaintHistoryCount(); i++) {
            dots.add(shadow.getDrawnCircle(i));
        }
        return dots;
    }

    @Test
    public void detailShowsPagesDotsAndOperateButtonFollowingThePage() throws Exception {
        ImageDetailActivity.startActivity(host, 1, pairs(uri(), uri(), jpeg(folder)));
        ImageDetailActivity activity = started();
        View operate = activity.findViewById(R.id.iv_operate);

        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(3, activity.viewPager.getAdapter().getCount());
        List<ShadowCanvas.CirclePaintHistoryEvent> dots = dots(activity.indicator);
        assertEquals(3, dots.size());
        assertNotEquals(dots.get(0).paint.getColor(), dots.get(1).paint.getColor());
        assertEquals(dots.get(0).paint.getColor(), dots.get(2).paint.getColor());
        assertEquals(View.VISIBLE, operate.getVisibility());

        activity.viewPager.setCurrentItem(2, false);
        assertEquals(View.GONE, operate.getVisibility());
        dots = dots(activity.indicator);
        assertNotEquals(dots.get(1).paint.getColor(), dots.get(2).paint.getColor());

        ImageDetailActivity.startActivity(host, 0, pairs(jpeg(folder)));
        activity = started();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_operate).getVisibility());
        assertEquals(View.GONE, activity.indicator.getVisibility());
    }

    @Test
    public void pageShowsGivenPlaceholderUntilItsImageLoads() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "jpg", bytes);
        Intent intent = new Intent(host, ImageDetailActivity.class)
                .putExtra(ImageDetailActivity.URL_MAP, pairs("file:///missing.jpg"))
                .putExtra(ImageDetailActivity.TAG_PLACEHOLDER, bytes.toByteArray());
        ImageDetailActivity activity = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.viewPager.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(5, shown.getWidth());
        assertEquals(3, shown.getHeight());
    }

    @Test
    public void operateButtonTellsExistingOrNotDownloadedElseShowsMoreDialog() throws Exception {
        ImageDetailActivity.startActivity(host, 0, pairs(jpeg(folder), "file:///missing.jpg", uri()));
        ImageDetailActivity activity = started();
        View operate = activity.findViewById(R.id.iv_operate);

        operate.performClick();
        assertEquals(activity.getString(R.string.imagecontainer_file_exist), ShadowToast.getTextOfLatestToast());

        activity.viewPager.setCurrentItem(1, false);
        operate.performClick();
        assertEquals(activity.getString(R.string.imagecontainer_file_not_downloaded), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        activity.viewPager.setCurrentItem(2, false);
        Dialog dialog = moreDialog(activity);
        assertTrue(dialog.isShowing());
        assertEquals("保存图片", ((TextView) dialog.findViewById(R.id.tv_save)).getText().toString());
    }

    @Test
    public void saveCopiesTheOriginAndScansItOrTellsFailure() throws Exception {
        String saved = jpeg(folder), lost = jpeg(folder);
        ImageDetailActivity.startActivity(host, 0, pairs(Uri.fromFile(new File(saved)).toString(),
                Uri.fromFile(new File(lost)).toString()));
        ImageDetailActivity activity = started();

        moreDialog(activity).findViewById(R.id.tv_save).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String prefix = "图片已保存至" + EoaCacheFileConstant.getOACacheFileDownLoadPath() + File.separator;
        String text = ShadowToast.getTextOfLatestToast();
        assertTrue(text, text.startsWith(prefix) && text.substring(prefix.length()).matches("\\d+\\.jpg"));
        File dest = new File(text.substring("图片已保存至".length()));
        assertArrayEquals(Files.readAllBytes(new File(saved).toPath()), Files.readAllBytes(dest.toPath()));
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(dest), scan.getData());

        activity.viewPager.setCurrentItem(1, false);
        Dialog dialog = moreDialog(activity);
        assertTrue(new File(lost).delete());
        dialog.findViewById(R.id.tv_save).performClick();
        waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void favouriteGoesToTheRegisteredMainFacade() throws Exception {
        String origin = uri();
        ImageDetailActivity.startActivity(host, 0, pairs(origin), "张三", "http://icon");
        Dialog dialog = moreDialog(started());

        assertEquals(View.GONE, dialog.findViewById(R.id.tv_operate).getVisibility());
        View fav = dialog.findViewById(R.id.tv_fav);
        assertEquals(View.VISIBLE, fav.getVisibility());
        fav.performClick();

        List<Object[]> favorites = ((ExampleApplication) RuntimeEnvironment.getApplication()).favorites;
        assertEquals(1, favorites.size());
        assertArrayEquals(new Object[]{3, "{\"favFrom\":\"FAV_FROM_WORKCICLE\",\"imageUrlOrigin\":\"" + origin
                + "\",\"imageUrlPoster\":\"" + origin + "\",\"personIcon\":\"http://icon\",\"personName\":\"张三\"}",
                "张三"}, favorites.get(0));
    }

    @Test
    public void customActionCallsTheListenerAndCloses() throws Exception {
        List<Object> calls = new ArrayList<>();
        ImageDetailActivity.startActivity(host, new ArrayList<>(Arrays.asList(uri())), 0, "转发",
                new OnCommonListener() {
                    @Override
                    public void onOperate(Object object) {
                        calls.add(object);
                    }
                });
        ImageDetailActivity activity = started();
        Dialog dialog = moreDialog(activity);

        assertEquals(View.GONE, dialog.findViewById(R.id.tv_fav).getVisibility());
        TextView operate = (TextView) dialog.findViewById(R.id.tv_operate);
        assertEquals(View.VISIBLE, operate.getVisibility());
        assertEquals("转发", operate.getText().toString());
        operate.performClick();
        assertEquals(Arrays.asList((Object) null), calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startOverloadsCarryTheirExtrasAndNullActivityStartsNothing() {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("a", "b"));
        ArrayList<Pair<String, String>> pairs = pairs("a", "b");

        ImageDetailActivity.startActivity(host, 1, pairs);
        ImageDetailActivity.startActivity(host, 1, pairs, "张三", "icon");
        ImageDetailActivity.startActivity(host, urls, 1);
        ImageDetailActivity.startActivity(host, urls, 1, "转发", null);
        for (int i = 3; i >= 0; i--) { // the latest start comes first
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(ImageDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(1, intent.getIntExtra(ImageDetailActivity.CURRENT_POSITION, -1));
            List<Pair<String, String>> sent = (List<Pair<String, String>>) intent.getSerializableExtra(ImageDetailActivity.URL_MAP);
            assertEquals("b", sent.get(1).first);
            assertEquals("b", sent.get(1).second);
            assertEquals(i == 1 ? "张三" : null, intent.getStringExtra(ImageDetailActivity.PERSON_NAME));
            assertEquals(i == 1 ? "icon" : null, intent.getStringExtra(ImageDetailActivity.PERSON_ICON));
            assertEquals(i == 3, intent.getBooleanExtra(ImageDetailActivity.TAG_OPERATE_LISTENER, false));
            assertEquals(i == 3 ? "转发" : null, intent.getStringExtra(ImageDetailActivity.TAG_OPERATE_NAME));
        }

        ImageDetailActivity.startActivity(null, 1, pairs);
        ImageDetailActivity.startActivity(null, 1, pairs, "张三", "icon");
        ImageDetailActivity.startActivity(null, urls, 1);
        ImageDetailActivity.startActivity(null, urls, 1, "转发", null);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void routeOpensDetailScreen() throws Exception {
        ARouter.getInstance().build("/image_container/image_detail")
                .withSerializable(ImageDetailActivity.URL_MAP, pairs(uri(), uri()))
                .withInt(ImageDetailActivity.CURRENT_POSITION, 1)
                .navigation(host);
        assertEquals(1, started().viewPager.getCurrentItem());

        ARouter.getInstance().build("/image_container/none").navigation(host);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
