/*
 * Opens MomentCommentActivity on a moment id and drives its DynamicCommentFragment against the
 * stub server's "moment" domain. open waits for the loading spinner to go. row scrolls to an
 * adapter position and returns that row's view. send types into the input and taps send. delete
 * long-presses a row and taps delete in CommentMoreDialog. Assertions read the fragment's items, a
 * mixed list of comments, replies, CommentType expand and collapse rows and, with a header, a
 * count, and compare them with the server's moments, comments and replies arrays.
 */
package com.quararen.moment.dynamic

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.bean.CommentBean
import com.galmeto.base.bean.CommentType
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.ReplyBean
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.google.gson.JsonObject
import com.quararen.moment.R
import com.talbevia.live.RoboTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

class DynamicCommentFragmentTest : RoboTest() {
    private val moments get() = server.state.domain("moment")

    @Before
    fun signIn() = UserInfoManager.updateLoginModel(LoginModel().apply { uid = 100001; token = "t" })

    private fun open(id: String, header: Boolean = false): DynamicCommentFragment {
        val intent = Intent(app, MomentCommentActivity::class.java).putExtra("authid", id).putExtra("header", header)
        val page = Robolectric.buildActivity(MomentCommentActivity::class.java, intent).setup().get()
        val fragment = page.supportFragmentManager.fragments.first() as DynamicCommentFragment
        waitUntil("comments") { fragment.requireView().findViewById<View>(R.id.ivLoading).visibility == View.GONE }
        advance(100)
        return fragment
    }

