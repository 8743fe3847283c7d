/*
 * Vertical picker built as a ViewGroup of rows supplied by the adapter. rebuildItems fills its
 * children with the current item plus visibleItems/2 + 1 rows on each side, using empty rows where
 * there is no data. onLayout stacks the rows itemHeight apart, shifted by scrollOffset. Dragging
 * feeds scrollItems, which moves scrollOffset and changes currentItem each time the offset passes
 * half a row, rebuilding the children. Releasing snaps scrollOffset back to zero. itemHeight is
 * set in onMeasure, so drags do nothing before the first measure.
 */
package com.jalsania.projectA.qq.utils.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.jalsania.projectA.qq.utils.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下拖动选择的滚轮：中间一行为当前项，松手时停在最近的一项上
 */
public class WheelView extends ViewGroup {

	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

	private WheelViewAdapter adapter;
	/**
	 * Data index of the selected row. Whenever items exist, setCurrentItem wraps or clamps it into
	 * 0..count-1.
	 */
	private int currentItem = 0;
	/**
	 * Rows shown at once. The wanted height is itemHeight times this value.
	 */
	private int visibleItems = 5;
	private boolean cyclic = false;
	private Drawable centerDrawable;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/**
	 * Set in onMeasure. While it is still 0, scrollItems ignores drags.
	 */
	private int itemHeight = 0;
	/**
	 * 各行相对静止位置向下拖动的距离，保持在 ±itemHeight/2 之内
	 */
	private int scrollOffset = 0;
	/**
	 * True once a drag passes touchSlop. Reset on up or cancel.
	 */
	private boolean scrolling = false;
	/**
	 * Where the press began, used for the slop test.
	 */
	private float downY;
	/**
	 * The y already applied to scrolling. It advances only by whole pixels moved, so fractions
	 * carry over to the next move.
	 */
	private float lastY;
	private int touchSlop;
	/**
	 * Children that came from getEmptyItem. They are recycled only as empty rows and are ignored
	 * when sizing rows.
	 */
	private List<View> emptyChildren = new ArrayList<View>();

