package kotlinx.android.synthetic.main.feed_fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.briterio.feed.R
import com.briterio.feed.view.FeedListView
import com.briterio.tutorial.view.TutorialView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import java.util.concurrent.Callable

/**
 * The views of layout feed_fragment, as the synthetic accessors gave them: null once the fragment
 * has no view, and usable without a safe call while it has one (a platform type, taken from the
 * Java Callable).
 */
private fun <T : View> Fragment.find(id: Int) = Callable<T> { view?.findViewById(id) }.call()

val Fragment.coordinatorLayout get() = find<CoordinatorLayout>(R.id.coordinatorLayout)
val Fragment.appBarLayout get() = find<AppBarLayout>(R.id.appBarLayout)
val Fragment.collapsingToolbarLayout get() = find<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
val Fragment.img_logo get() = find<ImageView>(R.id.img_logo)
val Fragment.toolbar get() = find<Toolbar>(R.id.toolbar)
val Fragment.txt_toolbar_title get() = find<TextView>(R.id.txt_toolbar_title)
val Fragment.btn_search get() = find<ImageView>(R.id.btn_search)
val Fragment.btn_practical get() = find<ImageView>(R.id.btn_practical)
val Fragment.swiperefresh get() = find<SwipeRefreshLayout>(R.id.swiperefresh)
val Fragment.feedlist get() = find<FeedListView>(R.id.feedlist)
val Fragment.tutorialView get() = find<TutorialView>(R.id.tutorialView)
