// Stand-in for the vendor UI kit's swipe-menu list: header views above the caller's rows, each row's
// right menu always shown beside it (no swipe gesture here).
package com.calverex.smart.uispecs.component.recyclerView.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valnolio.smart.R;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenuRecyclerView extends RecyclerView {
    private static final int HEADER = 100000;
    private final List<View> headers = new ArrayList<>();
    private SwipeMenuCreator creator;
    private SwipeItemClickListener itemClick;
    private SwipeMenuItemClickListener menuClick;
    private Wrapper wrapper;

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) { this.creator = creator; }

    public void setSwipeItemClickListener(SwipeItemClickListener l) { itemClick = l; }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener l) { menuClick = l; }

    public void addHeaderView(View view) {
        headers.add(view);
        if (wrapper != null) wrapper.notifyDataSetChanged();
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setAdapter(Adapter adapter) {
        wrapper = new Wrapper(adapter);
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }
        });
        super.setAdapter(wrapper);
    }

    private static class Holder extends ViewHolder {
        final ViewHolder inner;

        Holder(View row, ViewHolder inner) {
            super(row);
            this.inner = inner;
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private class Wrapper extends Adapter<Holder> {
        final Adapter inner;

        Wrapper(Adapter inner) { this.inner = inner; }

        @Override
        public int getItemCount() { return headers.size() + inner.getItemCount(); }

        @Override
        public int getItemViewType(int position) {
            return position < headers.size() ? HEADER + position : inner.getItemViewType(position - headers.size());
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType >= HEADER) return new Holder(headers.get(viewType - HEADER), null);
            ViewHolder in = inner.onCreateViewHolder(parent, viewType);
            LinearLayout row = new LinearLayout(getContext());
            row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            row.addView(in.itemView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            LinearLayout menu = new LinearLayout(getContext());
            row.addView(menu, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            Holder holder = new Holder(row, in);
            SwipeMenu right = new SwipeMenu();
            // The creator's left menu is a throwaway here, so any items it adds never appear; the
            // library shows left-menu items when a row is swiped the other way.
            if (creator != null) creator.onCreateMenu(new SwipeMenu(), right, viewType);
            for (SwipeMenuItem item : right.items) {
                TextView v = new TextView(getContext());
                v.setId(R.id.swipe_menu_item);
                v.setText(item.text);
                v.setTextColor(item.textColor);
                v.setBackgroundResource(item.background);
                v.setGravity(android.view.Gravity.CENTER);
                v.setOnClickListener(x -> {
                    // closeMenu on this bridge runs an empty action, because the menu here never
                    // slides out; in the library it slides the open menu shut.
                    if (menuClick != null) menuClick.onItemClick(new SwipeMenuBridge(holder.getAdapterPosition() - headers.size(), () -> { }));
                });
                menu.addView(v, item.width, item.height);
            }
            in.itemView.setOnClickListener(x -> {
                if (itemClick != null) itemClick.onItemClick(in.itemView, holder.getAdapterPosition() - headers.size());
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            if (holder.inner != null) inner.onBindViewHolder(holder.inner, position - headers.size());
        }
    }
}
