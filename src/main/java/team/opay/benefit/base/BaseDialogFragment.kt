/*
 * Base for dialog fragments: it injects the view model factory from the app graph on attach,
 * inflates the layout a subclass names (0 leaves it to DialogFragment), calls initView once the
 * view exists, and builds view models scoped to this fragment.
 */
package team.opay.benefit.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import team.opay.benefit.BenefitApplication
import team.opay.benefit.dagger.ViewModelFactory

open class BaseDialogFragment : DialogFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the factory is set before later lifecycle steps
        // read it.
        BenefitApplication.instance.graph.inject(this)
        super.onAttach(context)
    }

    /** The dialog's layout; 0 leaves the content to DialogFragment. */
    open fun getLayoutRes(): Int = 0

    /** Called once the view is created; subclasses set up their views here. */
    open fun initView() = Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutRes = getLayoutRes()
        if (layoutRes == 0) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }
        // attachToRoot is false because the fragment manager attaches the view itself.
        return inflater.inflate(layoutRes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Scoped to this fragment, not its activity; the first access must come after onAttach.
     */
    inline fun <reified VM : ViewModel> lazySelfViewModel(): Lazy<VM> =
        lazy { ViewModelProvider(this, viewModelFactory).get(VM::class.java) }
}
