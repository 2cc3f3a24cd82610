/*
 * Backs the side menu: items are added one MenuItem at a time, and each row is drawn from
 * details_button_item with the item's icon and label.
 */
package ie.garnelor.getSold.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ie.garnelor.getSold.R;
import ie.garnelor.getSold.util.pojo.MenuItem;

import java.util.ArrayList;

/**
 * Side menu rows with icon and label. Each row carries its item's id as its view id, which the
 * menu's click handler switches on.
 */
public class SideMenuAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MenuItem> itemsList = new ArrayList<MenuItem>();

	public SideMenuAdapter(Context context) {
		this.context = context;
	}

	public boolean addItem(MenuItem item) {
		// Unlike the list adapters, adding here does not call notifyDataSetChanged.
		return itemsList.add(item);
	}

	@Override
	public int getCount() {
		return itemsList.size();
	}

	@Override
	public MenuItem getItem(int position) {
		return itemsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item's own id, not its position, so each row keeps its id whatever the order.
		return getItem(position).getItemId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItem item = getItem(position);
		// A new row is inflated for each call, with no parent given.
		View v = View.inflate(context, R.layout.details_button_item, null);
		((ImageView) v.findViewById(R.id.itemIcon)).setImageResource(item.getImageId());
		((TextView) v.findViewById(R.id.itemLabel)).setText(item.getLabel());
		v.setId(item.getItemId());
		return v;
	}
}
