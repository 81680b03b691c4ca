/*
 * Lays out a list of image URLs as a grid of square thumbnails: a vertical LinearLayout holding
 * one horizontal LinearLayout per row. setImages stores the URLs and hands them to a private
 * BaseAdapter, then updateData asks the adapter for each cell view. It caches cells by position
 * and rows by row number, so later updates reuse them and hide what is no longer needed.
 * onSizeChanged derives the square cell size from the width. When enabled, a click on a cell opens
 * ImageDetailActivity at that position.
 */
package com.ralvalor.imagecontainer;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.StyleableRes;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格图片容器
 * @attr ref android.R.styleable#GridView_horizontalSpacing
 * @attr ref android.R.styleable#GridView_verticalSpacing
 * @attr ref android.R.styleable#GridView_numColumns
 */
public class ImageContainer extends LinearLayout {

    /**
     * obtainStyledAttributes returns values in the order of this array, so the ATTR_ indices below
     * must match these positions.
     */
    private static final int[] mAttr = new int[]{android.R.attr.horizontalSpacing, //水平间距
            android.R.attr.verticalSpacing, //垂直间距
            android.R.attr.numColumns}; //每行展示的item数量

    private static final int ATTR_HORIZONTAL_SPACING = 0;
    @StyleableRes
    private static final int ATTR_VERTICAL_SPACING = 1;
    @StyleableRes
    private static final int ATTR_NUM_COLUMNS = 2;

    //缓存view,Key为position
    private SparseArray<View> viewMap = new SparseArray<>();
    //缓存layout,Key为行号
    private SparseArray<LinearLayout> layoutMap = new SparseArray<>();

    /**
     * Created on the first setImages call and reused afterwards; updateData dereferences it, so
     * setImages must run before updateData is called directly.
     */
    protected ImageContainerAdapter adapter;

    /**
     * onItemClicked checks positions against this list and passes it to the detail screen.
     */
    protected ArrayList<String> images;

    /**
     * Read by updateData to decide whether cells get a click listener.
     */
    private boolean isShowDetail;
    /**
     * itemWidth stays 0 until the first onSizeChanged, so cells created before then start at zero
     * size and are resized there.
     */
    private int verSpacing, horSpacing, numColumns, itemWidth;

    public ImageContainer(Context context) {
        this(context, null);
    }

    /**
     * When an attribute is absent, both spacings default to 0 pixels and the column count to 3.
     */
    public ImageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Rows are stacked top to bottom, so the container itself is vertical while each row is
        // horizontal.
        setOrientation(LinearLayout.VERTICAL);

