/*
 * Common base for the app's view models; it adds nothing to ViewModel.
 */
package team.opay.benefit.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
