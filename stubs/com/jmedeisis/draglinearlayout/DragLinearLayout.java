/*
 * Stand-in for the drag library's DragLinearLayout, which no registry here serves: own code, written
 * from the app's calls, with only the members that it calls. A vertical LinearLayout whose children,
 * once made draggable by a handle, are dragged by that handle (down, move, up) to another place
 * among the other children; a drag that reaches an edge of the container ScrollView scrolls it.
 */
package com.jmedeisis.draglinearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class DragLinearLayout extends LinearLayout {
    private static final int EDGE_DP = 48;

    private ScrollView containerScrollView;
    private float downY;
    private int downScrollY;

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setContainerScrollView(ScrollView scrollView) {
        containerScrollView = scrollView;
    }

    public void setViewDraggable(final View child, View dragHandle) {
        dragHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getRawY();
                        downScrollY = scrollY();
                        // Keeps the ScrollView from taking the gesture over as a scroll.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        scrollAtEdge(event.getRawY());
                        child.setTranslationY(event.getRawY() - downY + scrollY() - downScrollY);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        drop(child);
                        return true;
                }
                return false;
            }
        });
    }

    private int scrollY() {
        return containerScrollView == null ? 0 : containerScrollView.getScrollY();
    }

    private void scrollAtEdge(float rawY) {
        if (containerScrollView == null) {
            return;
        }
        final int edge = (int) (EDGE_DP * getResources().getDisplayMetrics().density);
        final int[] location = new int[2];
        containerScrollView.getLocationOnScreen(location);
        final float y = rawY - location[1];
        if (y < edge) {
            containerScrollView.scrollBy(0, -edge);
        } else if (y > containerScrollView.getHeight() - edge) {
            containerScrollView.scrollBy(0, edge);
        }
    }

    /**
     * The child takes the place of the children whose middles its own middle has passed.
     */
    private void drop(final View child) {
        final float middle = child.getTop() + child.getTranslationY() + child.getHeight() / 2f;
        child.setTranslationY(0);
        int place = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View other = getChildAt(i);
            if (other != child && middle > other.getTop() + other.getHeight() / 2f) {
                place++;
            }
        }
        final int index = place;
        if (index != indexOfChild(child)) {
            // Posted: removing the child while its own touch event is dispatched would cancel it.
            post(new Runnable() {
                @Override
                public void run() {
                    removeView(child);
                    addView(child, index);
                }
            });
        }
    }
}
