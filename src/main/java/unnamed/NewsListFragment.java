/*
 * Shows a list of news pages. A list-type page supplies its own children. Any other page type
 * fetches items in batches of 10 through AppApi, with endless scrolling and pull to refresh.
 * loadNews requests the next batch, using the adapter's size as the offset, and passes the result
 * to showNews, which appends items and toggles the empty notice. The scroll listener, the loading
 * flag and previousTotal together decide when the next batch is requested, and onRefresh resets
 * that state. A tapped item, or one named by a notification, opens SecondaryActivity with that
 * page.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lamiaapp.comune_roncofreddo.R;
import com.cynenix.yourapp.SecondaryActivity;

import java.util.ArrayList;

public class NewsListFragment  extends PageFragment implements SwipeRefreshLayout.OnRefreshListener, OnItemSelectedListener
{
    TextView titleText;
    RecyclerView recyclerView;
    ArticleAdapter newsAdapter;
    View progressView;
    View noticeView;
    SwipeRefreshLayout swipeRefresh;
    LinearLayoutManager layoutManager;
    /**
     * The item count seen when the last batch arrived. loading stays true until the count grows
     * past it, so each batch triggers at most one further request.
     */
    private int previousTotal = 0;
    private boolean loading = true;
    int pastVisibleItems, visibleItemCount, totalItemCount;

    private void loadNews()
    {
        // The adapter's current count is the offset, so a list of 10 items asks for items starting
        // at 10. At the scroll end this call happens before the footer is added, so the footer is
        // not part of the offset.
        AppApi.loadNews(getActivity(), newsAdapter.getItemCount(), 10, new FileCallback<ArrayList<Page>>()
        {
            @Override
            public void onCompleted(Exception exc, ArrayList<Page> response)
            {
                // An empty batch, or a null result from a failed request, removes the loading
                // footer. exc itself is never inspected.
                if (response == null || response.size() == 0)
                    newsAdapter.removeLoadingItem();

                showNews(response);
            }
        });
    }

    private void showNews(ArrayList<Page> response)
    {
        swipeRefresh.setRefreshing(false);
        progressView.setVisibility(View.GONE);
        if (response != null)
        {
            for (Page p : response)
                newsAdapter.addItem(new ArticleItem(p));
        }

        // The notice shows only when the adapter is still empty after this update, for example
        // after a first load that returned nothing.
        noticeView.setVisibility(newsAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void openNotifiedItem()
    {
        // getArguments() must not be null. getBoolean defaults to false and getInt to 0, so
        // without the notification flag nothing is fetched.
        boolean openDetail = getArguments().getBoolean("notification");
        int idNews = getArguments().getInt("idNews", 0);
        if (openDetail)
        {
            AppApi.loadSingleNews(getActivity(), idNews, new FileCallback<Page>()
            {
                @Override
                public void onCompleted(Exception exc, Page response)
                {
                    if (response != null)
                        onItemSelected(response);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.list_fragment, null);
        FrameLayout fragmentHome =  root.findViewById(R.id.frame_list);
        titleText = root.findViewById(R.id.titolo_lista);
        recyclerView = root.findViewById(R.id.list);
        progressView = root.findViewById(R.id.progress);
        noticeView = root.findViewById(R.id.avviso);

        swipeRefresh = root.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.blue_bright, R.color.green_light, R.color.orange_light, R.color.red_light);

        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        newsAdapter = new ArticleAdapter(getActivity(), this);
        recyclerView.setAdapter(newsAdapter);

        Page page = (Page)getArguments().getSerializable("pagina");
        if (page == null)
            return fragmentHome;

        if (page.getTitle() != null && page.getTitle().length() > 0)
        {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(page.getTitle());
        }
        else
            titleText.setVisibility(View.GONE);

        // A list page already carries its entries, so nothing is fetched and refresh stays off.
        if (page.getType() == Page.PageType.list)
        {
            swipeRefresh.setEnabled(false);
            showNews(page.getChildren());
        }
        else{
            progressView.setVisibility(View.VISIBLE);

            swipeRefresh.setEnabled(true);
            swipeRefresh.setOnRefreshListener(this);

            // Loads the next page when the end of the list is reached
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    // Refresh is enabled only while the first item is fully visible or the list is
                    // empty, so the pull gesture does not compete with ordinary scrolling.
                    swipeRefresh.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0 || newsAdapter.getItemCount() == 0);

                    if (loading)
                    {
                        // When the total has grown past previousTotal, the requested batch has
                        // arrived and another request may start.
                        if (totalItemCount > previousTotal)
                        {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }

                    // The end is reached when the first visible position plus the visible count
                    // covers the total. For example, with 20 items, 5 visible and the first at 15,
                    // 20 − 5 ≤ 15 holds.
                    if (!loading && (totalItemCount - visibleItemCount) <= pastVisibleItems)
                    {
                        Log.i("...", "end called");
                        if (newsAdapter.getItemCount() > 0)
                        {
                            // A new batch is requested only when the last entry is a real article,
                            // not a footer that is already waiting.
                            if (newsAdapter.getItem(newsAdapter.getItemCount() - 1).article != null)
                            {
                                loadNews();

                                newsAdapter.addItem(new ArticleItem(null));
                                Log.d("aggiunta", "progress");
                            }
                        }
                        // loading is set even when no request was made, and it stays set until the
                        // item count grows.
                        loading = true;
                    }
                }
            });

            loadNews();
        }

        showActions(page);

        openNotifiedItem();

        return fragmentHome;
    }

    @Override
    public void onItemSelected(Object item)
    {
        // item must be a Page, or the cast throws. A callback from AppApi that arrives after
        // detach is ignored by the isAdded check.
        Page page = (Page)item;
        if (!isAdded())
            return;

        Intent detailIntent = new Intent(getActivity(), SecondaryActivity.class);
        detailIntent.putExtra("pagina", page);
        startActivity(detailIntent);
    }

    @Override
    public void onRefresh()
    {
        if (isAdded())
        {
            // previousTotal goes back to 0 so the first refilled batch counts as growth and clears
            // loading again.
            previousTotal = 0;
            newsAdapter.clear();
            loadNews();
        }
    }
}