	/**
	 * Any adapter change rebuilds the rows around the current item.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildItems();
		}

		@Override
		public void onInvalidated() {
			rebuildItems();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Minimum movement before a press counts as a drag.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// The observer moves from the old adapter to the new one, so only the current adapter
		// triggers rebuilds.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = viewAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		rebuildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count > 0) {
			// Cyclic with 10 items, -3 becomes 7 and 23 becomes 3. Non-cyclic, -3 becomes 0 and 23
			// becomes 9. With no items the index is stored unchanged.
			index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
		}
		currentItem = index;
		// Drops any partial drag so the chosen item sits exactly in place.
		scrollOffset = 0;
		rebuildItems();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		rebuildItems();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuildItems();
	}

	public void setCenterDrawable(Drawable drawable) {
		centerDrawable = drawable;
		invalidate();
	}

	public void setTopShadow(int[] colors) {
		// The gradient runs from the first color at the top edge down toward the center band.
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		invalidate();
	}

	public void setBottomShadow(int[] colors) {
		// Mirrors the top shadow: the first color sits at the bottom edge.
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		// No duplicate check is made, so a listener added twice is called twice.
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/**
	 * 行号对应的数据下标，没有数据时为 -1
	 */
	private int indexOfRow(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return -1;
		}
		if (cyclic) {
			// With 10 items, row -1 maps to 9, wrapping above the first item.
			return ((index % count) + count) % count;
		}
		// Rows outside the data range give -1, and rebuildItems fills them with an empty view.
		return index >= 0 && index < count ? index : -1;
	}

	/**
	 * 重新取出当前项上下各 visibleItems/2 + 1 行的 view，旧 view 交回适配器复用
	 */
	private void rebuildItems() {
		// Old children are split by kind, so a data row is only reused as a data row and an empty
		// row only as an empty row.
		List<View> oldItems = new ArrayList<View>();
		List<View> oldEmpties = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			(emptyChildren.contains(child) ? oldEmpties : oldItems).add(child);
		}
		// emptyChildren is cleared only after the split above, because the split reads it.
		removeAllViews();
		emptyChildren.clear();
		if (adapter == null) {
			return;
		}
		int half = visibleItems / 2;
		// With visibleItems 5, current 0 and no cycling, rows run from -3 to 3: rows -3 to -1 are
		// empty and 0 to 3 hold data, giving 7 children.
		for (int row = currentItem - half - 1; row <= currentItem + half + 1; row++) {
			int index = indexOfRow(row);
			View view;
			if (index >= 0) {
				// Reuses the first spare view of the same kind, or passes null so the adapter
				// creates one.
				view = adapter.getItem(index, oldItems.isEmpty() ? null : oldItems.remove(0), this);
			} else {
				view = adapter.getEmptyItem(oldEmpties.isEmpty() ? null : oldEmpties.remove(0), this);
				emptyChildren.add(view);
			}
			// Children are added top to bottom, and onLayout relies on that order for their
			// positions.
			addView(view);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = 0;
		int maxHeight = 0;
		// The first pass measures children without limits to find the widest row and the tallest
		// data row.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A fixed positive height in a child's layout params is honored in this first pass.
			child.measure(unspecified, lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : unspecified);
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
			if (!emptyChildren.contains(child)) {
				maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			}
		}
		// With no measured data row, e.g. no items, rows default to 40dp: 80 px at density 2.
		itemHeight = maxHeight > 0 ? maxHeight : (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		// Five rows of 80 px with no padding ask for 400 px.
		int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
		// The second pass forces every child to the shared width and itemHeight so the rows line
		// up.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Centers the visibleItems window in the padded area, then starts one row higher for the
		// extra row above it. With height 400, itemHeight 80, 5 rows and no padding, top is -80
		// plus scrollOffset.
		int top = getPaddingTop() + (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - itemHeight * visibleItems) / 2
				- itemHeight + scrollOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + itemHeight);
			top += itemHeight;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The overlays are drawn after the children, so they sit on top of the rows.
		super.dispatchDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// With an odd visibleItems, the current row rests in this band when scrollOffset is 0.
		int centerTop = (height - itemHeight) / 2;
		if (centerDrawable != null) {
			centerDrawable.setBounds(0, centerTop, width, centerTop + itemHeight);
			centerDrawable.draw(canvas);
		}
		if (topShadow != null) {
			topShadow.setBounds(0, 0, width, centerTop);
			topShadow.draw(canvas);
		}
		if (bottomShadow != null) {
			bottomShadow.setBounds(0, centerTop + itemHeight, width, height);
			bottomShadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting from the first event means the rows never receive touches and every gesture
		// reaches onTouchEvent.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false when disabled or empty lets the press go elsewhere.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			if (getParent() != null) {
				// Stops parents such as scroll views from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag starts only after moving more than touchSlop from the press point. Smaller
			// moves change nothing.
			if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
				scrolling = true;
				// Iterates over a copy, so a listener can add listeners during the callback
				// without breaking the loop.
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					l.onScrollingStarted(this);
				}
			}
			if (scrolling) {
				// dy is truncated to whole pixels, and lastY advances by the same amount, so moves
				// of 0.6 and then 1.2 px give dy 0 and then 1.
				int dy = (int) (event.getY() - lastY);
				scrollItems(dy);
				lastY += dy;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap without a drag changes nothing and calls no listener.
			if (scrolling) {
				scrolling = false;
				// Dropping the offset puts the current item straight back in place, without
				// animation.
				scrollOffset = 0;
				requestLayout();
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					l.onScrollingFinished(this);
				}
			}
			break;
		default:
			break;
		}
		// Consuming every event keeps the rest of the gesture coming here.
		return true;
	}

	/**
	 * 向下拖 dy 像素：越过半行即换到上一项（向上拖则下一项）；不循环时到头不再拖动
	 */
	private void scrollItems(int dy) {
		int count = getItemsCount();
		// Before the first measure, or with no data, drags are ignored.
		if (itemHeight == 0 || count == 0) {
			return;
		}
		scrollOffset += dy;
		int item = currentItem;
		// With itemHeight 80, an offset of 50 passes 40, so it becomes -30 and the item moves one
		// up. Without cycling, the move stops at item 0.
		while (scrollOffset > itemHeight / 2 && (cyclic || item > 0)) {
			scrollOffset -= itemHeight;
			item--;
		}
		// Mirror case for dragging up: an offset of -50 becomes 30 and the item moves one down,
		// stopping at the last item when not cyclic.
		while (scrollOffset < -itemHeight / 2 && (cyclic || item < count - 1)) {
			scrollOffset += itemHeight;
			item++;
		}
		if (!cyclic) {
			// At either end, any offset pointing past the edge is cut to zero, so the wheel stops
			// on the first or last item.
			if (item == 0 && scrollOffset > 0 || item == count - 1 && scrollOffset < 0) {
				scrollOffset = 0;
			}
		}
		if (item != currentItem) {
			// indexOfRow wraps a cyclic item, e.g. -1 becomes count-1. Without cycling, the loops
			// above already keep the item in range.
			currentItem = indexOfRow(item);
			rebuildItems();
		}
		// Layout runs again even when the item did not change, because row positions depend on
		// scrollOffset.
		requestLayout();
		invalidate();
	}
}
