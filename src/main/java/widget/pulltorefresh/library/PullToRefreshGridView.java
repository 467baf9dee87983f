/*
 * Supplies a GridView to PullToRefreshBase and tells it when the grid is scrolled to its very top
 * or very bottom, which decides whether a pull may start.
 */
package widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.galvetia.wztrq.R;

/**
 * 可下拉刷新、上拉加载的 GridView. GridView attributes written on this view's XML tag
 * (numColumns, verticalSpacing, horizontalSpacing, stretchMode, listSelector, ...) are passed to
 * the inner GridView, whose id is R.id.gridview.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        // The tag's id, padding and background belong to this container, not to the grid.
        gridView.setId(R.id.gridview);
        gridView.setPadding(0, 0, 0, 0);
        gridView.setBackground(null);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView grid = getRefreshableView();
        // An empty grid counts as being both at the top and at the bottom, so both pulls are
        // allowed.
        if (grid.getChildCount() == 0) {
            return true;
        }
        View first = grid.getChildAt(0);
        // Position 0 must be the first visible item, and its top must not have scrolled above the
        // grid's top padding.
        return grid.getFirstVisiblePosition() == 0 && first.getTop() >= grid.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView grid = getRefreshableView();
        int childCount = grid.getChildCount();
        if (childCount == 0) {
            return true;
        }
        View last = grid.getChildAt(childCount - 1);
        // Example: with 10 items, the last visible position must be 9 and that row's bottom must
        // lie within the padded height.
        return grid.getLastVisiblePosition() >= grid.getCount() - 1
                && last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
    }
}
