/*
 * Inflates the login screen's binding under the app theme. assertSame then checks that each bound
 * field is the very view findViewById returns from the inflated root, including a view reached
 * through an included layout's binding.
 */
package app.binding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import com.targetbatch.courses.R
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The binding classes and the layouts they bind agree: ids, view types and nested bindings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingLayoutsTest {
    /**
     * Wraps the application in AppTheme so that themed attributes in the layout resolve during
     * inflation.
     */
    private fun inflater() =
        LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

    @Test
    fun viewBindingInflateFindsItsViewsAndIncludedBinding() {
        val binding = ActivityLoginBinding.inflate(inflater())
        val root = binding.root
        assertSame(root.findViewById<View>(R.id.btn_login_email_big), binding.emailBigButton)
        assertSame(root.findViewById<View>(R.id.ccp), binding.countryCodePicker)
        // The progress bar is looked up inside the rl_progress container, so a match also shows
        // that the nested binding is bound to that included view.
        assertSame(root.findViewById<View>(R.id.rl_progress)!!.findViewById<View>(R.id.progress_bar),
            binding.progressBinding.progressBar)
    }
}
