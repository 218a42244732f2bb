/*
 * Base class for the page fragments. showActions bundles the page's contacts under "bottoniAzione"
 * into a new ActionsFragment and puts it in the child container with id bottom, replacing whatever
 * that container held. Each subclass layout therefore needs a view with that id.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lamiaapp.comune_roncofreddo.R;

import java.util.ArrayList;

public class PageFragment extends Fragment
{
    public void showActions(Page page)
    {
        ArrayList<ContactInfo> bottoniAzione = page.getContacts();

        ActionsFragment actionsFragment = new ActionsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bottoniAzione", bottoniAzione);
        actionsFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.bottom, actionsFragment)
                .commit();
    }
}
