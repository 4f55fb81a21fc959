/*
 * Lets the user search their recorded devices by MAC or name and open one in the real-time graph
 * screen. When the view is created, the progress indicator is shown and the search callbacks and
 * results list are set up. networkCall then fetches every MAC record for the stored user id
 * through Retrofit and keeps them in recordsItems. Typing filters those records into suggestions,
 * submitting a query fills the results list, and clicking a suggestion or a result navigates with
 * that MAC. setupFloatingSearch must run before networkCall, because it assigns
 * sharePreferenceMgr, which serviceCall reads for the user id.
 */
package in.ixtazo.bluesense.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.arlib.floatingsearchview.util.Util;

import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.customView.search.MacSuggestion;
import in.ixtazo.bluesense.customView.search.adapter.SearchResultsListAdapter;
import in.ixtazo.bluesense.model.MacAddressResponse;
import in.ixtazo.bluesense.model.RecordsItem;
import in.ixtazo.bluesense.model.macHistory.MacHistoryItem;
import in.ixtazo.bluesense.network.GetDataService;
import in.ixtazo.bluesense.network.RetroFitInstance;
import in.ixtazo.bluesense.AppUtils;
import in.ixtazo.bluesense.SharePreferenceMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportsFragment extends Fragment implements SearchResultsListAdapter.OnItemClickListener {
    /**
     * Log tag used by the focus, home and clear callbacks.
     */
    private final String TAG = "ReportsFragment";
    private FloatingSearchView mSearchView;
    private SearchResultsListAdapter mSearchResultsAdapter;
    /**
     * Last submitted query or clicked suggestion body, shown again as the bar title when focus
     * leaves the search view.
     */
    private String mLastQuery = "";
    private RecyclerView mSearchResultsList;
    private SharePreferenceMgr sharePreferenceMgr;
    /**
     * Records from the last successful response; it stays null until one arrives, and both filters
     * return empty lists while it is null.
     */
    private List<RecordsItem> recordsItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reports, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSearchView = view.findViewById(R.id.floating_search_view);
        mSearchResultsList = view.findViewById(R.id.search_results_list);

        // Every path through networkCall and serviceCall hides this indicator again: offline,
        // response and failure.
        mSearchView.showProgress();

        setupFloatingSearch();
        setupResultsList();
        networkCall();

    }

    private void networkCall() {
        // When offline, no request is made, so recordsItems stays null and every search finds
        // nothing until the view is created again.
        if (AppUtils.isOnline(requireActivity())) {
            serviceCall();
        } else {
            mSearchView.hideProgress();
            AppUtils.toastShow("Please check your internet connectivity", getActivity());
        }
    }

    private void serviceCall() {
        // Stays null if the preference manager has not been created yet; setupFloatingSearch
        // creates it before this runs.
        String userId = null;
        GetDataService apiInterface = RetroFitInstance.getRetrofitInstance().create(GetDataService.class);
        if (sharePreferenceMgr != null) {
            userId = sharePreferenceMgr.getuserId();
        }

        Call<MacAddressResponse> call = apiInterface.getAllMacAddress(userId);
        // The request is asynchronous, so the user can type before records arrive; Retrofit on
        // Android delivers these callbacks on the main thread, so touching the search view here is
        // allowed.
        call.enqueue(new Callback<MacAddressResponse>() {
            @Override
            public void onResponse(@NonNull Call<MacAddressResponse> call, @NonNull Response<MacAddressResponse> response) {
                mSearchView.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    // Replaces the whole list; an unsuccessful response or empty body leaves the
                    // earlier value, which is null on the first load.
                    recordsItems = response.body().getRecords();

                } else {
                    AppUtils.toastShow("No Data Found!", getActivity());

                }
            }

            @Override
            public void onFailure(@NonNull Call<MacAddressResponse> call, @NonNull Throwable t) {
                mSearchView.hideProgress();
                AppUtils.toastShow("Something Went Wrong!!!", getActivity());
            }
        });
    }

    private void setupFloatingSearch() {
        sharePreferenceMgr = SharePreferenceMgr.shareInstance(getActivity());
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {

            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {
                // Skips the work if the fragment is no longer attached, since the listener can
                // outlive it.
                if (isAdded()) {
                    // Only a change from a non-empty query to an empty one clears the list. An
                    // empty query that was already empty takes the else branch, and since every
                    // string contains "", every record then becomes a suggestion.
                    if (!oldQuery.equals("") && newQuery.equals("")) {
                        mSearchView.clearSuggestions();
                    } else {
                        mSearchView.showProgress();
                        List<MacSuggestion> results = new ArrayList<>();
                        // records are still loading or failed to load
                        if (recordsItems != null) {
                            for (RecordsItem records : recordsItems) {
                                String mac = records.getDeviceMac().toLowerCase(Locale.getDefault());
                                String name = records.getDeviceName().toLowerCase(Locale.getDefault());
                                if (mac.contains(newQuery.toLowerCase()) || name.contains(newQuery.toLowerCase())) {
                                    // The suggestion body is the lowercased MAC, a space, then the
                                    // lowercased name, e.g. "aa:bb:cc:dd:ee:ff room sensor";
                                    // onSuggestionClicked relies on the MAC coming first.
                                    MacSuggestion recordsItem = new MacSuggestion(mac + " " + name);
                                    results.add(recordsItem);
                                }

                            }
                        }
                        mSearchView.swapSuggestions(results);
                        mSearchView.invalidate();
                        mSearchView.hideProgress();
                    }
                }
            }
        });

        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(final SearchSuggestion searchSuggestion) {
                mLastQuery = searchSuggestion.getBody();
                // Splitting on spaces and taking the first piece recovers the MAC from the body,
                // e.g. "aa:bb:cc:dd:ee:ff room sensor" gives "aa:bb:cc:dd:ee:ff"; this holds only
                // while the MAC itself has no space.
                String[] macAddress = searchSuggestion.getBody().split(" ");
                goToDetails(macAddress[0]);

            }

            @Override
            public void onSearchAction(String currentQuery) {
                mLastQuery = currentQuery;
                // Unlike the suggestions, the results list gets whole RecordsItem objects matched
                // by the same test.
                mSearchResultsAdapter.swapData(getData(currentQuery));
            }
        });

        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                Log.d(TAG, "onFocus()");
            }

            @Override
            public void onFocusCleared() {
                mSearchView.setSearchBarTitle(mLastQuery);
                Log.d(TAG, "onFocusCleared()");
            }
        });

        mSearchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {
                Toast.makeText(getActivity().getApplicationContext(), item.getTitle(),
                        Toast.LENGTH_SHORT).show();

            }
        });

        mSearchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
            @Override
            public void onHomeClicked() {
                Log.d(TAG, "onHomeClicked()");
            }
        });

        mSearchView.setOnBindSuggestionCallback(new SearchSuggestionsAdapter.OnBindSuggestionCallback() {
            @Override
            public void onBindSuggestion(View suggestionView, ImageView leftIcon,
                                         TextView textView, SearchSuggestion item, int itemPosition) {
                // Every suggestion passed to swapSuggestions is a MacSuggestion, so the cast holds
                // for items this fragment supplied.
                MacSuggestion macSuggestion = (MacSuggestion) item;

                String textColor = "#000000";
                String textLight = "#787878";

                leftIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.ic_history_black_24dp, null));

                Util.setIconColor(leftIcon, Color.parseColor(textColor));
                // Dims the history icon so it sits behind the suggestion text.
                leftIcon.setAlpha(.36f);

                textView.setTextColor(Color.parseColor(textLight));
                // highlight the typed query literally, not as a regex; both texts are escaped, so
                // only the highlight is read as markup
                String query = TextUtils.htmlEncode(mSearchView.getQuery());
                // Only the first exact occurrence is wrapped. The body is lowercased, so a query
                // typed in capitals, such as "AA" against "aa:bb…", finds no match and the row
                // shows without a highlight.
                String text = TextUtils.htmlEncode(macSuggestion.getBody())
                        .replaceFirst(Pattern.quote(query),
                                Matcher.quoteReplacement("<font color=\"" + textColor + "\">" + query + "</font>"));
                textView.setText(Html.fromHtml(text));
            }

        });

        mSearchView.setOnSuggestionsListHeightChanged(new FloatingSearchView.OnSuggestionsListHeightChanged() {
            @Override
            public void onSuggestionsListHeightChanged(float newHeight) {
                // Pushes the results list down by the suggestion list's height, so the suggestions
                // do not cover it.
                mSearchResultsList.setTranslationY(newHeight);
            }
        });

        mSearchView.setOnClearSearchActionListener(new FloatingSearchView.OnClearSearchActionListener() {
            @Override
            public void onClearSearchClicked() {
                Log.d(TAG, "onClearSearchClicked()");
            }
        });

    }

    /**
     * Applies the same case-insensitive substring test on MAC or name as the suggestion listener,
     * but returns the records themselves; e.g. the query "Sen" matches a device named "Room
     * Sensor".
     */
    private List<RecordsItem> getData(String newQuery) {
        List<RecordsItem> results = new ArrayList<>();
        // records are still loading or failed to load
        if (recordsItems == null) {
            return results;
        }
        for (RecordsItem recordsItem : recordsItems) {
            String mac = recordsItem.getDeviceMac().toLowerCase(Locale.getDefault());
            String name = recordsItem.getDeviceName().toLowerCase(Locale.getDefault());
            if (mac.contains(newQuery.toLowerCase()) || name.contains(newQuery.toLowerCase())) {
                results.add(recordsItem);
            }

        }
        return results;
    }

    private void setupResultsList() {
        mSearchResultsAdapter = new SearchResultsListAdapter();
        // This fragment receives row clicks through onClick below.
        mSearchResultsAdapter.setItemsOnClickListener(this);
        mSearchResultsList.setAdapter(mSearchResultsAdapter);
        mSearchResultsList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onClick(RecordsItem recordsItem) {
        // Results-list clicks pass the record's MAC unchanged, while suggestion clicks pass the
        // lowercased MAC taken from the suggestion body.
        goToDetails(recordsItem.getDeviceMac());
    }

    private void goToDetails(String macAddress) {
        // The details screen gets a MacHistoryItem holding only the MAC, with an empty upload
        // time, under the bundle key "data".
        MacHistoryItem macHistoryItem = new MacHistoryItem();
        macHistoryItem.setDeviceMac(macAddress);
        macHistoryItem.setUploadTime("");
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", macHistoryItem);
        // requireView throws IllegalStateException if the fragment's view no longer exists.
        NavController navController = Navigation.findNavController(requireView());
        navController.navigate(R.id.realTimeGraphFragment, bundle);

    }
}
