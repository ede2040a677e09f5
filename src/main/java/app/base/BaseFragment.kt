package app.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.util.AppPreferences
import com.galridex.applicationlevel.ApplicationLevel

open class BaseFragment : Fragment() {
    lateinit var mSessionUtility: AppPreferences
    val mApp: ApplicationLevel = ApplicationLevel.getInstance()
    @get:JvmName("applicationLevelValue")
    val applicationLevel: ApplicationLevel get() = mApp
    val sessionUtility: AppPreferences get() = mSessionUtility

    fun getUserPrefs(): AppPreferences = mSessionUtility

    fun getApplicationLevel(): ApplicationLevel = mApp

    /**
     * requireActivity() throws if the fragment is detached. Until this runs, reading
     * mSessionUtility throws UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSessionUtility = AppPreferences.getInstance(requireActivity())
    }
}
