/*
 * Paged listings screen that reads a search string, an optional category and a featured flag from
 * its arguments. It fetches pages of results in the background and appends them to a list adapter.
 * The first page is requested in onActivityCreated. Later pages are requested by the scroll
 * listener when the last row comes into view and fewer rows are shown than the server's reported
 * total. pagesLoad, totalResults and the progress bar's visibility tie the scroll listener to the
 * download callback. A new search from this screen pushes another ListingsFragment, optionally
 * kept in the current category after a yes/no dialog.
 */
package ie.garnelor.getSold.listings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import ie.garnelor.getSold.MyApp;
import ie.garnelor.getSold.R;
import ie.garnelor.getSold.details.DetailsFragment;
import ie.garnelor.getSold.network.tasks.DownloadSearchResultsTask;
import ie.garnelor.getSold.util.Const;
import ie.garnelor.getSold.util.pojo.CategoryData;
import ie.garnelor.getSold.util.pojo.SearchResponse;

public class ListingsFragment extends Fragment implements View.OnClickListener {
    private ListingsAdapter adapter;
    private View rootView;
    private String searchString;
    private String categoryLabel;
    private boolean onlyFeatured;
    private int categoryId;
    /**
     * Count of pages successfully appended; each request asks for pagesLoad + 1, so pages are
     * numbered from 1.
     */
    private int pagesLoad = 0;
    /**
     * Total matches reported by the last non-empty response; it stays zero until then, which keeps
     * the scroll listener from paging.
     */
    private int totalResults = 0;
    /**
     * Its visibility doubles as the in-flight flag: the scroll listener makes it VISIBLE when it
     * requests a page, and the callback sets it GONE.
     */
    private ProgressBar progressBar;

    public static ListingsFragment newInstance(String searchString, CategoryData category, boolean onlyFeatured) {
        ListingsFragment fragment = new ListingsFragment();
        Bundle args = new Bundle();
        args.putString(Const.SEARCH_STRING, searchString);
        args.putBoolean(Const.FEATURED_TOGGLE, onlyFeatured);
        if (category != null) {
            // The category value is parsed as an int, so a non-numeric value throws
            // NumberFormatException here; without a category no id is stored, and the fragment
            // later reads -1.
            args.putInt(Const.CATEGORY_ID, Integer.parseInt(category.getValue()));
            args.putString(Const.CATEGORY_LABEL, category.getLabel());

        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.results_screen, null);
        // Arguments are read here, so the fragment must be created through newInstance; a missing
        // CATEGORY_ID becomes -1, which searchOnClick treats as no category.
        searchString = getArguments().getString(Const.SEARCH_STRING);
        onlyFeatured = getArguments().getBoolean(Const.FEATURED_TOGGLE, false);
        categoryId = getArguments().getInt(Const.CATEGORY_ID, -1);
        categoryLabel = getArguments().getString(Const.CATEGORY_LABEL);

        progressBar = ((ProgressBar) rootView.findViewById(R.id.progressBar));

        ((EditText) rootView.findViewById(R.id.searchField)).setText(searchString);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before loadResults, whose callback appends to it.
        setupResultsListView();
        loadResults();
        setButtons();
        setBanner();
        registerMoreResultsListener();
    }

