/*
 * Backs the search results list: each addItem call appends a page of listings and refreshes the
 * list, and each row shows title, description, price and a thumbnail loaded by Glide.
 */
package ie.garnelor.getSold.listings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ie.garnelor.getSold.R;
import ie.garnelor.getSold.util.pojo.BusinessCardData;

import java.util.ArrayList;

/**
 * The results list: pages are appended as they arrive. The row id is the listing id.
 */
public class ListingsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BusinessCardData> itemsList = new ArrayList<BusinessCardData>();

	public ListingsAdapter(Context context) {
		this.context = context;
	}

	public boolean addItem(ArrayList<BusinessCardData> itemsList) {
		boolean added = this.itemsList.addAll(itemsList);
		notifyDataSetChanged();
		return added;
	}

	@Override
	public int getCount() {
		return itemsList.size();
	}

	@Override
	public BusinessCardData getItem(int position) {
		return itemsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id a click handler receives is the listing's own id, not the row position.
		return itemsList.get(position).getListingId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, and convertView is not reused.
		View v = LayoutInflater.from(context).inflate(R.layout.result_item, parent, false);
		BusinessCardData item = getItem(position);
		((TextView) v.findViewById(R.id.title)).setText(item.getTitle());
		((TextView) v.findViewById(R.id.description)).setText(item.getDescription());
		((TextView) v.findViewById(R.id.price)).setText(item.getPrice());
		// The thumbnail is cropped to fill the image view and fades in once loaded.
		Glide.load(item.getThumbnail()).centerCrop().animate(R.animator.fade_in).into((ImageView) v.findViewById(R.id.image));
		return v;
	}
}
