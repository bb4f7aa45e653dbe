/*
 * Robolectric tests for the goal list shown inside RealLoveDialog. open() shows the dialog for a
 * room id, adds every resultCallback pair to results, and takes the GroupGoalFragment from the
 * dialog's child fragments. The tests then check the list's buttons, the reported pairs and the
 * fan group data that the server keeps for member 100001 in group 100002.
 */
package com.example.module_fangroup

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.example.module_fangroup.dialog.RealLoveDialog
import com.example.module_fangroup.dialog.SureOutGroupDialog
import com.example.module_fangroup.dialog.ToastDialog
import com.example.module_fangroup.fragment.GroupGoalFragment
import com.talbevia.live.RoboTest
import com.talbevia.live.roomHost
import com.talbevia.live.text
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class GroupGoalFragmentTest : RoboTest() {
    private lateinit var fm: FragmentManager
    private val results = mutableListOf<Pair<Int, Int>>()

    private fun open(auid: String): GroupGoalFragment {
        fm = roomHost().supportFragmentManager
        RealLoveDialog(auid).apply { resultCallback = { kind, code -> results += kind to code } }.show(fm)
        advance(0)
        // advance(0) lets the show transaction run; the goal fragment is expected to be the
        // dialog's first child fragment.
        return (fm.findFragmentByTag("RealLoveDialog") as RealLoveDialog).childFragmentManager.fragments[0] as GroupGoalFragment
    }

    private fun GroupGoalFragment.button(position: Int): TextView {
        waitUntil { recyclerView.adapter!!.itemCount == 3 }
        // The RecyclerView gets no real layout pass in the test, so it is measured and laid out by
        // hand before getChildAt can return rows.
        recyclerView.measure(0, 0); recyclerView.layout(0, 0, 1000, 2000)
        return recyclerView.getChildAt(position).findViewById(R.id.tv_single)
    }

    private fun member() = server.state.domain("fangroup").getAsJsonObject("groups").getAsJsonObject("100002").getAsJsonObject("100001")

    @Test
    fun claimAnimatesAndReportsGoClosesAndReports() {
        val goals = open("100002")
        val checkIn = goals.button(0)
        // Opening the dialog already reports the pair 0 to -2, before any click.
        assertEquals(listOf(0 to -2), results)
        click(checkIn)
        assertEquals("完成 false", "${checkIn.text} ${checkIn.isEnabled}")
        assertEquals(View.VISIBLE, goals.recyclerView.getChildAt(0).findViewById<View>(R.id.img_intimacy).visibility)
        waitUntil { results.size == 2 }
        assertEquals(0 to -1, results[1])
        assertEquals("亲密度+10", ShadowToast.getTextOfLatestToast())
        // The check-in must set status entry 1 to 3 and intimacy to 10 in the server's member
        // record.
        assertEquals("3 10", "${member().getAsJsonObject("status")["1"]} ${member()["intimacy"]}")

        click(goals.button(2))
        assertEquals(1 to 3, results[2])
        assertNull(fm.findFragmentByTag("RealLoveDialog"))
        assertTrue(fm.findFragmentByTag("toastDialog") is ToastDialog)
        advance(2000)
        assertNull(fm.findFragmentByTag("toastDialog"))
    }

    @Test
    fun aNonMemberIsAskedToJoinFirstOnce() {
        val goals = open("100003")
        val first = goals.button(1)
        click(first)
        click(first)
        // Two quick clicks must still show only one join prompt.
        assertEquals(1, goals.childFragmentManager.fragments.count { it is SureOutGroupDialog })
        val ask = goals.childFragmentManager.findFragmentByTag("sureOutt")!!.requireView()
        assertEquals("请先加入粉丝团", ask.text(R.id.tvContent))
        click(ask.findViewById(R.id.tvConfirm))
        assertNull(goals.childFragmentManager.findFragmentByTag("sureOutt"))
    }
}
