/*
 * Assigns the two injected fields of a BaseActivity, its Android injector and its view model
 * factory, through one setter each; the caller chooses when and in what order they run.
 */
package app.core.base.di

import dagger.android.DispatchingAndroidInjector
import team.opay.benefit.base.BaseActivity
import team.opay.benefit.dagger.ViewModelFactory

/** Sets BaseActivity's injected fields. */
object ActivityInjector {

    @JvmStatic
    fun injectAndroidInjector(activity: BaseActivity, androidInjector: DispatchingAndroidInjector<Any>) {
        activity.androidInjector = androidInjector
    }

    @JvmStatic
    fun injectViewModelFactory(activity: BaseActivity, viewModelFactory: ViewModelFactory) {
        activity.viewModelFactory = viewModelFactory
    }
}
