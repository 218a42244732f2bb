/*
 * Shows a single page read from the "pagina" argument. It displays the title, a date when the
 * timestamp is positive, a pager of the page's media with an n/total label, and the HTML
 * description in a WebView. The pager adapter is kept in a field so updatePageLabel can read the
 * image count on every page change. LinkWebViewClient sends taps on description links out as view
 * intents, and showActions adds the page's contact buttons.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lamiaapp.comune_roncofreddo.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Detail page: title, optional date, an image pager with a position label, and the HTML
 * description.
 */
public class DetailFragment  extends PageFragment
{
    TextView titleText;
    TextView pageText;
    WebView descriptionWebView;
    TextView dateText;
    ViewPager imagePager;
    View singleSeparator;
    View doubleSeparator;
    ThumbPagerAdapter imageAdapter;
    RelativeLayout imagesContainer;

    private void updatePageLabel(int position)
    {
        // The label is hidden when there is at most one image. With 3 images and position 1 it
        // reads "2/3".
        if (imageAdapter == null || imageAdapter.getCount() <= 1)
        {
            pageText.setVisibility(View.GONE);
            return;
        }

        pageText.setVisibility(View.VISIBLE);
        pageText.setText(String.format("%d/%d", position + 1, imageAdapter.getCount()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.detail_fragment, null);
        FrameLayout fragmentHome =  root.findViewById(R.id.home_fragment);
        Page page = (Page)getArguments().getSerializable("pagina");
        // Without a page, the unfilled layout is returned and none of the views below are looked
        // up.
        if (page == null)
            return fragmentHome;

        titleText = root.findViewById(R.id.titolo);
        descriptionWebView =  root.findViewById(R.id.descrizione);
        descriptionWebView.setBackgroundColor(Color.TRANSPARENT);
        pageText = root.findViewById(R.id.page);
        imagePager = root.findViewById(R.id.pager);
        imagesContainer = root.findViewById(R.id.container_immagini);

        // getMedia() must not be null. An empty list hides the whole image area.
        imagesContainer.setVisibility(page.getMedia().size() == 0 ? View.GONE : View.VISIBLE);

        singleSeparator = root.findViewById(R.id.single_separator);
        doubleSeparator = root.findViewById(R.id.double_separator);
        dateText =  root.findViewById(R.id.data);

        // A timestamp of zero or less means there is no date, so the single separator shows and
        // the date text keeps its inflated content. A positive value is read as milliseconds since
        // the epoch and printed as day/month/year in the default time zone.
        if (page.getTimestamp() > 0)
        {
            singleSeparator.setVisibility(View.GONE);
            doubleSeparator.setVisibility(View.VISIBLE);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            String dateString = dateFormat.format(new Date(page.getTimestamp()));
            dateText.setText(dateString);
        }
        else
        {
            singleSeparator.setVisibility(View.VISIBLE);
            doubleSeparator.setVisibility(View.GONE);
        }

        // The last argument is true only for wifi pages.
        imageAdapter = new ThumbPagerAdapter(getActivity(), page.getMedia(), page.getType() == Page.PageType.wifi);
        imagePager.setAdapter(imageAdapter);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                updatePageLabel(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        // The change listener fires only when the page changes, so the label for the first image
        // is set here.
        updatePageLabel(0);

        titleText.setText(page.getTitle());
        // Links in the description go through LinkWebViewClient. The HTML comes from page.getDescriptionHtml()
        // and is loaded with no base URL.
        descriptionWebView.setWebViewClient(new LinkWebViewClient(""));
        descriptionWebView.loadDataWithBaseURL(null, page.getDescriptionHtml(), "text/html", "utf-8", null);

        showActions(page);

        return fragmentHome;
    }

    class LinkWebViewClient extends WebViewClient
    {
        private String url;

        public LinkWebViewClient(String url)
        {
            this.url = url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String requestedUrl)
        {
            // Only a request equal to the stored url loads inside the WebView. With the empty
            // string passed above, any non-empty link is handed to another app instead.
            if (requestedUrl.equals(url))
            {
                view.loadUrl(requestedUrl);
                return false;
            }

            try
            {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestedUrl));
                startActivity(viewIntent);
            }
            catch (ActivityNotFoundException exc)
            {
                // When no app can open the link, the exception is logged and the tap does nothing.
                // The true below still keeps the WebView from loading it.
                exc.printStackTrace();
            }
            return true;
        }
    }
}
