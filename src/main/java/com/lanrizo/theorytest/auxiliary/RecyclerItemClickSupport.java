/*
 * Gives RecyclerView rows item clicks through one shared OnClickListener, set on each child as it
 * attaches. A click looks up the row's holder and reports its position to the current
 * ItemClickListener. One instance is kept per RecyclerView in a view tag.
 */
package com.lanrizo.theorytest.auxiliary;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrizo.theorytest.R;

/**
 * Item clicks for a RecyclerView: each row attached to it gets a click listener that reports the
 * row's adapter position.
 */
public final class RecyclerItemClickSupport {

    public interface ItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private ItemClickListener itemClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, clicks on rows are ignored.
            if (itemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                int position = holder.getBindingAdapterPosition();
                // NO_POSITION comes for a row being removed or whose adapter change isn't laid out
                // yet; such clicks are dropped rather than reporting a wrong index.
                if (position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClicked(recyclerView, position, v);
                }
            }
        }
    };

    private RecyclerItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // Set on every attach because rows are recycled and reattached, so new and reused
                // rows alike get the listener.
                view.setOnClickListener(onClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    /**
     * Attaches click support to the RecyclerView, replacing any attached before.
     */
    public static RecyclerItemClickSupport addTo(RecyclerView recyclerView) {
        // A second call on the same RecyclerView gets the tagged instance back, so no second
        // attach listener is added; setOnItemClickListener then replaces the old click listener.
        RecyclerItemClickSupport support = (RecyclerItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (support == null) {
            support = new RecyclerItemClickSupport(recyclerView);
            recyclerView.setTag(R.id.item_click_support, support);
        }
        return support;
    }

    public RecyclerItemClickSupport setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }
}
