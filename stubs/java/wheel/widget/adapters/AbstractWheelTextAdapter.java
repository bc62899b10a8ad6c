/*
 * Small working replacement for the wheel widget's text adapter (no registry serves the wheel
 * package): it inflates the item layout and puts getItemText(index) into its text view.
 */
package wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
	/** No resource: the item layout itself is the text view. */
	public static final int NO_RESOURCE = 0;

	protected Context context;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = cachedView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		// With NO_RESOURCE the stub casts the item view to TextView without a check. The real
		// adapter uses the view as text only when it is a TextView.
		TextView textView = (TextView) (itemTextResourceId == NO_RESOURCE ? view : view.findViewById(itemTextResourceId));
		if (textView != null) {
			textView.setText(getItemText(index));
		}
		return view;
	}
}
