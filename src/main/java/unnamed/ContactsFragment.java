/*
 * Builds a contact page. Its rows are filled from AppSettings and from the page passed under the
 * "pagina" argument. onCreateView stores the parsed coordinates in fields, and onMapReady later
 * reads them to place the camera and the marker. Each row is wired to an intent for directions,
 * dialling, email or the website, and a row whose value is null or empty is hidden. The social
 * rows are passed to ContactsBinder, and the page's action buttons are added through showActions.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lamiaapp.comune_roncofreddo.R;

import java.util.Locale;

public class ContactsFragment extends PageFragment implements OnMapReadyCallback
{

    TextView companyName;
    TextView cityText;

    TextView phoneText;
    TextView emailText;
    TextView websiteText;
    TextView hoursText;

    View positionView;
    View phoneView;
    View mailView;
    View siteView;
    View socialHeader;
    View hoursHeader;
    

    View facebookView;
    View twitterView;
    View instagramView;
    View googleView;
    View youtubeView;
    View linkedinView;
    View tripadvisorView;
    View hoursView;

    double latitude;
    double longitude;
    /**
     * Zoom level for the animated camera step in onMapReady. The moveCamera that follows uses its
     * own level of 16.
     */
    float zoom=15;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated without a parent. The method returns the FrameLayout with id
        // contacts_fragment found inside it, not root itself.
        View root = inflater.inflate(R.layout.contacts_fragment, null);
        FrameLayout fragmentHome =  root.findViewById(R.id.contacts_fragment);
        // The "pagina" argument must be present and hold a Page, since page.getDescriptionHtml() is read
        // below.
        final Page page =  (Page)getArguments().getSerializable("pagina");

        companyName =  root.findViewById(R.id.company_name);
        cityText =  root.findViewById(R.id.citta_posizione);
        phoneText =  root.findViewById(R.id.text_telefono);
        emailText =  root.findViewById(R.id.text_mail);
        websiteText =  root.findViewById(R.id.text_sito);

        socialHeader = root.findViewById(R.id.intestazione_social);
        hoursHeader = root.findViewById(R.id.intestazione_orari);

        positionView = root.findViewById(R.id.posizione);
        phoneView = root.findViewById(R.id.telefono);
        mailView = root.findViewById(R.id.mail);
        siteView = root.findViewById(R.id.sito);
        facebookView = root.findViewById(R.id.facebook);
        twitterView = root.findViewById(R.id.twitter);
        instagramView = root.findViewById(R.id.instagram);
        googleView = root.findViewById(R.id.google);
        youtubeView = root.findViewById(R.id.youtube);
        linkedinView = root.findViewById(R.id.linkedin);
        tripadvisorView = root.findViewById(R.id.tripadvisor);
        hoursText = root.findViewById(R.id.orari);
        hoursView = root.findViewById(R.id.view_orari);

        final ScrollView mainScrollView = (ScrollView) root.findViewById(R.id.main_scrollview);
        ImageView transparentImageView = (ImageView) root.findViewById(R.id.transparent_image);

        // Keeps the scroll view from stealing touch events meant for the map
        transparentImageView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int action = event.getAction();
                // DOWN and MOVE ask the scroll view not to intercept and return false, so the
                // gesture still reaches the map underneath. UP lifts that request and consumes the
                // event. Any other action is consumed without changing it.
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        mainScrollView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    case MotionEvent.ACTION_UP:
                        mainScrollView.requestDisallowInterceptTouchEvent(false);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        mainScrollView.requestDisallowInterceptTouchEvent(true);

                        return false;
                    default:
                        return true;
                }
            }
        });

        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // The map fragment becomes a child of this fragment inside frame_map. getMapAsync then
        // calls onMapReady once the map is available.
        getChildFragmentManager().beginTransaction().replace(R.id.frame_map, mapFragment).commit();
        mapFragment.getMapAsync(this);

        // The page's HTML description carries the opening hours text. When it is null or empty,
        // both the hours row and its header are hidden.
        hoursText.setText(page.getDescriptionHtml());
        if (page.getDescriptionHtml() == null || page.getDescriptionHtml().length() == 0)
        {
            hoursView.setVisibility(View.GONE);
            hoursHeader.setVisibility(View.GONE);
        }
        else
        {
            hoursView.setVisibility(View.VISIBLE);
            hoursHeader.setVisibility(View.VISIBLE);
        }

        companyName.setText(AppSettings.getInstance(getActivity()).getCompanyName());

        cityText.setText(AppSettings.getInstance(getActivity()).getAddress());

        phoneText.setText(AppSettings.getInstance(getActivity()).getPhone());
        // Phone, email and website follow the same pattern: the text is set first, then the row is
        // hidden when the stored value is null or empty.
        if (AppSettings.getInstance(getActivity()).getPhone() == null || AppSettings.getInstance(getActivity()).getPhone().length() == 0)
            phoneView.setVisibility(View.GONE);
        else phoneView.setVisibility(View.VISIBLE);

        emailText.setText(AppSettings.getInstance(getActivity()).getEmail());
        if (AppSettings.getInstance(getActivity()).getEmail() == null || AppSettings.getInstance(getActivity()).getEmail().length() == 0)
            mailView.setVisibility(View.GONE);
        else mailView.setVisibility(View.VISIBLE);

        websiteText.setText(AppSettings.getInstance(getActivity()).getWebsite());
        if (AppSettings.getInstance(getActivity()).getWebsite() == null || AppSettings.getInstance(getActivity()).getWebsite().length() == 0)
            siteView.setVisibility(View.GONE);
        else siteView.setVisibility(View.VISIBLE);

        // getLat and getLng must return numeric text. Double.parseDouble throws on null or on text
        // it cannot parse, while "44.5" becomes 44.5.
        latitude = Double.parseDouble(AppSettings.getInstance(getActivity()).getLat());
        longitude = Double.parseDouble(AppSettings.getInstance(getActivity()).getLng());

        positionView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Locale.ENGLISH keeps a dot as the decimal separator. %f prints six decimals, so
                // 44.5 and 9.1 become daddr=44.500000,9.100000 even when the device locale uses
                // commas.
                final String DIRECTIONS_FORMAT = "http://maps.google.com/maps?daddr=%f,%f";

                String latLongFormatted = String.format(Locale.ENGLISH, DIRECTIONS_FORMAT, latitude, longitude);

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(latLongFormatted));
                startActivity(intent);

            }
        });
        phoneView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // ACTION_DIAL opens the dialler with the number filled in; it does not place the
                // call.
                Intent intent = new
                        Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + AppSettings.getInstance(getActivity()).getPhone()));
                startActivity(intent);
            }
        });

        mailView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new
                        Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                // EXTRA_EMAIL expects an array of recipients. The chooser, given no title, lets
                // the user pick the sending app.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { AppSettings.getInstance(getActivity()).getEmail() });
                startActivity(Intent.createChooser(intent, null));
            }
        });
        siteView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String url = (AppSettings.getInstance(getActivity()).getWebsite().startsWith("http://") || AppSettings.getInstance(getActivity()).getWebsite().startsWith("https://")) ? AppSettings.getInstance(getActivity()).getWebsite() : "http://" + AppSettings.getInstance(getActivity()).getWebsite();
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        ContactsBinder.bindContacts(getActivity(),socialHeader,facebookView, twitterView, instagramView, googleView, youtubeView, linkedinView, tripadvisorView);

        // Places this page's action buttons in the child container with id bottom, via
        // PageFragment.
        showActions(page);

        return fragmentHome;
    }


    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // The map can become ready after the fragment has been detached. In that case nothing is
        // configured.
        if (!isAdded())
            return;

        UiSettings mapSettings = googleMap.getUiSettings();
        mapSettings.setZoomControlsEnabled(false);
        // Starts a two-second zoom to level 15. The marker and the camera position that follow
        // both use the coordinates parsed in onCreateView.
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoom),2000,null);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude),16 ));
        googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
    }

}
