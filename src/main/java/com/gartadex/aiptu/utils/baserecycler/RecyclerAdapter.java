/*
 * Subclasses supply only a layout per view type and the binding of one item, while the base sizes
 * the list, creates holders and routes row taps. The list is kept by reference, not copied, so the
 * caller's changes to it show after the matching notify call.
 */
package com.gartadex.aiptu.utils.baserecycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over `list`: each row inflates getLayoutIdType(viewType) and is filled by bindData;
 * a tap on a row reaches the OnItemClickListener with the row's position.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    private final List<T> list;
    /**
     * Null until set; until then, taps on rows are dropped.
     */
    private OnItemClickListener onItemClickListener;

    public RecyclerAdapter(List<T> list) {
        this.list = list;
    }

    protected abstract void bindData(RecyclerViewHolder holder, T item, int position);

    protected abstract int getLayoutIdType(int viewType);

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent's layout params apply, but RecyclerView adds the row
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutIdType(viewType), parent, false);
        RecyclerViewHolder holder = new RecyclerViewHolder(view);
        // The listener and the position are both read when the tap happens, so a listener set
        // after rows exist still works, and a reused row reports its current item.
        view.setOnClickListener(v -> {
            // NO_POSITION covers a row that is being removed or not yet laid out; taps on such a
            // row are ignored.
            if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // position indexes list directly, so list must not change size without the adapter being
        // told.
        bindData(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
