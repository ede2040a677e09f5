package assessment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.galridex.reader.dyteViews.ActiveSpeakerGridView

/**
 * The live class in landscape: the active speaker grid (DyteMeetingActivity shows it in place of
 * the webinar screen when the device is not in portrait).
 */
class AssessmentFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ActiveSpeakerGridView(requireContext())
}
