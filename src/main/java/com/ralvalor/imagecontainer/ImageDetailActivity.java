/*
 * Shows a set of images full-screen in a swipeable pager and offers a menu to save, favorite, or
 * run a caller-supplied action on the current image. Callers use the static startActivity
 * overloads, which put (poster, origin) URL pairs and a start position into the Intent; initView
 * reads them back. The person name and operate flag in the same Intent decide which menu entries
 * showSaveDialog shows. Saving runs SaveImageTask, which fetches the origin image through Glide
 * off the main thread, copies it into the download directory from EoaCacheFileConstant and asks
 * the media scanner to index it.
 */
package com.ralvalor.imagecontainer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.utils.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.ralvalor.eoa.commonutil.BitMapUtils;
import com.ralvalor.eoa.commonutil.EoaCacheFileConstant;
import com.ralvalor.eoa.commonutil.JsonManager;
import com.ralvalor.eoa.commonutil.Pair;
import com.ralvalor.eoa.commonwidget.listener.OnCommonListener;
import com.ralvalor.eoa.commonwidget.widget.utils.EoaToast;
import com.ralvalor.eoa.facadeservice.FacadeServiceManager;
import com.ralvalor.eoa.facadeservice.MainFacade;
import com.ralvalor.imagecontainer.adapter.ImageAdapter;
import com.ralvalor.imagecontainer.bean.FavoriteContentTypeImage;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * 图片详情
 */
@Route(path = "/image_container/image_detail")
public class ImageDetailActivity extends AppCompatActivity {
    public static final String TAG = ImageDetailActivity.class.getSimpleName();
    /**
     * Intent extra keys, written by the startActivity overloads and read back by initView and the
     * getters at the end.
     */
    public final static String URL_MAP = "url_map";
    public final static String CURRENT_POSITION = "currentPosition";
    public final static String PERSON_NAME = "PERSON_NAME";
    public final static String PERSON_ICON = "PERSON_ICON";
    public final static String TAG_PLACEHOLDER = "TAG_PLACEHOLDER";

    public final static String TAG_OPERATE_LISTENER = "TAG_OPERATE_LISTENER";
    public final static String TAG_OPERATE_NAME = "TAG_OPERATE_NAME";

    ViewPagerFixed viewPager;
    InkPageIndicator indicator;
    private ImageAdapter adapter;
    private ImageView ivOperate;

    /**
     * In each Pair, first is the poster URL and second the origin; the origin is also tested as a
     * local file path to decide whether the menu button shows.
     */
    private ArrayList<Pair<String, String>> urlList;
    /**
     * Stays null unless the Intent carries TAG_PLACEHOLDER bytes.
     */
    private Drawable placeHolder;

    /**
     * The listener is static because it cannot travel in the Intent. The most recent caller of the
     * operate overload replaces any earlier listener, and it is released when its screen finishes.
     */
    private static OnCommonListener onCommonListener;
    // The listener this screen started with. Only that one is released when the screen finishes.
    private OnCommonListener startListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Android requires window features to be requested before any content is set, so this runs
        // ahead of attachView's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);

        // Captured before any view work, so onDestroy can tell whether the static listener is
        // still the one this screen started with.
        startListener = onCommonListener;
        // attachView must run first, since initView looks up views in the layout it sets.
        attachView(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated screen still needs the listener, and a later launch may have replaced it.
        if (isFinishing() && onCommonListener == startListener) {
            onCommonListener = null;
        }
    }

