/*
 * Hosts the rank list as a child fragment, and fades the title bar's background in as the list
 * reports scroll progress.
 */
package com.talbevia.live.activity.ranklist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.talbevia.live.R

/** The PK rank tab: holds the rank list; its title bar fills in as the list scrolls. */
class PKRankHostFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_pk_rank_host, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reuses a list that the child manager has already restored instead of adding a second
        // one.
        val page = childFragmentManager.findFragmentById(R.id.flRankHost) as? PKRankListFragment
            ?: PKRankListFragment.newInstance().also {
                childFragmentManager.beginTransaction().add(R.id.flRankHost, it).commitNow()
            }
        // mutate keeps the alpha change off the drawable state shared with other uses of the
        // resource.
        val bar = view.findViewById<TextView>(R.id.tvRankTitle).background.mutate().apply { alpha = 0 }
        // For example, a progress of 0.5 gives alpha 127.
        page.scrollListener = { bar.alpha = (it * 255).toInt() }
    }
}
