package team.opay.benefit.dagger

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Singleton

/** Creates any view model through its constructor, its parameters taken from the graph. */
@Singleton
class ViewModelFactory @Inject constructor(private val graph: AppGraph) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T = graph.create(modelClass)
}
