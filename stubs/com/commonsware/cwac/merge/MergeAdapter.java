// Replacement for the cwac-merge MergeAdapter: one list adapter made of adapters and single views in order; each piece can be switched inactive.
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {

    /** One piece: an adapter, or a single view (view != null); pieces start active. */
    private static class Piece {
        final ListAdapter adapter;
        final View view;
        final boolean enabled;
        boolean active = true;

        Piece(ListAdapter adapter, View view, boolean enabled) {
            this.adapter = adapter;
            this.view = view;
            this.enabled = enabled;
        }

        int getCount() {
            if (!active) {
                return 0;
            }
            return view != null ? 1 : adapter.getCount();
        }

        int getViewTypeCount() {
            // Here a single view adds no view type, so later adapters' types are not shifted by
            // it; cwac-merge's own MergeAdapter wraps each added view in a SackOfViewsAdapter,
            // which counts one view type per view.
            return view != null ? 0 : adapter.getViewTypeCount();
        }
    }

    private final List<Piece> mPieces = new ArrayList<>();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addAdapter(ListAdapter adapter) {
        mPieces.add(new Piece(adapter, null, true));
        adapter.registerDataSetObserver(mObserver);
        notifyDataSetChanged();
    }

    /** A view added this way is not clickable. */
    public void addView(View view) {
        addView(view, false);
    }

    public void addView(View view, boolean enabled) {
        mPieces.add(new Piece(null, view, enabled));
        notifyDataSetChanged();
    }

    public void setActive(ListAdapter adapter, boolean isActive) {
        for (Piece piece : mPieces) {
            if (piece.adapter == adapter) {
                piece.active = isActive;
            }
        }
        notifyDataSetChanged();
    }

    public void setActive(View view, boolean isActive) {
        for (Piece piece : mPieces) {
            if (piece.view == view) {
                piece.active = isActive;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Piece piece : mPieces) {
            count += piece.getCount();
        }
        return count;
    }

    /** The piece showing the given position, or null. */
    private Piece pieceAt(int position) {
        for (Piece piece : mPieces) {
            int size = piece.getCount();
            if (position < size) {
                return piece;
            }
            position -= size;
        }
        return null;
    }

    /** The position within its piece. */
    private int positionInPiece(int position) {
        for (Piece piece : mPieces) {
            int size = piece.getCount();
            if (position < size) {
                return position;
            }
            position -= size;
        }
        return -1;
    }

    @Override
    public Object getItem(int position) {
        Piece piece = pieceAt(position);
        if (piece == null) {
            return null;
        }
        return piece.view != null ? piece.view : piece.adapter.getItem(positionInPiece(position));
    }

    @Override
    public long getItemId(int position) {
        Piece piece = pieceAt(position);
        if (piece == null || piece.view != null) {
            return position;
        }
        return piece.adapter.getItemId(positionInPiece(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Piece piece = pieceAt(position);
        if (piece == null) {
            return null;
        }
        return piece.view != null ? piece.view : piece.adapter.getView(positionInPiece(position), convertView, parent);
    }

    /** Each adapter's view types follow those of the pieces before it; single views are never recycled. */
    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (Piece piece : mPieces) {
            count += piece.getViewTypeCount();
        }
        return Math.max(count, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int typeOffset = 0;
        for (Piece piece : mPieces) {
            int size = piece.getCount();
            if (position < size) {
                if (piece.view != null) {
                    return IGNORE_ITEM_VIEW_TYPE;
                }
                int type = piece.adapter.getItemViewType(position);
                return type < 0 ? type : typeOffset + type;
            }
            position -= size;
            typeOffset += piece.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        Piece piece = pieceAt(position);
        if (piece == null) {
            return false;
        }
        return piece.view != null ? piece.enabled : piece.adapter.isEnabled(positionInPiece(position));
    }
}
