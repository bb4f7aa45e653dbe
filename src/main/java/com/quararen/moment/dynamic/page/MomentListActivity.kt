/*
 * Opens the hot-moment list fragment at the tapped moment, with the list and flags taken from the
 * intent.
 */
package com.quararen.moment.dynamic.page

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galmeto.base.bean.MomentModel

/** /Moment/momentList: the hot moments in full, from the tapped one (position, momentList, fake1). */
class MomentListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment, so it is added only once.
        if (savedInstanceState == null) {
            val list = intent.getParcelableArrayListExtra<MomentModel>("momentList")
            // position and fake1 fall back to 0 when missing or not Ints, and a missing list
            // becomes an empty one.
            val fragment = MomentListFragment.newInstance(MomentListFragment.TYPE_HOT, intent.getSerializableExtra("position") as? Int ?: 0,
                ArrayList(list.orEmpty()), intent.getSerializableExtra("fake1") as? Int ?: 0)
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }
}