        //获取相关属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, mAttr);
        horSpacing = typedArray.getDimensionPixelOffset(ATTR_HORIZONTAL_SPACING, 0);
        verSpacing = typedArray.getDimensionPixelOffset(ATTR_VERTICAL_SPACING, 0);
        numColumns = typedArray.getInt(ATTR_NUM_COLUMNS, 3);
        typedArray.recycle();
    }

    /**
     * 设置图片
     *
     * @param images       图片url的集合
     * @param isShowDetail 是否查看大图
     */
    public void setImages(@NonNull List<String> images, boolean isShowDetail) {
        // The container keeps its own copy, while the adapter receives the caller's list itself,
        // either on creation or through setData.
        this.images = new ArrayList<>(images);

        this.isShowDetail = isShowDetail;

        if (adapter == null) {
            adapter = new ImageContainerAdapter(getContext(), images);
        } else {
            adapter.setData(images);
        }
        // The grid is rebuilt right away, so the new images and click setting take effect without
        // a further call.
        updateData();
    }

    /**
     * 更新图片数据
     */
    public void updateData() {
        //item数量
        int count = adapter.getCount();
        // Cached cells have keys 0 to size-1 because they are cached in position order, so get(i)
        // finds each one; cells past the new count are hidden rather than removed.
        int size = viewMap.size();
        for (int i = 0; i < size; i++) {
            if (i < count) {
                viewMap.get(i).setVisibility(VISIBLE);
            } else {
                viewMap.get(i).setVisibility(GONE);
            }
        }

        int layoutCount = layoutMap.size();
        for (int i = 0; i < layoutCount; i++) {
            // Rows up to count / numColumns stay visible: 7 images in 3 columns show rows 0 to 2
            // and hide any cached row 3 or later.
            if (i < count / numColumns + 1) {
                layoutMap.get(i).setVisibility(VISIBLE);
            } else {
                layoutMap.get(i).setVisibility(GONE);
            }
        }

        //填充item
        for (int i = 0; i < count / numColumns + 1; i++) {
            //一行中item的个数
            int num = numColumns;
            // With 7 images and 3 columns, rows 0 and 1 get 3 cells each and row 2 (7 / 3) gets 7
            // % 3 = 1 cell, position 6.
            if (i == count / numColumns) {//最后一行
                num = count % numColumns;
            }

            LinearLayout linearLayout = null;
            // Rows are reused by row number; a new row is built only past the cached ones, and it
            // is attached to the container after its cells are filled.
            if (layoutMap.size() > i) {//如果索引没有越界
                linearLayout = layoutMap.get(i);
            } else {
                linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            }

            for (int j = 0; j < num; j++) {
                // Row 1, column 2 with 3 columns gives position 1 * 3 + 2 = 5.
                int position = i * numColumns + j;
                View convertView = viewMap.get(position);
                View resultView = adapter.getView(position, convertView, linearLayout);
                // getView hands back a non-null convertView unchanged. Only newly created views
                // reach this branch, so each view is added to a row once. The click listener is
                // set on every update, so reused views follow the latest isShowDetail.
                if (resultView != convertView) {
                    //如果当前convertView没有添加到linearLayout 就添加到linearLayout中
                    linearLayout.addView(resultView, getHorLayoutParams(j == 0));
                    //缓存view
                    viewMap.put(position, resultView);
                }
                //添加item点击事件
                if (isShowDetail) {
                    // position is a fresh local on each pass, so each listener opens the detail
                    // screen at its own cell.
                    resultView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClicked(position);
                        }
                    });
                } else {
                    // setOnClickListener makes a view clickable even when given null, so
                    // setClickable(false) is needed to switch the click off.
                    resultView.setOnClickListener(null);
                    resultView.setClickable(false);
                }
            }

            // A null entry marks a row built in this pass. The first row gets no top margin, so
            // vertical spacing appears only between rows.
            if (layoutMap.get(i) == null) {//如果linearLayout没有添加到ImageContainer中
                addView(linearLayout, getVerLayoutParams(i == 0));
                //将linearLayout加入缓存
                layoutMap.put(i, linearLayout);
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // With a width of 1000 px, 3 columns and 20 px spacing, itemWidth is (1000 - 2 * 20) / 3 =
        // 320 px. The cached cells' params are changed in place, and requestLayout applies them.
        if (oldw != w) {//宽度发生变化时重新布局
            //item的宽度
            itemWidth = (w - (numColumns - 1) * horSpacing) / numColumns;
            int count = viewMap.size();
            for (int i = 0; i < count; i++) {
                ViewGroup.LayoutParams params = viewMap.valueAt(i).getLayoutParams();
                params.height = itemWidth;
                params.width = itemWidth;
            }
            requestLayout();
        }
    }

    /**
     * 获取item布局参数
     *
     * @param isFirst true为第一个Item
     * @return LinearLayout.LayoutParams
     */
    private LinearLayout.LayoutParams getHorLayoutParams(boolean isFirst) {
        // Both sides use itemWidth to keep cells square. Each cell after the first in a row gets a
        // left margin, so a row is numColumns * itemWidth + (numColumns - 1) * horSpacing wide.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(itemWidth, itemWidth);//宽 高

        if (!isFirst) {
            layoutParams.setMargins(horSpacing, 0, 0, 0);
        }

        return layoutParams;
    }

    /**
     * 获取LinearLayout布局参数
     *
     * @param isFirst true为第一个LinearLayout
     * @return LinearLayout.LayoutParams
     */
    private LinearLayout.LayoutParams getVerLayoutParams(boolean isFirst) {
        // Rows wrap their cells; only rows after the first get a top margin of verSpacing.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);//宽 高
        if (!isFirst) {
            layoutParams.setMargins(0, verSpacing, 0, 0);
        }

        return layoutParams;
    }

    /**
     * @param position item的position
     */
    protected void onItemClicked(int position) {
        //跳转到查看大图界面
        if (position < images.size()) {
            // getContext() must be an Activity, because it is cast here to start the screen;
            // positions at or past the stored list's size are ignored.
            ImageDetailActivity.startActivity((Activity) getContext(), images, position);
        }
    }

    /**
     * The container uses only getCount and getView; getItem and getItemId return fixed values.
     */
    private static class ImageContainerAdapter extends BaseAdapter {

        private Context context;
        private List<String> images;

        ImageContainerAdapter(Context context, List<String> images) {
            this.context = context;
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new center-cropped ImageView is made only when no cached view is passed in.
            if (convertView == null) {
                convertView = new ImageView(context);
                ((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Glide reloads the URL on every call, showing the same drawable while loading and on
            // failure.
            Glide.with(context)
                    .load(images.get(position))
                    .placeholder(R.drawable.imagecontainer_ic_default_image)
                    .error(R.drawable.imagecontainer_ic_default_image)
                    .into((ImageView) convertView);
            return convertView;
        }

        /**
         * Only the list reference changes; the grid follows after updateData runs, as setImages
         * does.
         */
        public void setData(List<String> data) {
            images = data;
        }
    }
}
