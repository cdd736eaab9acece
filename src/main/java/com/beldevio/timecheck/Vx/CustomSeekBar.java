/*
 * Paints a row of colored blocks, one per ProgressItem, and then lets the normal seek bar draw
 * over them. initData stores the list reference but does not itself request a redraw, so the
 * blocks appear on the next draw.
 */
package com.beldevio.timecheck.Vx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.ArrayList;

public class CustomSeekBar extends AppCompatSeekBar {
	private ArrayList<ProgressItem> mProgressItemsList;

	public CustomSeekBar(Context context) {
		super(context);
	}

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initData(ArrayList<ProgressItem> progressItemsList) {
		mProgressItemsList = progressItemsList;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	} 

	protected void onDraw(Canvas canvas) {

		if (mProgressItemsList != null && mProgressItemsList.size() > 0) {
			// Leaves 40 pixels at each end. For a 560-pixel width, usableWidth is 480, and an item
			// of length 6 spans 480 * 6 / 24 = 120 pixels, from 40 to 160. Integer division rounds
			// each end down, and lengths summing to 24 end near width minus 40.
			int usableWidth = getWidth() - 80;

			int progLineHeight = getHeight();

			// Each item covers its share of 24 units across the usable width, starting at x = 40.
			int prevPoint = 40;
			int currPoint = 0;
			for (int i = 0; i < mProgressItemsList.size(); i++) {
				ProgressItem pi = mProgressItemsList.get(i);
				currPoint = (usableWidth * pi.progressItemLength) / 24 + prevPoint;
				Paint widthpaint = new Paint();
				widthpaint.setColor(pi.color);
				Rect drawRect = new Rect();
				drawRect.set(prevPoint, 0,currPoint, progLineHeight );
				canvas.drawRect(drawRect, widthpaint);
				prevPoint = currPoint;
			}
		}
        super.onDraw(canvas);

	}

}
