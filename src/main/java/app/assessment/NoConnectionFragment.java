/*
 * Shows a no-connection screen, sets the activity title from the "TAB_TITLE" argument and attaches
 * a handler to the retry button. The instance is retained across configuration changes, and the
 * activity reference taken at attach is cleared when the view is destroyed.
 */
package app.assessment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.targetbatch.courses.R;

public class NoConnectionFragment extends Fragment {
    private Activity activity;
    String tabTitle;

    // The retry button has no action here
    private static void onRetryClicked(View view) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            tabTitle = args.getString("TAB_TITLE");
        }
        getActivity().setTitle(tabTitle);
        // The retry button is looked up in the activity, not in this fragment's view, so the
        // button must already be in the activity's view tree when onActivityCreated runs.
        Button retryButton = getActivity().findViewById(R.id.retry_button);
        retryButton.setOnClickListener(NoConnectionFragment::onRetryClicked);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.no_connection_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        activity = null;
        super.onDestroyView();
    }
}
