/*
 * Builds the favourites screen: the layout's root is the list, and the adapter is filled once, at
 * view creation, from DbHelper.findAll.
 */
package ie.garnelor.getSold.favorites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ie.garnelor.getSold.R;
import ie.garnelor.getSold.db.DbHelper;

/**
 * The saved listings, newest first.
 */
public class FavoritesFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is cast to ListView, so favorites_screen must have a list as its root.
		ListView listView = (ListView) inflater.inflate(R.layout.favorites_screen, null);
		FavoritesAdapter adapter = new FavoritesAdapter(getActivity(), getFragmentManager(), listView);
		adapter.addItem(DbHelper.findAll());
		listView.setAdapter(adapter);
		return listView;
	}
}
