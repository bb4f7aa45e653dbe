/*
 * A FrameLayout with a ViewPager that fills it and a row of indicator views at the bottom center.
 * The HolderCreator builds pages from the items passed to setData, and each page change marks the
 * matching indicator as selected. Set the holder creator before setData, because building a page
 * calls it with "!!". Set the indicator adapter before setData too, because indicators are made
 * only there, one per item.
 */
package com.ibanner

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/** A paged banner: one page per item, made by the holder creator, with a row of page dots. */
class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    interface HolderCreator {
        fun createView(context: Context, data: Any?): View
    }

    interface IndicatorAdapter {
        fun createIndicator(): View
    }

    private val pager = ViewPager(context)
    private val indicator = LinearLayout(context)
    private var holderCreator: HolderCreator? = null
    private var indicatorAdapter: IndicatorAdapter? = null
    private var data: List<*> = emptyList<Any>()

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = data.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            // POSITION_NONE makes every page rebuild on notifyDataSetChanged, so a new list of the
            // same size still replaces the old views.
            override fun getItemPosition(obj: Any) = POSITION_NONE
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                holderCreator!!.createView(context, data[position]).also { container.addView(it) }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
    }

    fun setIndicatorAdapter(adapter: IndicatorAdapter) {
        indicatorAdapter = adapter
    }

    /**
     * The cast holds while the params come from init, which passes FrameLayout.LayoutParams, a
     * MarginLayoutParams subclass.
     */
    fun getIndicatorLayoutParams() = indicator.layoutParams as MarginLayoutParams

    fun setIndicatorLayoutParams(params: MarginLayoutParams) {
        indicator.layoutParams = params
    }

    fun setHolderCreator(creator: HolderCreator) {
        holderCreator = creator
    }

    fun setData(list: List<*>) {
        data = list
        indicator.removeAllViews()
        // Adds one indicator per item. Without an indicator adapter, the row stays empty.
        list.forEach { _ -> indicatorAdapter?.let { indicator.addView(it.createIndicator()) } }
        pager.adapter!!.notifyDataSetChanged()
        // The pager keeps its current item, so the indicators are marked for it here. For example,
        // on page 2 with a new list of 5 items, only indicator 2 is selected.
        select(pager.currentItem)
    }

    private fun select(position: Int) {
        // Exactly one indicator is selected: position 1 with three indicators selects only the
        // middle one. A position past the last indicator selects none.
        for (i in 0 until indicator.childCount) indicator.getChildAt(i).isSelected = i == position
    }
}
