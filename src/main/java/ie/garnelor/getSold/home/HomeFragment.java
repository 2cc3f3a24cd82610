/*
 * Home screen fragment that wires the search field and menu buttons, loads an ad banner, and turns
 * button presses into analytics events plus navigation. Views are inflated in onCreateView, and
 * listeners are attached in onActivityCreated, so rootView and searchEditText exist before the
 * setup methods run. Each fragment transaction here adds the target into frameLayout on the back
 * stack with slide animations, leaving the home fragment underneath. A typed query of at least
 * three characters after trimming opens a listings fragment for that text. The category and
 * show-everything buttons open category browsing or listings without a search string.
 */
package ie.garnelor.getSold.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import ie.garnelor.getSold.MainActivity;
import ie.garnelor.getSold.MyApp;
import ie.garnelor.getSold.R;
import ie.garnelor.getSold.categories.CategoriesListFragment;
import ie.garnelor.getSold.favorites.FavoritesFragment;
import ie.garnelor.getSold.listings.ListingsFragment;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private EditText searchEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root is not attached here; the returned view is
        // added to the container by the fragment machinery.
        this.rootView = inflater.inflate(R.layout.home_screen, null);
        this.searchEditText = (EditText) rootView.findViewById(R.id.searchField);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Setup runs once the activity exists because the banner and listeners reach getActivity()
        // and its application.
        super.onActivityCreated(savedInstanceState);
        setButtons();
        setSearchField();
        setBanner();
    }

    private void setBanner() {
        AdView adView = (AdView) rootView.findViewById(R.id.adView);
        // The ad request comes from the application object, which must therefore be a MyApp.
        adView.loadAd(((MyApp) getActivity().getApplication()).getAdRequest());
    }

    private void setSearchField() {
        EditText searchField = (EditText) rootView.findViewById(R.id.searchField);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's Done and Go actions start a search; returning true marks the
                // action consumed, and any other action is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    searchOnClick();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void setButtons() {
        rootView.findViewById(R.id.searchButton).setOnClickListener(this);
        rootView.findViewById(R.id.brows_by_category_button).setOnClickListener(this);
        rootView.findViewById(R.id.show_everything_button).setOnClickListener(this);
        rootView.findViewById(R.id.recommended_button).setOnClickListener(this);
        rootView.findViewById(R.id.my_staff_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any case runs, including the search button and unknown
        // ids.
        MyApp.getMyApp().hideKeyboard(getActivity());
        switch (v.getId()) {
            case R.id.specified_search_button:
                MainActivity.showhome();
                ((MyApp) getActivity().getApplication()).analyticsSendEvent("Home Screen", "Specific Search Click", null);
                break;
            case R.id.brows_by_category_button:
                MainActivity.showhome();
                ((MyApp) getActivity().getApplication()).analyticsSendEvent("Home Screen", "Browse Categories", null);
                startCategoriesFragment();
                break;
            case R.id.show_everything_button:
                MainActivity.showhome();
                ((MyApp) getActivity().getApplication()).analyticsSendEvent("Home Screen", "Browse Everything", null);
                // false lists every listing; the recommended case passes true to restrict the
                // listings to featured ones.
                displayAllResults(false);
                break;
            case R.id.recommended_button:
                MainActivity.showhome();
                ((MyApp) getActivity().getApplication()).analyticsSendEvent("Home Screen", "Browse Featured", null);
                displayAllResults(true);
                break;
            // This case only reports an event, whose label carries the application's session id.
            case R.id.place_add_button:
                MainActivity.showhome();
                ((MyApp) getActivity().getApplication()).analyticsSendEvent("Home Screen", "Submit Add", "SESSION_ID: " + ((MyApp) getActivity().getApplication()).getSessionId());
                break;
            case R.id.my_staff_button:
                MainActivity.showhome();
                ((MyApp) getActivity().getApplication()).analyticsSendEvent("Home Screen", "Favorites click", null);
                startFavoritesFragment();
                break;
            case R.id.searchButton:
                searchOnClick();
                break;
            // An id without a case shows an error toast instead of navigating.
            default:
                Toast.makeText(v.getContext(), R.string.id_error, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void startFavoritesFragment() {
        // The four animations use the same slide pair for entering, exiting and their back-stack
        // reversals; add keeps this fragment beneath, so Back returns here.
        getFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right).add(R.id.frameLayout, new FavoritesFragment()).addToBackStack(null).commit();
    }

    private void startCategoriesFragment() {
        // Categories open with both arguments null, so no parent category is given.
        getFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right).add(R.id.frameLayout, CategoriesListFragment.newInstance(null, null)).addToBackStack(null).commit();
    }

    private void displayAllResults(boolean onlyFeatured) {
        // A null search string and null category ask for all listings, filtered only by
        // onlyFeatured.
        ListingsFragment listingsFragment = ListingsFragment.newInstance(null, null, onlyFeatured);
        getFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right).add(R.id.frameLayout, listingsFragment).addToBackStack(null).commit();
    }

    private void searchOnClick() {
        String searchString = searchEditText.getText().toString().trim();
        // Length is measured after trimming, so "  ab " counts two characters and is rejected with
        // the too-short error, with nothing else happening.
        if (searchString.length() < 3) {
            MyApp.getMyApp().giveError(R.string.error_too_short);
        } else {
            MainActivity.showhome();
            ((MyApp) getActivity().getApplication()).analyticsSendEvent("Search", "Home Screen", "WHAT: " + searchString);
            // The field is cleared once the query has been captured in searchString.
            searchEditText.setText("");
            // The query goes without a category and without the featured filter.
            ListingsFragment listingsFragment = ListingsFragment.newInstance(searchString, null, false);
            getFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right).add(R.id.frameLayout, listingsFragment).addToBackStack(null).commit();
        }
    }


}
