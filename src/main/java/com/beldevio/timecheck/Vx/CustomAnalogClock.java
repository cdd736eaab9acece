/*
 * Draws an analog clock face for the time zone of an attached TimeCardData, or a fixed 12:00:00
 * when none has been set. Geometry is computed once, on the first onDraw, from the view's size at
 * that moment. Each draw picks a day or night style from the hour and paints the face, center dot,
 * numerals and three hands. It then asks to be drawn again so the hands keep moving.
 */
package com.beldevio.timecheck.Vx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.beldevio.timecheck.L.Logic;
import com.beldevio.timecheck.M.TimeData.TimeCardData;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class CustomAnalogClock extends View {
    // These are derived from the width and height of the clock's drawing area.
    private int mWidth = 0;
    private int mHeight;
    private int[] mClockHours = {1,2,3,4,5,6,7,8,9,10,11,12};


    private int mPadding = 0;
    private int mNumeralSpacing = 0;


    private int mHandTruncation ;

    private int mHourHandTruncation = 0;


    private int mRadius = 0;
    private Rect mRect = new Rect();



    private Paint mPaint;
    private boolean isInit;


    private int minAttr;
    private TimeCardData data;

    public CustomAnalogClock(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    public CustomAnalogClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setDateTimeData(TimeCardData data)
    {
        this.data = data;
    }

    protected void onDraw(Canvas canvas) {
        if (!isInit) {
            mPaint = new Paint();
            mHeight = getHeight();
            mWidth = getWidth();

            minAttr = Math.min(mHeight, mWidth);

            // With mNumeralSpacing at 0, the padding is 15% of the shorter side. For a 200-pixel
            // side this gives padding 30, a numeral radius of 70, and hand truncations of 10 and
            // 11 (200/20 and 200/17).
            mPadding = mNumeralSpacing + (int) (minAttr * 0.15);
            mRadius = minAttr / 2 - mPadding;

            mHandTruncation = minAttr / 20;
            mHourHandTruncation = minAttr / 17;


            isInit = true;
        }
        int hours;
        int minute;
        int second;
        if (data != null) {
            DateTime inputTime = Logic.GetLogic().getZonedTime(DateTimeZone.forID(data.TimeZoneID));
            hours = inputTime.getHourOfDay();
            minute = inputTime.getMinuteOfHour();
            second = inputTime.getSecondOfMinute();

        } else {
            hours = 12;
            minute = 0;
            second = 0;
        }

        // Daytime: black outline on light face; night: filled black face with white marks.
        boolean isDayTime = ((hours < 19) && (hours > 7));
        int clockColor = isDayTime ? Color.BLACK : Color.WHITE;
        mPaint.reset();

        mPaint.setStrokeWidth(4);
        mPaint.setAntiAlias(true);

        if (isDayTime) {
            mPaint.setColor(clockColor);
            mPaint.setStyle(Paint.Style.STROKE);

        } else {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.BLACK);
        }
        // The face circle stops 10 pixels short of the padded edge; in the 200-pixel example its
        // radius is 70 + 30 - 10 = 90.
        canvas.drawCircle(mWidth / 2, mHeight / 2, mRadius + mPadding - 10, mPaint);

        mPaint.setColor(clockColor);
        mPaint.setStyle(Paint.Style.FILL);
        int centerDotSize = (int)(minAttr * 0.04);
        canvas.drawCircle(mWidth / 2, mHeight / 2, centerDotSize, mPaint);

        int textSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                14,
                getResources().getDisplayMetrics()
                );
        mPaint.setTextSize(textSize);

        for (int hour : mClockHours) {
            String tmp = String.valueOf(hour);
            mPaint.getTextBounds(tmp, 0, tmp.length(), mRect);
            // Angle 0 points right and y grows downward, so hour 3 sits at 0 and hour 12 at the
            // top, with 30 degrees per hour. The text is shifted by half its bounds to center it
            // on that point.
            double angle = Math.PI / 6 * (hour - 3);
            int x = (int) (mWidth / 2 + Math.cos(angle) * mRadius - mRect.width() / 2);
            int y = (int) (mHeight / 2 + Math.sin(angle) * mRadius + mRect.height() / 2);
            canvas.drawText(String.valueOf(hour), x, y, mPaint);
        }

        // Hours 13 to 23 fold onto the 12-hour dial; hour 0 stays 0, which points to the same top
        // position as 12.
        int drawHour = hours > 12 ? hours - 12 : hours;

        float finalHour = drawHour + ((float) minute) / 60;

        // drawHandLine works on a 60-step dial, so the hour is scaled by 5 after adding the minute
        // fraction: 3:30 becomes 3.5 * 5 = 17.5 steps. The second hand must come last because it
        // turns the paint red without restoring it.
        drawHandLine(canvas, finalHour * 5, true, false);
        drawHandLine(canvas, minute, false, false);
        drawHandLine(canvas, second, false, true);

        postInvalidateDelayed(500);
        invalidate();
    }

    private void drawHandLine(Canvas canvas, double moment, boolean isHour, boolean isSecondHand) {
        // Step 0 points to the top and step 15 to the right; the hour hand is shortened further by
        // mHourHandTruncation.
        double angle = Math.PI * moment / 30 - Math.PI / 2;
        int radiusText = isHour ? mRadius - mHandTruncation - mHourHandTruncation : mRadius - mHandTruncation;
        if (isSecondHand) {
            mPaint.setColor(Color.RED);
        }

        int centerDotSize = (int)(minAttr * 0.02);
        if (isSecondHand) {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mWidth / 2, mHeight / 2, centerDotSize, mPaint);
        }
        canvas.drawLine(mWidth / 2, mHeight / 2, (float) (mWidth / 2 + Math.cos(angle)
                       * radiusText), (float) (mHeight / 2 + Math.sin(angle) * radiusText), mPaint);
    }
}
