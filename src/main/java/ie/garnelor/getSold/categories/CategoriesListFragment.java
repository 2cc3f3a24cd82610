/*
 * Shows one level of a category tree as a list and lets the user drill down or jump to listings.
 * newInstance packs the parent category's id, label and a "|"-joined path into the arguments, and
 * onCreateView reads them back. onActivityCreated then starts DownloadCategoriesTask for that
 * parent id. When the callback gets sub-categories, it fills the list, and each tap adds a new
 * instance of this fragment for the child with a longer path. When the callback gets none, it
 * swaps this level for a ListingsFragment.
 */
package ie.garnelor.getSold.categories;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import ie.garnelor.getSold.MyApp;
import ie.garnelor.getSold.R;
import ie.garnelor.getSold.listings.ListingsFragment;
import ie.garnelor.getSold.network.tasks.DownloadCategoriesTask;
import ie.garnelor.getSold.util.Const;
import ie.garnelor.getSold.util.pojo.CategoryData;

import java.util.ArrayList;

public class CategoriesListFragment extends Fragment implements View.OnClickListener{

	private int parentCategoryId;
	private String parentCategoryLabel;
	private ListView listView;
	private View rootView;
	private String path = "";
	
	/**
	 * A null category leaves the bundle empty, so onCreateView reads id -1, label null and path
	 * null, and the parent button stays hidden. getValue must parse as an int, or parseInt throws
	 * NumberFormatException.
	 */
	public static CategoriesListFragment newInstance(final CategoryData pCategory, final String pPath) {
		CategoriesListFragment cFragment = new CategoriesListFragment();
		Bundle cBundle = new Bundle();
		if (pCategory != null) {
			cBundle.putInt(Const.CATEGORY_ID, Integer.parseInt(pCategory.getValue()));
			cBundle.putString(Const.CATEGORY_LABEL, pCategory.getLabel());
			if(pPath != null){
				cBundle.putString(Const.CATEGORY_PATH, pPath);
			}else{
				cBundle.putString(Const.CATEGORY_PATH, "");
			}
		}
		cFragment.setArguments(cBundle);
		return cFragment;
	}
	
	@Override
	public View onCreateView(final LayoutInflater pInflater, final ViewGroup pContainer,final Bundle pSavedInstanceState) {
		
		rootView = pInflater.inflate(R.layout.categories_list, null);
		
		listView = (ListView) rootView.findViewById(R.id.listView);
		// Passing false makes the header non-selectable. ListView still counts it as position 0,
		// so item clicks read their data through pParent.getItemAtPosition, which allows for the
		// header.
		listView.addHeaderView(pInflater.inflate(R.layout.category_listview_header, null), null, false);
		
		parentCategoryId = getArguments().getInt(Const.CATEGORY_ID, -1);
		parentCategoryLabel = getArguments().getString(Const.CATEGORY_LABEL);
		path = getArguments().getString(Const.CATEGORY_PATH);
		
		// Both checks hold only for a level created from a real category, so the top level, with
		// id -1 and label null, shows no "search in parent" button.
		if (parentCategoryId >= 0 && parentCategoryLabel != null) {
			displayShowParentResultsButton();
		}
		
		return rootView;

	}
	
	/**
	 * shows the button to view listings from this category
	 */
	private void displayShowParentResultsButton() {
		TextView cTextView = (TextView) rootView.findViewById(R.id.searchInParentButton);
		cTextView.setVisibility(View.VISIBLE);
		cTextView.setText(getResources().getString(R.string.search_in_parent) + " " + parentCategoryLabel);
		cTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View pClickedView) {
				((MyApp)getActivity().getApplication()).analyticsSendEvent("Search", "Category Search", path);
				loadListings(new CategoryData(parentCategoryId, parentCategoryLabel));
			}
		});
	}

	
	@Override
	public void onActivityCreated(final Bundle pSavedInstanceState) {
		super.onActivityCreated(pSavedInstanceState);
		loadCategories();
	}
	
	/**
	 * download the sub-categories of the parent category
	 */
	private void loadCategories() {
		DownloadCategoriesTask cTask = new DownloadCategoriesTask(
				getActivity().getApplicationContext(),
				parentCategoryId, new DownloadCategoriesTask.OnResult() {
			
			@Override
			public void run(final ArrayList<CategoryData> pCategories) {
				// The download finishes asynchronously, and by then the fragment may be detached
				// or its view gone. getThis() is needed because plain this here would be the
				// callback object.
				if(!getThis().isDetached() && getActivity() != null && rootView != null){
					// A null result is treated the same as an empty one and falls through to the
					// listings branch.
					if (pCategories != null && !pCategories.isEmpty()) {
						rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
						CategoriesAdapter cAdapter = new CategoriesAdapter(getActivity().getApplicationContext());
						cAdapter.addItem(pCategories);
						listView.setAdapter(cAdapter);
						
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(final AdapterView<?> pParent,final View pView,
									final int pPosition, final long pId) {
								String cCategoryName = ((CategoryData) pParent
										.getItemAtPosition(pPosition))
										.getLabel();
								FragmentTransaction cFragmentTransaction  = getFragmentManager().beginTransaction()
										.setCustomAnimations(android.R.anim.slide_in_left,
															 android.R.anim.slide_out_right,
															 android.R.anim.slide_in_left,
															 android.R.anim.slide_out_right);
								
								CategoryData cCategory = (CategoryData) pParent.getItemAtPosition(pPosition);
								// For example, path "Vehicles" and a tapped label "Cars" give
								// "Vehicles|Cars". With a null path, as at the top level, the
								// child's path is just the label.
								if(path != null){
									cCategoryName = path + "|" + cCategoryName;
								}
								// add, not replace, keeps this list underneath, and addToBackStack
								// lets back remove the child and show this level again.
								cFragmentTransaction.add(R.id.frameLayout,
										CategoriesListFragment.newInstance(cCategory ,cCategoryName))
										.addToBackStack(null).commit();
							}
						});	
					} else {
						// no sub-categories, so show the listings of this category instead
						((MyApp)getActivity().getApplication()).analyticsSendEvent("Search", "Category Search", path);
						loadListings(new CategoryData(parentCategoryId, parentCategoryLabel));
					}
				}
			}
		});
		cTask.execute();
	}

	/**
	 * injects the listings fragment
	 * @param pCategoryData - the category whose listings are shown
	 */
	private void loadListings(final CategoryData pCategoryData) {
		// This pops the most recent back-stack entry before adding the listings. Both operations
		// are queued on the same manager, so they run in that order.
		getFragmentManager().popBackStack();
		getFragmentManager()
		.beginTransaction()
		.add(R.id.frameLayout, ListingsFragment.newInstance("",
				pCategoryData, false)).addToBackStack(null)
		.commit();
	}
	
	/**
	 * get this fragment
	 * @return this fragment
	 */
	private CategoriesListFragment getThis() {
		return this;
	}

	@Override
	public void onClick(final View pClickedView) {
	}


}
