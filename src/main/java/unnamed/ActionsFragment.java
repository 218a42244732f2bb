package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cynenix.yourapp.theme_based_layouts.PrimaryColorButton;
import com.cynenix.yourapp.util.BaseActivity;

import java.util.ArrayList;

/**
 * The page's action buttons, one per ContactInfo in the "bottoniAzione" argument: write an email,
 * call, get directions or open a PDF. The button shows the label; the value is the target.
 */
public class ActionsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        ArrayList<ContactInfo> actions = getArguments() == null ? null
                : (ArrayList<ContactInfo>) getArguments().getSerializable("bottoniAzione");
        if (actions == null)
            return root;

        int margin = (int) DensityUtils.dpToPx(8, getActivity());
        int textColor = Color.parseColor(AppTheme.getInstance(getActivity()).getPrimaryTextColor());
        for (final ContactInfo info : actions) {
            PrimaryColorButton button = new PrimaryColorButton(getActivity());
            button.setText(info.getLabel());
            button.setTextColor(textColor);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionSelected(info);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin / 2, margin, margin / 2);
            root.addView(button, params);
        }
        return root;
    }

    /**
     * An action without a type does nothing.
     */
    private void onActionSelected(ContactInfo info) {
        if (info.getType() == null || getActivity() == null)
            return;

        Intent intent;
        switch (info.getType()) {
            case email:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + info.getValue()));
                break;
            case phone:
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.getValue()));
                break;
            case directions:
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=" + Uri.encode(info.getValue())));
                break;
            case pdf:
                // Permission, ETag check, download and opening are done by the activity.
                ((BaseActivity) getActivity()).downloadPdf(info);
                return;
            default:
                return;
        }

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException exc) {
            // With no app to handle the action, the tap does nothing beyond the logged trace.
            exc.printStackTrace();
        }
    }
}
