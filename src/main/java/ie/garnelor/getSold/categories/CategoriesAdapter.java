/*
 * Backs a list of categories: addItem appends a batch and refreshes the list, and each row is the
 * platform's one-line layout showing the category's label.
 */
package ie.garnelor.getSold.categories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ie.garnelor.getSold.util.pojo.CategoryData;

import java.util.ArrayList;

/**
 * One row per category, showing its label.
 */
public class CategoriesAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CategoryData> itemsList = new ArrayList<CategoryData>();

	public CategoriesAdapter(Context context) {
		this.context = context;
	}

	public boolean addItem(ArrayList<CategoryData> itemsList) {
		// addAll returns false for an empty batch, and the refresh runs either way.
		boolean added = this.itemsList.addAll(itemsList);
		notifyDataSetChanged();
		return added;
	}

	@Override
	public int getCount() {
		return itemsList.size();
	}

	@Override
	public CategoryData getItem(int position) {
		return itemsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not category ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row keeps its inflated layout, so only its text is set again.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getLabel());
		return view;
	}
}