    private fun DynamicCommentFragment.row(i: Int): View {
        val rv = requireView().findViewById<RecyclerView>(R.id.rcvComment)
        // Rows off screen have no view holder, so the list is scrolled to the position and given
        // time to bind it first.
        rv.scrollToPosition(i)
        advance(100)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun DynamicCommentFragment.delete(row: Int) {
        row(row).performLongClick()
        advance(100)
        click((childFragmentManager.findFragmentByTag("CommentMoreDialog") as CommentMoreDialog).requireView().findViewById(R.id.tvDelete))
    }

    private fun DynamicCommentFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun DynamicCommentFragment.send(text: String) {
        requireView().findViewById<TextView>(R.id.etInput).text = text
        click(requireView().findViewById(R.id.llSend))
    }

    @Test
    fun commentsPostReplyExpandCollapseAndDelete() {
        val f = open("5001")
        assertEquals("5条评论", f.text(R.id.tvCount))
        // Comments come newest first.
        assertEquals(listOf("7003", "7002", "7001"), f.items.filterIsInstance<CommentBean>().map { it.id })
        click(f.row(3))
        // Items 0–2 are the comments and item 3 is a type 0 row. Clicking it inserts replies, with
        // a type 2 row at 5, and clicking that row collapses the list back to four items.
        waitUntil("replies") { f.items.size == 6 }
        assertEquals(2, (f.items[5] as CommentType).type)
        click(f.row(5))
        assertEquals(4, f.items.size)
        assertEquals(0, (f.items[3] as CommentType).type)

        f.send("你好")
        waitUntil("posted") { f.items[0].let { it is CommentBean && it.content == "你好" } }
        assertEquals("6 条评论", f.text(R.id.tvCount))
        assertEquals("101", moments.getAsJsonArray("moments")[0].asJsonObject["heat_num"].asString)

        click(f.row(2))
        // Clicking a comment makes the next send a reply to it, as the input hint shows.
        assertTrue(f.requireView().findViewById<TextView>(R.id.etInput).hint.startsWith("回复@"))
        f.send("也问问")
        waitUntil("reply") { f.items[3] is ReplyBean }
        assertEquals("7 条评论", f.text(R.id.tvCount))

        f.delete(0)
        waitUntil("deleted") { f.items[0] !is CommentBean || (f.items[0] as CommentBean).content != "你好" }
        assertEquals("6 条评论", f.text(R.id.tvCount))
        // The comment posted earlier is the one deleted, which leaves three on the server.
        assertEquals(3, moments.getAsJsonArray("comments").size())
    }

    /**
     * Each reply's id is "9" followed by i, so i = 1 gives "91". All of them target comment 7002
     * of moment 5001.
     */
    private fun replyTo7002(i: Int) = moments.getAsJsonArray("replies").add(JsonObject().apply {
        addProperty("id", "9$i"); addProperty("comment_id", "7002"); addProperty("moment_id", "5001")
        addProperty("uid", "100003"); addProperty("content", "r$i"); addProperty("to_uid", "")
    })

    @Test
    fun repliesPageByTwentyAndAReplyToAReply() {
        for (i in 1..25) replyTo7002(i)
        val f = open("5001")
        click(f.row(2))
        // Expanding 7002 at row 2 gives 7003, then 7002, then replies 1–20 at 2–21, then a type 1
        // more row at 22, then 7001 and its row, 25 items in all.
        waitUntil("first replies") { f.items.size == 25 }
        assertEquals(1, (f.items[22] as CommentType).type)
        click(f.row(22))
        // The more row loads the last five replies, and row 27 becomes a type 2 collapse row, for
        // 30 items.
        waitUntil("more replies") { f.items.size == 30 }
        assertEquals(2, (f.items[27] as CommentType).type)
        click(f.row(3))
        f.send("同意")
        waitUntil("reply to reply") { (f.items[4] as? ReplyBean)?.to_nickname == "小雨" }
        assertEquals("7002", moments.getAsJsonArray("replies").last().asJsonObject["comment_id"].asString)
        // The new reply pushed the collapse row to 28. Clicking it leaves the three comments and
        // two expand rows, five items.
        click(f.row(28))
        assertEquals(5, f.items.size)
    }

    @Test
    fun aFullReplyPageHoldingMyReplyStillOffersTheNext() {
        for (i in 1..19) replyTo7002(i)
        val f = open("5001")
        // Row 1 is comment 7002, and a reply to it goes straight in after it, before any replies
        // are loaded.
        click(f.row(1))
        f.send("我也想去")
        waitUntil("my reply") { f.items[2] is ReplyBean }
        replyTo7002(21)
        // With my reply at 2, 7002's expand row is at 3. The server now holds 21 replies, so the
        // first page of 20 is full and row 22 must still fetch the page holding r21.
        click(f.row(3))
        waitUntil("first replies") { f.items.size == 25 }
        click(f.row(22))
        waitUntil("next page") { f.items.any { it is ReplyBean && it.content == "r21" } }
    }

    private fun withHeader(id: String) = Robolectric.buildActivity(MomentCommentActivity::class.java,
        Intent(app, MomentCommentActivity::class.java).putExtra("authid", id).putExtra("header", true))

    private fun DynamicCommentFragment.moment() = row(0).findViewById<RecyclerView>(R.id.rcvMoment)

    @Test
    fun headerCommentSentBeforeTheFirstPageArrives() {
        // the first comment page fails (no network), the moment loads after it
        EnvironmentConfig.API_HOST = "http://127.0.0.1:1/"
        // Only create() and start() run while API_HOST points at an unreachable port. It is
        // cleared before postCreate and resume.
        val c = withHeader("5001").create().start()
        EnvironmentConfig.API_HOST = null
        val f = c.postCreate(null).resume().visible().get().supportFragmentManager.fragments.first() as DynamicCommentFragment
        waitUntil("moment") { f.moment().childCount > 0 }
        f.send("沙发")
        waitUntil("posted") { f.items.any { it is CommentBean && it.content == "沙发" } }
    }

    @Test
    fun videoMomentArrivingWhileTheScreenIsStopped() {
        val c = withHeader("5007")
        // the moment answers only once the user has left the screen
        synchronized(server.state) {
            // The lock on server.state is held across setup, pause, stop and the window flag.
            c.setup().pause().stop()
            // as the system does, the stopped activity's window lays nothing out
            ReflectionHelpers.callInstanceMethod<Any>(c.get().window.decorView.viewRootImpl, "setWindowStopped", ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        }
        val f = c.get().supportFragmentManager.fragments.first() as DynamicCommentFragment
        // The video moment must bind into the header list while the screen is stopped.
        waitUntil("video moment") { f.moment().adapter!!.itemCount > 0 }
        advance(100)
    }

    @Test
    fun emptyStateVipTipAndHeaderCount() {
        val empty = open("5002")
        // Moment 5002 has no comments, so the empty view shows.
        assertEquals(View.VISIBLE, empty.requireView().findViewById<View>(R.id.llEmpty).visibility)
        val vip = open("5003")
        vip.send("hi")
        // Sending on 5003 opens a CommonTipDialog, not a posted comment.
        waitUntil("vip tip") { vip.childFragmentManager.findFragmentByTag("CommonTipDialog") != null }
        val header = open("5001", true)
        // With a header, item 1 holds the comment count as a number, and deleting a comment lowers
        // it from 5 to 4.
        assertEquals(5, header.items[1])
        header.delete(2)
        waitUntil("count row") { header.items[1] == 4 }
    }
}
