/*
 * Provides static helpers that walk each child of the DragLinearLayout holding the time cards.
 * init ties the list to its scroll view and makes each card draggable by its drag button.
 * refreshTime asks each card to refresh its time, and showEditControl shows or hides each card's
 * edit and drag buttons together. Both of these later helpers cast each child to
 * TimeCardUIHandler, so the list must hold only such views.
 */
package com.beldevio.timecheck.P;

import android.view.View;
import android.widget.ScrollView;

import com.jmedeisis.draglinearlayout.DragLinearLayout;
import com.beldevio.timecheck.R;
import com.beldevio.timecheck.V.TimeCardUIHandler;

class DragList {

    static void init(final TimeCheck host) {
        final DragLinearLayout dragLinearLayout = host.findViewById(R.id.times);
        final ScrollView scrollView = host.findViewById(R.id.timesScroll);
        // Ties the draggable list to the ScrollView that contains it.
        dragLinearLayout.setContainerScrollView(scrollView);
        for(int i = 0; i< dragLinearLayout.getChildCount(); i++){
            final View childView = dragLinearLayout.getChildAt(i);
            final View dragHandle = childView.findViewById(R.id.buttonDrag);
            // Only the card's drag button starts a drag, not the whole card.
            dragLinearLayout.setViewDraggable(childView, dragHandle);
        }
    }

    static void refreshTime(final TimeCheck host) {
        final DragLinearLayout dragLinearLayout = host.findViewById(R.id.times);
        for(int i = 0; i< dragLinearLayout.getChildCount(); i++){
            // A child of any other view type would throw ClassCastException here.
            final TimeCardUIHandler timeCardUIHandler = (TimeCardUIHandler)dragLinearLayout.getChildAt(i);
            timeCardUIHandler.refreshTime();
        }
    }

    static void showEditControl(final TimeCheck host, final boolean isShowing){
        final DragLinearLayout dragLinearLayout = host.findViewById(R.id.times);
        for(int i = 0; i< dragLinearLayout.getChildCount(); i++){
            final TimeCardUIHandler timeCardUIHandler = (TimeCardUIHandler)dragLinearLayout.getChildAt(i);
            final View buttonEdit = timeCardUIHandler.findViewById(R.id.buttonEdit);
            buttonEdit.setVisibility(isShowing ? View.VISIBLE : View.GONE);
            final View dragHandle = timeCardUIHandler.findViewById(R.id.buttonDrag);
            // The drag handle is hidden along with the edit button, so leaving edit mode also
            // stops reordering by handle.
            dragHandle.setVisibility(isShowing ? View.VISIBLE : View.GONE);
        }
    }
}
