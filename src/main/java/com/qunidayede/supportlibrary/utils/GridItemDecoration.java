/*
 * The constructor merges the Builder's fields once into two gap sizes and three edge flags.
 * getItemOffsets gives each item its share of the gaps, and onDraw paints the colour into those
 * offsets. Horizontal linear lists are treated as one row. Every other manager is split into
 * columns by its span count, which is 1 for a plain vertical list. A header at position 0 is left
 * out, and positions are counted from the item after it.
 */
package com.qunidayede.supportlibrary.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Gaps between the cells of a list or grid, filled with a colour: a horizontal gap between
 * columns, a vertical gap between rows, and optional outer edges. The callers name the same
 * settings in several ways; the Builder keeps every name as a field (property form) or a
 * chained setter, and they are merged when the decoration is made.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal, vertical;
    private final boolean top, bottom, sides, columnLines, existHead;
    private final Paint paint = new Paint();

    public GridItemDecoration(Builder b) {
        // Each gap takes the first set value in a fixed name order. For example, horizontalSpan
        // -1, horizontalSpace 10 and spacing 4 give a horizontal gap of 10, and a vertical gap of
        // 4 when no vertical name is set. With nothing set, both gaps are 0.
        int both = first(b.spacing, b.size, 0);
        horizontal = first(first(b.horizontalSpan, b.horizontalSpace, b.horizontalSpacing), b.horSize, both);
        vertical = first(first(b.verticalSpan, b.verticalSpace, b.verticalSpacing), b.verSize, both);
        top = b.showFirstLine || b.showTopLine || b.drawTop || b.includeTop || b.includeTDBorder
                || b.showHeaderDivider || b.showHeadDivider;
        // hideLastLine cancels only showLastLine; any other bottom name still turns the bottom
        // edge on. includeTDBorder turns on both top and bottom.
        bottom = (b.showLastLine && !b.hideLastLine) || b.drawLastLine || b.showLastRow || b.showFooterDivider
                || b.showLastDivider || b.includeBottom || b.includeTDBorder;
        sides = b.includeEdge || b.includeLRBorder || b.horizontalSideEdge || b.showSideLines || b.marginSide
                || b.paddingEdgeSide || b.paddingStart || b.drawLeft || b.showLastColumn;
        columnLines = b.showVerticalLine;
        existHead = b.isExistHead;
        paint.setColor(b.color);
    }

    /** The first of the values that was set (set values are 0 or more). */
    private static int first(int a, int b, int c) {
        // A negative value means unset, so first(-1, 8, 4) is 8 and first(-1, -1, 4) is 4.
        return a >= 0 ? a : b >= 0 ? b : c;
    }

    @Override
    public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items with no adapter position yet, and the header, keep zero offsets.
        if (position == RecyclerView.NO_POSITION || (existHead && position == 0)) return;
        int count = state.getItemCount();
        if (existHead) {
            // The shift puts the first item after the header in column 0, row 0.
            position--;
            count--;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spans = 1;
        if (manager instanceof GridLayoutManager) spans = ((GridLayoutManager) manager).getSpanCount();
        if (manager instanceof StaggeredGridLayoutManager) spans = ((StaggeredGridLayoutManager) manager).getSpanCount();
        // With showVerticalLine off, column gaps and side edges are 0, while rows keep their
        // vertical gap.
        int gap = columnLines ? horizontal : 0;
        // GridLayoutManager is itself a LinearLayoutManager, so it is ruled out before the
        // orientation test.
        if (manager instanceof LinearLayoutManager && !(manager instanceof GridLayoutManager)
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            // The first item takes a left gap only with side edges, which also give the last item
            // a right gap. With 3 items, gap 8 and side edges, the lefts are 8, 8, 8 and the
            // rights 0, 0, 8.
            out.left = position > 0 ? gap : sides ? gap : 0;
            out.right = sides && position == count - 1 ? gap : 0;
            out.top = top ? vertical : 0;
            out.bottom = bottom ? vertical : 0;
            return;
        }
        int column = position % spans;
        int row = position / spans;
        // Each cell takes a share of the column gaps, so that all cells keep the same width.
        out.left = sides ? gap - column * gap / spans : column * gap / spans;
        // Example with 3 columns and gap 12. Without side edges, left/right are 0/8, 4/4 and 8/0,
        // so each cell gives up 8. With side edges they are 12/4, 8/8 and 4/12, so each cell gives
        // up 16.
        out.right = sides ? (column + 1) * gap / spans : gap - (column + 1) * gap / spans;
        // Each row after the first gets the vertical gap on top; the first row gets it only with
        // the top edge.
        out.top = row > 0 || top ? vertical : 0;
        // The last row is (count - 1) / spans. For example, 7 items in 3 columns end on row 2,
        // whose cells take the bottom gap.
        out.bottom = bottom && row == (count - 1) / spans ? vertical : 0;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The default colour is transparent, so nothing is painted unless a colour is set.
        if (Color.alpha(paint.getColor()) == 0) return;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager == null) return;
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            manager.getDecoratedBoundsWithMargins(child, bounds);
            // The top and bottom bands span the full decorated width, while the side bands span
            // only the child's height, so each corner is painted once.
            canvas.drawRect(bounds.left, bounds.top, bounds.right, child.getTop(), paint);
            canvas.drawRect(bounds.left, child.getBottom(), bounds.right, bounds.bottom, paint);
            canvas.drawRect(bounds.left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            canvas.drawRect(child.getRight(), child.getTop(), bounds.right, child.getBottom(), paint);
        }
    }

    public static class Builder {
        private final Context context;
        /** The colour itself; the colour(res) setters read it from a colour resource. */
        public int color = Color.TRANSPARENT;
        public int horizontalSpan = -1, horizontalSpace = -1, horizontalSpacing = -1, horSize = -1;
        public int verticalSpan = -1, verticalSpace = -1, verticalSpacing = -1, verSize = -1;
        /** Both gaps, where the direction's own setting is not given. */
        public int spacing = -1, size = -1;
        public boolean showFirstLine, showTopLine, drawTop, includeTop, includeTDBorder, showHeaderDivider, showHeadDivider;
        public boolean showLastLine, hideLastLine, drawLastLine, showLastRow, showFooterDivider, showLastDivider, includeBottom;
        public boolean includeEdge, includeLRBorder, horizontalSideEdge, showSideLines, marginSide, paddingEdgeSide,
                paddingStart, drawLeft, showLastColumn;
        /**
         * Column gaps are on by default, and every edge flag starts off.
         */
        public boolean showVerticalLine = true, isExistHead;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Takes a colour resource id, not a colour value; the three setters below all call it.
         */
        public Builder color(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setColor(int colorRes) {
            return color(colorRes);
        }

        public Builder setColorResource(int colorRes) {
            return color(colorRes);
        }

        public Builder setColorRes(int colorRes) {
            return color(colorRes);
        }

        public Builder horSize(int px) {
            horSize = px;
            return this;
        }

        public Builder verSize(int px) {
            verSize = px;
            return this;
        }

        public Builder setHorizontalSpan(int px) {
            horizontalSpan = px;
            return this;
        }

        public Builder setVerticalSpan(int px) {
            verticalSpan = px;
            return this;
        }

        public Builder showLastLine(boolean show) {
            showLastLine = show;
            return this;
        }

        public Builder setShowLastLine(boolean show) {
            return showLastLine(show);
        }

        public Builder setShowLastRow(boolean show) {
            showLastRow = show;
            return this;
        }

        public Builder setShowTopLine(boolean show) {
            showTopLine = show;
            return this;
        }

        public Builder showHeaderDivider(boolean show) {
            showHeaderDivider = show;
            return this;
        }

        public Builder showHeadDivider(boolean show) {
            return showHeaderDivider(show);
        }

        public Builder showFooterDivider(boolean show) {
            showFooterDivider = show;
            return this;
        }

        public Builder showLastDivider(boolean show) {
            return showFooterDivider(show);
        }

        /** Whether the list's first item is a header that gets no gaps. */
        public Builder isExistHead(boolean exist) {
            isExistHead = exist;
            return this;
        }

        /**
         * The fields are merged here, so changes made to the Builder after build() do not reach
         * this decoration.
         */
        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
