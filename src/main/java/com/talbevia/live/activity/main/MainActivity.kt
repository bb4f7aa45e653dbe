/*
 * Builds the tab bar from one list of label and page-factory pairs, with one equal-width TextView
 * per entry. It switches pages by hiding every fragment and then adding or showing the chosen one
 * under a tag made from its index. Pages stay alive once made, so going back to a tab keeps its
 * state.
 */
package com.talbevia.live.activity.main

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.galmeto.base.BaseActivity
import com.galmeto.moudule.user.MeFragment
import com.talbevia.live.activity.main.wish.WishFragment
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.HotHomePageFragment
import com.talbevia.live.activity.ranklist.PKRankHostFragment
import kotlinx.android.synthetic.main.activity_main.*

/** The main page (/main/main): one tab per page; a tab's page is made when first shown. */
class MainActivity : BaseActivity<MainActivity.MainViewModel>() {
    class MainViewModel : ViewModel()

    // The order here sets both the tab order and the tag index; a factory runs only when its tag
    // is not yet in the fragment manager.
    private val tabs: List<Pair<Int, () -> Fragment>> = listOf(
        R.string.tab_home to { HotHomePageFragment() },
        R.string.tab_moment to { com.quararen.moment.dynamic.NewMomentFragment() },
        R.string.tab_wish to { WishFragment() },
        R.string.tab_me to { MeFragment() },
        R.string.tab_rank to { PKRankHostFragment() },
    )

    override fun requestLayoutId(): Int = R.layout.activity_main

    override fun isToolBarEnable(): Boolean = false

    override fun setViewData(savedInstanceState: Bundle?) {
        tabs.forEachIndexed { index, tab ->
            llTabs.addView(TextView(this).apply {
                setText(tab.first)
                gravity = Gravity.CENTER
                setTextColor(resources.getColorStateList(R.color.tab_text, theme))
                setBackgroundResource(R.drawable.bg_tab)
                setOnClickListener { select(index) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        if (tabs.isNotEmpty()) select(0)
    }

    fun select(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Every fragment the manager holds is hidden first, so only the chosen page stays visible.
        supportFragmentManager.fragments.forEach { transaction.hide(it) }
        val tag = "tab$index"
        val page = supportFragmentManager.findFragmentByTag(tag)
        if (page == null) transaction.add(R.id.flContainer, tabs[index].second(), tag) else transaction.show(page)
        // commitNow applies the transaction at once, so a quick second select already finds the
        // page this one added under its tag.
        transaction.commitNow()
        // Only the tapped label is marked selected, which lets its selector-based color and
        // background reflect the current tab.
        for (i in 0 until llTabs.childCount) llTabs.getChildAt(i).isSelected = i == index
    }
}
