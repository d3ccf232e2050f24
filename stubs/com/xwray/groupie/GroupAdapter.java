// Stand-in for Groupie's GroupAdapter (com.xwray.groupie), written for this app; not the library's code.
package com.xwray.groupie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A RecyclerView adapter over a list of groups: one view per item, inflated from the item's layout. */
public class GroupAdapter<VH extends ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<Group> groups = new ArrayList<>();
    private int spanCount = 1;
    /** The item whose view type was asked last; RecyclerView creates its holder next. */
    private Item<?> lastItemForViewType;

    private final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return getItem(position).getSpanSize(spanCount, position);
        }
    };

    /** Replaces all groups with the given ones (copied, so the caller may keep changing its list). */
    public void update(Collection<? extends Group> newGroups) {
        List<Group> copy = new ArrayList<>(newGroups);
        groups.clear();
        groups.addAll(copy);
        notifyDataSetChanged();
    }

    /** Appends one group after the current ones. */
    public void add(Group group) {
        int start = getItemCount();
        groups.add(group);
        notifyItemRangeInserted(start, group.getItemCount());
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /** Asks the item at each position for its span, out of getSpanCount(). */
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Group group : groups) count += group.getItemCount();
        return count;
    }

    /** The item at an adapter position, counting through the groups in order. */
    private Item<?> getItem(int position) {
        int offset = position;
        for (Group group : groups) {
            int count = group.getItemCount();
            if (offset < count) return group.getItem(offset);
            offset -= count;
        }
        throw new IndexOutOfBoundsException("No item at " + position + " of " + getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        Item<?> item = getItem(position);
        lastItemForViewType = item;
        return item.getLayout();
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        Item<?> item = itemForViewType(viewType);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return (VH) item.createViewHolder(itemView);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onBindViewHolder(VH holder, int position) {
        ((Item) getItem(position)).bind(holder, position);
    }

    private Item<?> itemForViewType(int viewType) {
        if (lastItemForViewType != null && lastItemForViewType.getLayout() == viewType) return lastItemForViewType;
        for (int i = 0, n = getItemCount(); i < n; i++) {
            Item<?> item = getItem(i);
            if (item.getLayout() == viewType) return item;
        }
        throw new IllegalStateException("No item has the view type " + viewType);
    }
}