    private void setupResultsListView() {
        // The adapter is built with the application context rather than the activity.
        adapter = new ListingsAdapter(getActivity().getApplicationContext());
        ListView resultList = (ListView) rootView.findViewById(R.id.resultsList);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyApp.getMyApp().hideKeyboard(getActivity());
                ((MyApp) getActivity().getApplication()).analyticsSendEvent("Results List", "Listing clicked", String.valueOf(id));
                // The row id is cast to int to serve as the listing id for the details screen.
                DetailsFragment detailsFragment = DetailsFragment.newInstance((int) id);
                getFragmentManager().beginTransaction().add(R.id.frameLayout, detailsFragment).addToBackStack(null).commit();
            }
        });
    }


    private void registerMoreResultsListener() {
        ((ListView) rootView.findViewById(R.id.resultsList)).setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging fires only when the list is non-empty, the last row is visible, more
                // results exist and no request is pending. For example, with 20 rows of 45, first
                // visible 15 and 5 visible: 15 + 5 >= 20, 20 < 45 and the bar is GONE, so page
                // pagesLoad + 1 is fetched.
                if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount && totalItemCount < totalResults && progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                    loadResults();
                }
            }
        });
    }

    private ListingsFragment thisFragment() {
        return this;
    }

    private void loadResults() {
        DownloadSearchResultsTask.OnResult onResult = new DownloadSearchResultsTask.OnResult() {
            @Override
            public void run(SearchResponse result) {
                // The callback can arrive after the fragment is detached or its view is gone; then
                // it does nothing.
                if (thisFragment().isDetached() || rootView == null) {
                    return;
                }
                if (result != null && result.getListings() != null && !result.getListings().isEmpty()) {
                    // totalResults is refreshed from every non-empty page, and pagesLoad advances
                    // only here, so an empty or failed response leaves the same page to be
                    // requested on the next qualifying scroll.
                    totalResults = result.getTotalResults();
                    progressBar.setVisibility(View.GONE);
                    adapter.addItem(result.getListings());
                    pagesLoad++;
                } else {
                    progressBar.setVisibility(View.GONE);
                    // The notice is only for a list that shows nothing yet.
                    if (adapter.getCount() == 0) {
                        rootView.findViewById(R.id.noResults).setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        ((MyApp) getActivity().getApplication()).analyticsSendEvent("Result List", "Pagination", "WHAT: " + (searchString == null ? "ALL" : searchString) + " | PAGE: " + (pagesLoad + 1));
        // The request carries page pagesLoad + 1 and categoryId as read from the arguments, -1
        // when none was given; results come back later through onResult, after this method has
        // returned.
        DownloadSearchResultsTask searchRequestTask = new DownloadSearchResultsTask(getActivity().getApplicationContext(), searchString, categoryId, pagesLoad + 1, onlyFeatured, onResult);
        searchRequestTask.execute();
    }

    private void setButtons() {
        rootView.findViewById(R.id.searchButton).setOnClickListener(this);
    }

    private void setBanner() {
        AdView adView = (AdView) rootView.findViewById(R.id.adView);
        adView.loadAd(((MyApp) getActivity().getApplication()).getAdRequest());
    }

    @Override
    public void onClick(View v) {
        MyApp.getMyApp().hideKeyboard(getActivity());
        switch (v.getId()) {
            case R.id.searchButton:
                searchOnClick();
                break;
            default:
                Toast.makeText(v.getContext(), R.string.id_error, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void searchOnClick() {
        final EditText searchEditText = (EditText) rootView.findViewById(R.id.searchField);
        final String searchString = searchEditText.getText().toString().trim();
        // The check is on the trimmed text, so at least three non-space characters are needed.
        if (searchString.length() < 3) {
            MyApp.getMyApp().giveError(R.string.error_too_short);
        } else {
            // A positive categoryId means the screen was opened for a category, so the user is
            // asked whether to keep it; the default -1 skips the dialog.
            if (categoryId > 0) {
                showCategoryConfirmationDialog(searchEditText, searchString);
            } else {
                ((MyApp) getActivity().getApplication()).analyticsSendEvent("Search", "Result list Search", "WHAT: " + searchString);
                startFragmentWithNewResults(searchEditText, searchString, null);
            }
        }
    }

    private void showCategoryConfirmationDialog(final EditText searchEditText, final String searchString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        // The !CAT placeholder in the message text is replaced with the current category's label.
        builder.setMessage(getResources().getString(R.string.category_confirmation).replace("!CAT", categoryLabel));
        // Answering no searches without a category; answering yes keeps the current one.
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MyApp) getActivity().getApplication()).analyticsSendEvent("Search", "Result list Search", "WHAT: " + searchString);
                startFragmentWithNewResults(searchEditText, searchString, null);
            }
        });
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MyApp) getActivity().getApplication()).analyticsSendEvent("Search", "Result list Search", "WHAT: " + searchString + " IN: " + categoryLabel);
                // The category is rebuilt from the saved id and label so the new fragment gets the
                // same filter.
                startFragmentWithNewResults(searchEditText, searchString, new CategoryData(categoryId, categoryLabel));
            }
        });
        builder.create().show();
    }

    private void startFragmentWithNewResults(EditText searchEditText, String searchString, CategoryData category) {
        // The featured filter carries over from this screen; the new fragment is added on top of
        // this one, so Back returns to these results.
        ListingsFragment listingsFragment = ListingsFragment.newInstance(searchString, category, onlyFeatured);
        getFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right).add(R.id.frameLayout, listingsFragment).addToBackStack(null).commit();
    }

}
