/*
 * Runs a chat screen where typed text is appended to a local list shown in a RecyclerView below a
 * header stamped with the entry time, while a menu entry lets the user pick an item from a list
 * that the view model sends to the peer. The setViewData method wires all of this after ARouter
 * fills name and peer from the intent extras. Tapping the face icon or the input field goes
 * through toggleEmotionPanel, which flips emotionShown and either hides the emoji pager and raises
 * the keyboard through showSoftInput, or hides the keyboard and shows the pager. The pager is
 * created on first show and reused afterwards.
 */
package com.galmeto.module_fakechat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.example.module_fakechat.R
import com.quararen.toast.ToastUtil
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SoftInputUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.dialog.ItemListDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.emoji.EmotionKindViewPager
import com.qizou.module.adapter.GCChatAdapter
import kotlinx.android.synthetic.main.activity_gc_chat.*
import kotlinx.android.synthetic.main.gc_item_header.view.*
import java.text.SimpleDateFormat
import java.util.Date

class GCChatActivity : BaseActivity<GChatViewModel>() {

    private lateinit var chatAdapter : GCChatAdapter
    private lateinit var chatInfoList:ArrayList<String>

    /**
     * Filled from the "name" intent extra by the ARouter injector and used as the screen title.
     */
    @JvmField
    var name: String? = ""
    /**
     * Receiver id passed to sendMessage, filled from the "peer" intent extra.
     */
    @JvmField
    var peer: String = ""



    override fun observeLiveData() {
    }

    override fun requestMenuId(): Int {
        return R.menu.menu_chat
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_gc_chat
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.chatDetail) {
            val quickReplyDialog = ItemListDialog.newInstance(ConstantCacha.chatRepost)
            quickReplyDialog.show(supportFragmentManager)
            quickReplyDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    // The dialog hands back the picked entry of ConstantCacha.chatRepost, which is
                    // cast to String and sent from the current user to peer.
                    viewModel.sendMessage(UserInfoManager.getUserId(), peer, any as String)
                }

                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                }
            })
            return true
        }
        return super.onMenuItemClick(item)
    }



    override fun setViewData(savedInstanceState: Bundle?) {
        // Injection must run before setTitle so that name holds the extra's value instead of its
        // empty default.
        ARouter.getInstance().inject(this)
        setTitle(name)

        chatInfoList =  ArrayList<String>()


        chatAdapter = GCChatAdapter()
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_gc_chat.layoutManager = mLayoutManager
        rv_gc_chat.adapter = chatAdapter

        //添加头部布局
        val view = LayoutInflater.from(this).inflate(R.layout.gc_item_header, null, false)
        // The header shows when the screen was opened, formatted as year-month-day
        // hour:minute:second.
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        view.tv_enter_time.text = date
        chatAdapter.addHeaderView(view)

        ivFaceEmoji.setOnClickListener {
            toggleEmotionPanel()
        }

        etInput.setOnClickListener {
            //点击，不是由软键盘触发的
            softInputRequested = true
            // Setting emotionShown to true first forces toggleEmotionPanel into its hide branch,
            // so a tap on the field always closes the emoji pager and brings up the keyboard.
            emotionShown = true
            toggleEmotionPanel()
        }

        llSend.setOnClickListener {
            // Empty input shows a toast and sends nothing, but whitespace-only text is not empty
            // and is accepted.
            if (etInput.text.isEmpty()) {
                ToastUtil.show(this, "消息不能为空")
                return@setOnClickListener
            } else {
                // Each send appends to chatInfoList, passes that same list to the adapter, and
                // scrolls to the last item, a count that includes the header.
                chatInfoList.add(etInput.text.toString())
                chatAdapter.setNewData(chatInfoList)
                chatAdapter.notifyItemInserted(chatInfoList.size)
                rv_gc_chat.scrollToPosition(chatAdapter.itemCount - 1);
                etInput.text.clear()
            }
        }


    }

    var callback: (() -> Unit)? = null

    /**
     * 表情展示集合
     */
    var emotionPager: EmotionKindViewPager? = null

    /**
     * The emotionShown flag records whether the emoji panel is meant to be visible, and
     * softInputRequested records whether the keyboard was last asked for.
     */
    var  emotionShown = false
    var softInputRequested = false
    fun toggleEmotionPanel() {
        if (emotionShown) {
            //已经显示了表情面板，则隐藏
            emotionShown = false

            ivFaceEmoji.setImageResource(R.drawable.ic_face_input)
            emotionPager?.visibility = View.GONE
            fmRoot.visibility = View.GONE

            showSoftInput()

        } else {
            // 显示表情面板
            softInputRequested = false
            emotionShown = true

            ivFaceEmoji.setImageResource(R.drawable.chat_btn_expression_keyboard_n)
            // 隐藏软键盘
            SoftInputUtil.hideSoftInput(etInput)
            // A new pager is built when none exists or fmRoot has no children. Otherwise the
            // existing pager is made visible again, and both paths wait 100 ms after hiding the
            // keyboard.
            if (null == emotionPager || fmRoot.childCount == 0) {
                // 加载表情面板
                MainThreadHelper.postDelayed({
                    val viewPager = EmotionKindViewPager(this)
                    emotionPager = viewPager
                    fmRoot.visibility = View.VISIBLE

                    fmRoot.addView(viewPager)
                    var layoutParams = viewPager.layoutParams
                    // Height is fixed at 220 dp, converted to pixels for the device.
                    layoutParams.height = ScreenUtils.dip2px(this, 220f)
                    viewPager.layoutParams = layoutParams

                    viewPager.setup(supportFragmentManager, etInput)
                }, 100)

            } else {
                MainThreadHelper.postDelayed({
                    fmRoot.visibility = View.VISIBLE
                    emotionPager!!.visibility = View.VISIBLE
                }, 100)
            }
        }
    }
    fun showSoftInput() {

        // Returns early while fmRoot is still on screen, so the keyboard is not raised over a
        // visible emoji panel.
        if (fmRoot.isShown) {
            return
        }

        // 显示软键盘
        softInputRequested = true

        etInput.requestFocus()
        // Posting defers the show call until after the focus request has been handled on the
        // view's queue.
        etInput.post {
            SoftInputUtil.showSoftInput(etInput)
        }

    }
}
