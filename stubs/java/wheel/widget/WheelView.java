/*
 * Small working replacement for the wheel widget (no registry serves the wheel package): a
 * vertical list of the adapter's items, setVisibleItems of them around the current one, the
 * current one marked; a tap on an item makes it current.
 */
package wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {
	private static final int CURRENT_COLOR = Color.rgb(255, 204, 0);

	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		viewAdapter = adapter;
		currentItem = 0;
		rebuild();
	}

	public AbstractWheelTextAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter != null && index >= 0 && index < viewAdapter.getItemsCount()) {
			currentItem = index;
			rebuild();
		}
	}

	private void rebuild() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		int first = Math.max(0, Math.min(currentItem - visibleItems / 2, count - visibleItems));
		for (int i = first; i < count && i < first + visibleItems; i++) {
			final int index = i;
			View item = viewAdapter.getItem(i, null, this);
			item.setBackgroundColor(i == currentItem ? CURRENT_COLOR : Color.TRANSPARENT);
			// A tap makes the item current in this stub; the real wheel changes its current item
			// by scrolling, and a tap only notifies its clicking listeners.
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			addView(item);
		}
	}
}
