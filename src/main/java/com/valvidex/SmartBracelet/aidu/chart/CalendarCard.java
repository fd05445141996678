/*
 * Draws a calendar-like grid of up to six rows of seven filled circles, one per entry in a
 * sleep-quality list, each colored by its quality and labeled with the day of month from a
 * parallel Date array. Data comes from the four-argument constructor or setList. onSizeChanged
 * derives the cell size that onDraw then uses for spacing, radius and text size. The list must be
 * set and non-null before the first draw, and dates needs an entry for every drawn index.
 */
package com.valvidex.SmartBracelet.aidu.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.sleep.SleepQuality;
import com.valvidex.SmartBracelet.aidu.util.Util;

import java.util.Date;
import java.util.List;

public class CalendarCard extends View {
    private static final String TAG = CalendarCard.class.getSimpleName();

    private static final int TOTAL_COL = 7; // 7列

    private static final int TOTAL_ROW = 6; // 6行

    private Paint mCirclePaint; // 绘制圆形

    private Paint mTextPaint;

    /**
     * Smaller of row height and column width, set in onSizeChanged; it stays zero until the view
     * is first sized, so the radius and text size are zero before then.
     */
    private int mCellSpace; // 单元格间距

    private Date[] dates;

    private boolean callBackCellSpace;

    private List<SleepQuality> list;

    private static CustomDate customDate;

    private int good, ordinary, best, worst ,white,gray,noWear;

    /**
     * Only swaps the references and does not itself request a redraw.
     */
    public void setList(List<SleepQuality> list, Date[] dates) {
        this.list = list;
        this.dates = dates;
    }

    private float intervalX = 1 / 10f;

    private float circleX = 1 / 10f;

    public CalendarCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CalendarCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarCard(Context context) {
        super(context);
        init(context);
    }

    public CalendarCard(Context context, List<SleepQuality> list, Date[] dates) {
        super(context);
        this.list = list;
        this.dates = dates;
        init(context);

    }

    private void init(Context context) {
        good = getResources().getColor(R.color.green);
        ordinary = getResources().getColor(R.color.orange2);
        best = getResources().getColor(R.color.night_blue);
        worst = getResources().getColor(R.color.red);
        white = getResources().getColor(R.color.white);
        gray = getResources().getColor(R.color.gray);
        noWear = getResources().getColor(R.color.blacklw);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All operands are ints, so the width is truncated before it is stored in the float. For
        // example, width 700 and cell 100 give (700 - 200) / 7 = 71. With intervalX equal to
        // circleX, column i is centered at 71 * (i + 1).
        circleX = (getWidth() - mCellSpace*2)/ TOTAL_COL;
        intervalX =  circleX;
        // Integer division, so a cell of 100 gives text size 33.
        mTextPaint.setTextSize(mCellSpace / 3);

        for (int j = 0; j < TOTAL_ROW; j++) { // 行
            for (int i = 0; i < TOTAL_COL; i++) { // 列
                // Cells are indexed row-major as j * 7 + i, so at most 42 entries are drawn and
                // cells past the end of the list stay empty.
                if(list.size()>j*7+i)
                if (list.size() > j * 7 + i) {
                    // 绘制圆形
                    if (list.get(j * 7 + i) == SleepQuality.good) {
                        mCirclePaint.setColor(good);
                    } else if (list.get(j * 7 + i) == SleepQuality.best) {
                        mCirclePaint.setColor(best);
                    } else if (list.get(j * 7 + i) == SleepQuality.ordinary) {
                        mCirclePaint.setColor(ordinary);
                    } else if (list.get(j * 7 + i) == SleepQuality.worst) {
                        mCirclePaint.setColor(worst);
                    } else if (list.get(j * 7 + i) == SleepQuality.unkown){
                        // A value matching none of these branches keeps whatever color the shared
                        // paint last had.
                        mCirclePaint.setColor(noWear);
                    }
                    // The center sits halfway down row j, and the radius is a third of the cell,
                    // using integer division.
                    canvas.drawCircle(circleX * i + intervalX, (float) (mCellSpace * (0.5 + j)), mCellSpace / 3,
                            mCirclePaint); // 绘制圆形背景
                    // dates is indexed the same way as list.
                    String strDay = Util.DateToString(dates[j * 7 + i], "dd");
                    // Subtracting half the text width centers the label horizontally. The baseline
                    // starts at 0.7 of the row, raised by half the width of the first character.
                    canvas.drawText(strDay, circleX * i + intervalX - mTextPaint.measureText(strDay)/2,
                            (float) (mCellSpace * (0.7 + j) - mTextPaint.measureText(strDay, 0, 1)/2),
                            mTextPaint); // 绘制文字
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, 420 x 360 gives min(360 / 6, 420 / 7) = min(60, 60) = 60.
        mCellSpace = Math.min(h / TOTAL_ROW, w / TOTAL_COL);
        if (!callBackCellSpace) {
            callBackCellSpace = true;
        }
        mTextPaint.setTextSize(mCellSpace / 3);
    }
}
