/*
 * Starts GCChatActivity with a peer name and id, then checks its message list, its canned-line
 * menu and its emoji panel. texts reads the first child of each row and keeps only rows whose
 * first child is a TextView, which yields the message lines in order. The first test sends a typed
 * line locally and a canned line to the stub server's "chat" domain. The second follows the soft
 * keyboard and the emoji panel as the face button toggles between them.
 */
package com.galmeto.module_fakechat

import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.module_fakechat.R
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.dialog.ItemListDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.talbevia.live.RoboTest
import kotlinx.android.synthetic.main.activity_gc_chat.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class GCChatActivityTest : RoboTest() {
    private fun open() = Robolectric.buildActivity(GCChatActivity::class.java,
        Intent(app, GCChatActivity::class.java).putExtra("name", "官方客服").putExtra("peer", "100002")).setup().get()

    private fun RecyclerView.texts() = (0 until childCount).map { (getChildAt(it) as? android.view.ViewGroup)?.getChildAt(0) }
        .filterIsInstance<TextView>().map { it.text.toString() }

    @Test
    fun chatShowsTypedLinesAndSendsCannedLineToPeer() {
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = 100001; token = "t" })
        ConstantCacha.chatRepost = arrayListOf("你好，在吗？", "主播什么时候开播？")
        val chat = open()
        assertEquals("官方客服", chat.supportActionBar!!.title)
        // A freshly opened chat holds just one row, the entry time, written as year-month-day with
        // a 24-hour clock.
        val enterTime = chat.rv_gc_chat.texts().single()
        assertTrue(enterTime.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))

        click(chat.llSend)
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast())
        chat.etInput.setText("晚上好")
        click(chat.llSend)
        advance(20)
        assertEquals(listOf(enterTime, "晚上好"), chat.rv_gc_chat.texts())
        // A sent line is appended after the entry time, and the input is cleared.
        assertEquals("", chat.etInput.text.toString())

        shadowOf(chat).clickMenuItem(R.id.chatDetail)
        advance(20)
        val dialog = chat.supportFragmentManager.findFragmentByTag("ItemListDialog") as ItemListDialog
        val rows = dialog.requireView().findViewById<android.view.ViewGroup>(R.id.llItems)
        // The dialog's rows come from ConstantCacha.chatRepost, so row 1 is the second canned
        // line, which goes to peer 100002 from user 100001.
        click(rows.getChildAt(1))
        waitUntil("message stored") { server.state.domain("chat").getAsJsonObject("peers").has("100002") }
        val msg = server.state.domain("chat").getAsJsonObject("peers").getAsJsonArray("100002")[0].asJsonObject
        assertEquals("主播什么时候开播？", msg["text"].asString)
        assertEquals("100001", msg["from_uid"].asString)
    }

    @Test
    fun emojiPanelTogglesWithKeyboardAndInsertsEmoji() {
        val chat = open()
        val imm = shadowOf(app.getSystemService(InputMethodManager::class.java))
        click(chat.etInput)
        assertTrue(imm.isSoftInputVisible)

        click(chat.ivFaceEmoji)
        advance(150)
        assertFalse(imm.isSoftInputVisible)
        assertEquals(View.VISIBLE, chat.fmRoot.visibility)
        // While the panel shows, the face button turns into the keyboard icon, and it turns back
        // when the panel closes.
        assertEquals(R.drawable.chat_btn_expression_keyboard_n, shadowOf(chat.ivFaceEmoji.drawable).createdFromResId)
        val grid = (chat.fmRoot.getChildAt(0) as android.view.ViewGroup).getChildAt(0) as RecyclerView
        click(grid.getChildAt(0))
        // Clicking the first grid cell inserts its emoji into the input field.
        assertEquals("😀", chat.etInput.text.toString())

        click(chat.ivFaceEmoji)
        assertEquals(View.GONE, chat.fmRoot.visibility)
        // Closing the panel brings the soft keyboard back.
        assertTrue(imm.isSoftInputVisible)
        assertEquals(R.drawable.ic_face_input, shadowOf(chat.ivFaceEmoji.drawable).createdFromResId)
    }
}
