/*
 * Base for the app's activities: it injects its fields from the app graph before the platform
 * onCreate, then sets a title and a menu chosen by overridable resource ids, where -1 means none.
 * View models are built lazily through the injected factory. Light status bar icons are toggled
 * only on Android M and later. View lookups are cached by id.
 */
package team.opay.benefit.base

import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.android.DispatchingAndroidInjector
import javax.inject.Inject
import team.opay.benefit.BenefitApplication
import team.opay.benefit.dagger.ViewModelFactory

open class BaseActivity(@LayoutRes layoutId: Int) : AppCompatActivity(layoutId) {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private val viewCache = HashMap<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the lateinit fields are set before the platform
        // onCreate and any subclass code after it.
        BenefitApplication.instance.graph.inject(this)
        super.onCreate(savedInstanceState)
        val titleResId = getTitleResId()
        if (titleResId != -1) {
            setTitle(titleResId)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuResId = getMenuResId()
        if (menuResId != -1) {
            menuInflater.inflate(menuResId, menu)
            // Returning true makes the inflated menu show.
            return true
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The factory is read only on first access; reading the value before onCreate has injected it
     * fails on the lateinit field.
     */
    inline fun <reified VM : ViewModel> lazyViewModel(): Lazy<VM> =
        lazy { ViewModelProvider(this, viewModelFactory).get(VM::class.java) }

    open fun getTitleResId(): Int = -1

    open fun getMenuResId(): Int = -1

    open fun getTabIndex(): Int = -1

    /** Dark status bar icons on a light background when [light] is true. */
    fun setLightStatusBar(light: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        val decorView = window.decorView
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (light) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Clears only the light-status-bar bit and keeps every other flag.
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /** findViewById, remembering each view found. */
    fun findCachedViewById(@IdRes id: Int): View? {
        // Only views that were found are cached; a missing id is looked up again on each call.
        viewCache[id]?.let { return it }
        val view = findViewById<View>(id) ?: return null
        viewCache[id] = view
        return view
    }
}
