package com.ralvalor.imagecontainer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页码指示器，每页一个圆点，当前页的圆点为白色
 */
public class InkPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dotDiameter, gap;
    private int pageCount, currentPage;

    public InkPageIndicator(Context context) {
        this(context, null);
    }

    public InkPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotDiameter = (int) (8 * density);
        gap = (int) (12 * density);
        unselectedPaint.setColor(Color.GRAY);
        selectedPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(this);
        pageCount = viewPager.getAdapter().getCount();
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = dotsWidth() + getPaddingLeft() + getPaddingRight();
        int height = dotDiameter + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = dotDiameter / 2f;
        float left = (getWidth() - dotsWidth()) / 2f;
        for (int i = 0; i < pageCount; i++) {
            canvas.drawCircle(left + radius + i * (dotDiameter + gap), getHeight() / 2f, radius,
                    i == currentPage ? selectedPaint : unselectedPaint);
        }
    }

    /**
     * @return 所有圆点及其间隔的总宽度
     */
    private int dotsWidth() {
        return pageCount * dotDiameter + Math.max(pageCount - 1, 0) * gap;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
