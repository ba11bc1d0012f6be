/*
 * Drives a RecyclerView's drag-to-reorder. ItemTouchHelper asks this callback which directions are
 * allowed and reports each move, which is passed on to the adapter. It also signals when a drag
 * starts and ends, which locks and then unlocks the form builder's scroll view. The two flags only
 * turn long-press dragging and swiping on or off.
 */
package com.quatalix.function;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.adapter.RecyAdapter;
import com.quatalix.engin.FormBuilder;

// Lets the user drag the options of a "prioritize" element (Custom_Priorities) into a new order; while a row is
// dragged the form's scroll view stays still.
public class RecyItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final RecyAdapter adapter;
    private final boolean isLongPressDragEnabled;
    private final boolean isSwipeEnabled;
    private final FormBuilder fb;

    public RecyItemTouchHelperCallback(RecyAdapter adapter, boolean isLongPressDragEnabled, boolean isSwipeEnabled, FormBuilder fb) {
        this.adapter = adapter;
        this.isLongPressDragEnabled = isLongPressDragEnabled;
        this.isSwipeEnabled = isSwipeEnabled;
        this.fb = fb;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe directions are 0, so no row can be swiped away whatever isSwipeEnabled says.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Runs once for each row the dragged item passes; returning true tells ItemTouchHelper the
        // move took place.
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return isLongPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return isSwipeEnabled;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Locks only when a drag starts; getScrollView may return null, so it is checked each
        // time.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && fb.getScrollView() != null)
            fb.getScrollView().setScrollingEnabled(false);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs when the drag's interaction ends, so scrolling comes back after every drag.
        if (fb.getScrollView() != null)
            fb.getScrollView().setScrollingEnabled(true);
    }
}
