/*
 * Side menu fragment that connects its logo buttons and a two-row list (home, favorites) to one
 * click handler. That handler maps each view id to navigation on MainActivity's fragment stack,
 * logs analytics events and then closes the menu. Content screens are added to R.id.frameLayout on
 * the back stack: a FavoritesFragment, or a WebWindowFragment for a site. The close runs as its
 * own transaction after the content one. On large screens the directory logo opens its mobile
 * site; on smaller ones it launches an installed app or opens its store listing.
 */
package ie.garnelor.getSold.menu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import ie.garnelor.getSold.MainActivity;
import ie.garnelor.getSold.MyApp;
import ie.garnelor.getSold.R;
import ie.garnelor.getSold.favorites.FavoritesFragment;
import ie.garnelor.getSold.network.WebWindowFragment;
import ie.garnelor.getSold.util.pojo.MenuItem;

public class SideMenuFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.menu, container);
		
		// The menu starts hidden as soon as its view is created.
		getFragmentManager().beginTransaction().hide(this).commit();
		
		// Both setup steps look up children of rootView, so they must run after the inflate.
		setButtons();
		setMenuItems();
		
		// Keeps this fragment instance across configuration changes such as rotation.
		setRetainInstance(true);
		
		return rootView;
	}
	
	/**
	 * Each logo sends its clicks to onClick, where its id picks the site to open.
	 */
	private void setButtons(){
		rootView.findViewById(R.id.getDealsLogo).setOnClickListener(this);
		rootView.findViewById(R.id.getHotelsLogo).setOnClickListener(this);
		rootView.findViewById(R.id.getCouponsLogo).setOnClickListener(this);
		rootView.findViewById(R.id.goldenPagesLogo).setOnClickListener(this);
	}
	
	private void setMenuItems (){
		ListView menuList = (ListView) rootView.findViewById(R.id.menuList);
		// Each MenuItem holds an icon, a label and an id; the third value is the id that onClick
		// switches on.
		SideMenuAdapter adapter = new SideMenuAdapter(getActivity().getApplicationContext());
		
		adapter.addItem(new MenuItem(R.drawable.home_icon, getResources().getString(R.string.home), R.id.home_button));
		adapter.addItem(new MenuItem(R.drawable.fav_icon, getResources().getString(R.string.favorites), R.id.favorites_button));
		
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Passes the row view itself, so the switch keys on the row's id. A row whose view
				// does not carry one of the handled ids falls to the default branch and shows the
				// error toast.
				SideMenuFragment.this.onClick(view);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		
		// Most branches follow the same order: reset to home via showhome, do the branch's action
		// or analytics event, then close the menu in a fresh transaction.
		switch (v.getId()) {
			
			case R.id.account_button:
				MainActivity.showhome();
				((MyApp)getActivity().getApplication()).analyticsSendEvent("Menu", "Account Click", null);
				MainActivity.closeMenu(getFragmentManager().beginTransaction());
				break;
				
			// Home clears the fragment stack rather than calling showhome.
			case R.id.home_button:
				((MyApp)getActivity().getApplication()).analyticsSendEvent("Menu", "Home Click", null);
				MainActivity.clearFragmentStack(getFragmentManager());
				MainActivity.closeMenu(getFragmentManager().beginTransaction());
				break;
				
			case R.id.inbox_button:
				MainActivity.showhome();
				((MyApp)getActivity().getApplication()).analyticsSendEvent("Menu", "Inbox Click", null);
				MainActivity.closeMenu(getFragmentManager().beginTransaction());
				break;
				
			case R.id.favorites_button:
				MainActivity.showhome();
				((MyApp)getActivity().getApplication()).analyticsSendEvent("Menu", "Favorites Click", null);
				// The favorites screen goes on the back stack, so Back returns to the screen
				// beneath it.
				getFragmentManager().beginTransaction().add(R.id.frameLayout, new FavoritesFragment()).addToBackStack(null).commit();
				MainActivity.closeMenu(getFragmentManager().beginTransaction());
				break;
				
			case R.id.shopping_cart_button:
				MainActivity.showhome();
				((MyApp)getActivity().getApplication()).analyticsSendEvent("Menu", "Shopping cart Click", null);
				MainActivity.closeMenu(getFragmentManager().beginTransaction());
				break;
				
				
			// The three logo branches send no analytics event; they only open their site in a web
			// window.
			case R.id.getDealsLogo:
				MainActivity.showhome();
				goToSite("http://www.offers.example/");
				MainActivity.closeMenu(getFragmentManager().beginTransaction());
				break;
				
			case R.id.getHotelsLogo:
				MainActivity.showhome();
				goToSite("http://www.stays.example/");
				MainActivity.closeMenu(getFragmentManager().beginTransaction());
				break;
				
			case R.id.getCouponsLogo:
				MainActivity.showhome();
				goToSite("http://www.directory.example/q/business/coupon");
				MainActivity.closeMenu(getFragmentManager().beginTransaction());
				break;
				
			case R.id.goldenPagesLogo:
				MainActivity.showhome();
				openGoldenPages();
				MainActivity.closeMenu(getFragmentManager().beginTransaction());
				break;
				
			default:
				Toast.makeText(v.getContext(), R.string.id_error, Toast.LENGTH_SHORT).show();
				break;
		}
	}
	
	private void openGoldenPages(){
	
		// True for large and extra-large screens, which get the mobile site in a web window
		// instead of the app.
		if (isTablet()){
			goToSite("http://m.directory.example/");
		} else {
			// Other screens launch the installed app by its package name; if it is absent they
			// open its store listing.
			boolean installed = isAppInstalled("ie.goldenpages.all");

			if (installed) {
				Intent LaunchIntent = MyApp.getMyApp().getPackageManager()
						.getLaunchIntentForPackage( "ie.goldenpages.all" );
				startActivity(LaunchIntent);
			} else {
				try {
					// The market: scheme needs a store app to handle it. If no activity does,
					// ActivityNotFoundException leads to the same listing over plain http.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ie.goldenpages.all")));
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=ie.goldenpages.all")));
				}
			}
			

		}
	}
	
	private void goToSite(String siteUrl){

			// The URL also goes into the fragment's arguments, and the transaction adds the
			// fragment over R.id.frameLayout on the back stack, so Back closes it.
			WebWindowFragment webWindow = new WebWindowFragment(siteUrl);
			getFragmentManager().beginTransaction()
				.add(R.id.frameLayout, webWindow)
				.addToBackStack(null)
				.commit();
	}
	
	public static boolean isTablet() {		
		// Masks out the size bits of screenLayout. A normal phone gives SIZE_NORMAL (2), below
		// SIZE_LARGE (3), so the result is false; SIZE_XLARGE (4) gives true.
		return (MyApp.getMyApp().getResources().getConfiguration().screenLayout
		        & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	private boolean isAppInstalled(String packageName) {
	    PackageManager pm = MyApp.getMyApp().getPackageManager();
	    boolean installed = false;
	    try {
	        // getPackageInfo throws NameNotFoundException when the package is absent, and that is
	        // the only signal used; the returned info is discarded.
	        pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	        installed = true;
	    } catch (PackageManager.NameNotFoundException e) {
	        installed = false;
	    }
	    return installed;
	}

}