    protected void attachView(@Nullable Bundle savedInstanceState) {
        // On API 19 and later, translucent status and navigation bars let the images extend behind
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.imagecontainer_activity_image_detail);
    }

    protected void initView(@Nullable Bundle savedInstanceState) {
        // The Intent must carry URL_MAP, because urlList is used below without a null check.
        urlList = (ArrayList<Pair<String, String>>) getIntent().getSerializableExtra(URL_MAP);
        byte[] placeholderBytes = getIntent().getByteArrayExtra(TAG_PLACEHOLDER);
        if(placeholderBytes != null){
            Bitmap placeHolderBm = BitMapUtils.bytes2Bitmap(placeholderBytes);
            placeHolder = new BitmapDrawable(getResources(),placeHolderBm);
        }

        // With no position passed, the pager opens at the first image.
        int currentPosition = getIntent().getIntExtra(CURRENT_POSITION, 0);

        viewPager = findViewById(R.id.viewPager_image_detail);
        indicator = findViewById(R.id.indicator_image_detail);

        adapter = new ImageAdapter(this, urlList, placeHolder);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // Passing false jumps straight to the start page with no scroll animation.
        viewPager.setCurrentItem(currentPosition, false);
        viewPager.setFocusable(false);
        // With a single image there is nothing to page between, so the dots are hidden.
        if (urlList.size() == 1) {
            indicator.setVisibility(View.GONE);
        }

        ivOperate = findViewById(R.id.iv_operate);
        // Sets the menu button for the start page; the page listener below keeps it in step as the
        // user swipes.
        operateShowSave(currentPosition, urlList);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                operateShowSave(position, urlList);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ivOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = viewPager.getCurrentItem();
                // An origin that already exists as a local file only gets a toast. Otherwise the
                // menu opens only once the adapter reports this page's image as loaded.
                File file = new File(urlList.get(position).second);
                if(file.exists()){
                    Toast.makeText(ImageDetailActivity.this,R.string.imagecontainer_file_exist,Toast.LENGTH_SHORT).show();
                    return;
                }
                //文件没有下载就进行提示
                if (!adapter.isDownloaded(position)) {
                    Toast.makeText(ImageDetailActivity.this, R.string.imagecontainer_file_not_downloaded, Toast.LENGTH_SHORT).show();
                } else {
                    showSaveDialog(position);
                }
            }
        });
    }

    private void operateShowSave(int position, ArrayList<Pair<String, String>> urlList) {

        // The button is hidden when the origin string names an existing local file and shown for
        // anything else, such as a remote URL.
        File file = new File(urlList.get(position).second);
        if(file.exists()){
            ivOperate.setVisibility(View.GONE);
        }else{
            ivOperate.setVisibility(View.VISIBLE);
        }
    }

    public void showSaveDialog(final int position) {

        // show() runs before the custom layout is set, because the dialog installs its default
        // content when first shown, and that would replace the layout.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面
        window.setContentView(R.layout.imagecontainer_preview_more_dialog);


        // The favorite entry appears only when the Intent carries a non-empty person name, as the
        // overload taking personName and personIcon supplies.
        if (!TextUtils.isEmpty(getPersonName())) {
            TextView tvFav = window.findViewById(R.id.tv_fav);
            tvFav.setVisibility(View.VISIBLE);
            tvFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();

                    // The favorite records the origin URL, the poster URL and the person from the
                    // Intent, serialized to JSON for addFavorite.
                    FavoriteContentTypeImage image = new FavoriteContentTypeImage();
                    image.setFavFrom("FAV_FROM_WORKCICLE");
                    image.setImageUrlOrigin(urlList.get(position).second);
                    image.setImageUrlPoster(urlList.get(position).first);
                    image.setPersonIcon(getPersonIcon());
                    image.setPersonName(getPersonName());

                    // The facade is looked up by name on first use and cached in mainFacade; if
                    // the lookup yields null, nothing is sent.
                    if(mainFacade == null){
                        mainFacade = (MainFacade) FacadeServiceManager.getInstance().getFacade("main_facade");
                    }

                    if(mainFacade != null){
                        mainFacade.addFavorite(3, JsonManager.beanToJson(image),getPersonName());
                    }
                }
            });
        }

        // Shown only when the Intent has TAG_OPERATE_LISTENER set to true, which only the operate
        // overload does, and the operate name is non-empty.
        if(getCanOperation() && !TextUtils.isEmpty(getOperateName())){
            TextView tvOperate = window.findViewById(R.id.tv_operate);
            tvOperate.setVisibility(View.VISIBLE);
            tvOperate.setText(getOperateName());
            tvOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(onCommonListener != null){
                        // The listener receives null; after it returns, the dialog is dismissed
                        // and the screen finished.
                        onCommonListener.onOperate(null);
                    }
                    dlg.dismiss();
                    finish();
                }
            });
        }

        TextView save2Disk = window.findViewById(R.id.tv_save);
        save2Disk.setText("保存图片");
        save2Disk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();

                // The origin URL is the one saved, not the poster.
                new SaveImageTask().execute(urlList.get(position).second);
            }
        });
    }

    /**
     * doInBackground returns the saved file's absolute path, or an empty string on every failure
     * path it handles; onPostExecute turns the empty string into a failure toast.
     */
    private class SaveImageTask extends AsyncTask<String, Long, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);

            if (TextUtils.isEmpty(filePath)) { //保存失败
                Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            File destFile = new File(filePath);

            // 扫描file
            Uri uri = Uri.fromFile(destFile);
            // A media scan request for the new file lets gallery apps list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(intent);

            EoaToast.showBottomToast(getApplicationContext(), "图片已保存至" + destFile.getAbsolutePath());
        }

        @Override
        protected String doInBackground(String... strings) {

            if (strings == null || strings.length < 1) { //get(0) 去获取附件原件地址
                return "";
            }

            String url = strings[0];
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            File sourceFile;
            try {
                // get() blocks until Glide has the full-size original on disk, which is why this
                // runs in doInBackground; its InterruptedException and ExecutionException are
                // caught below.
                sourceFile = Glide.with(ImageDetailActivity.this).load(url)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                //拷贝文件到指定目录
                String imageCachePath = EoaCacheFileConstant.getOACacheFileDownLoadPath();
                // The name comes from the current time in milliseconds; any existing file with
                // that name is deleted before the copy.
                String fileName = System.currentTimeMillis() + ".jpg";
                File destFile = new File(imageCachePath, fileName);
                if (destFile.exists()) {
                    destFile.delete();
                }
                boolean success = FileUtils.copyFile(sourceFile, destFile);
                if (!success) {
                    return "";
                }

                return destFile.getAbsolutePath();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }


            return "";
        }
    }

    /**
     * Filled lazily by the favorite click handler and kept for the life of this screen.
     */
    private MainFacade mainFacade;

    /**
     * 启动 查看大图
     *
     * @param activity        activity
     * @param currentPosition 点击的item位置
     * @param imageUrls       Pair中first 为poster 图片地址， second 为origin图片地址
     */
    public static void startActivity(Activity activity, int currentPosition,
                                     ArrayList<Pair<String, String>> imageUrls) {

        if (activity == null) {
            return;
        }
        // A null activity makes each overload return without launching. The URL list travels as a
        // Serializable extra, so its Pair elements must be serializable too.
        Intent intent = new Intent(activity, ImageDetailActivity.class);
        intent.putExtra(URL_MAP, imageUrls);
        intent.putExtra(CURRENT_POSITION, currentPosition);

        activity.startActivity(intent);
    }

    /**
     * 启动 查看大图 WorkCircle 收藏
     *
     * @param activity        activity
     * @param currentPosition 点击的item位置
     * @param imageUrls       Pair中first 为poster 图片地址， second 为origin图片地址
     * @param personName      发布朋友圈的人员名字
     * @param personIcon      发布朋友圈的人员头像
     */
    public static void startActivity(Activity activity, int currentPosition,
                                     ArrayList<Pair<String, String>> imageUrls,
                                     String personName,
                                     String personIcon) {

        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ImageDetailActivity.class);
        intent.putExtra(URL_MAP, imageUrls);
        intent.putExtra(CURRENT_POSITION, currentPosition);
        // A non-empty PERSON_NAME is what makes the favorite entry appear in the menu.
        intent.putExtra(PERSON_NAME, personName);
        intent.putExtra(PERSON_ICON, personIcon);

        activity.startActivity(intent);
    }

    /**
     * @param activity        activity
     * @param imageUrls       图片集合
     * @param currentPosition 初始化位置
     */
    public static void startActivity(Activity activity, ArrayList<String> imageUrls, int currentPosition) {
        if (activity == null) {
            return;
        }
        // Each URL becomes Pair(url, url), so the poster and origin match and the saved image is
        // the one displayed.
        ArrayList<Pair<String, String>> imageUrlList = new ArrayList<>();
        for (String url : imageUrls) {
            //Pair<poster, origin>
            imageUrlList.add(new Pair<String, String>(url, url));
        }

        startActivity(activity, currentPosition, imageUrlList);

    }

    /**
     * 启动 查看大图，并在更多对话框中提供自定义操作
     * @param activity        activity
     * @param imageUrls       图片集合
     * @param currentPosition 初始化位置
     * @param operateName     自定义操作的名称
     * @param listener        自定义操作的回调
     */
    public static void startActivity(Activity activity, ArrayList<String> imageUrls, int currentPosition, String operateName, OnCommonListener listener) {
        if (activity == null) {
            return;
        }

        // Set before the launch, so the new screen's onCreate records this listener as its
        // startListener.
        onCommonListener = listener;

        ArrayList<Pair<String, String>> imageUrlList = new ArrayList<>();
        for (String url : imageUrls) {
            //Pair<poster, origin>
            imageUrlList.add(new Pair<String, String>(url, url));
        }

        Intent intent = new Intent(activity, ImageDetailActivity.class);
        intent.putExtra(URL_MAP, imageUrlList);
        intent.putExtra(CURRENT_POSITION, currentPosition);
        // getCanOperation checks this flag, not the listener, to decide whether to show the
        // operate entry.
        intent.putExtra(TAG_OPERATE_LISTENER, true);
        intent.putExtra(TAG_OPERATE_NAME, operateName);

        activity.startActivity(intent);
    }

    /**
     * Each getter reads the launching Intent on every call; an absent string extra gives null,
     * which TextUtils.isEmpty treats as empty.
     */
    private String getPersonName(){
        return getIntent().getStringExtra(PERSON_NAME);
    }

    private String getPersonIcon(){
        return getIntent().getStringExtra(PERSON_ICON);
    }

    /**
     * Defaults to false, so only launches through the operate overload enable the custom action.
     */
    private boolean getCanOperation(){
        return getIntent().getBooleanExtra(TAG_OPERATE_LISTENER, false);
    }

    private String getOperateName(){
        return getIntent().getStringExtra(TAG_OPERATE_NAME);
    }
}
