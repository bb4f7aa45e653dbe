/*
 * Shows one list of tasks, either one-time or daily, inside a task dialog. The first data comes
 * from the fragment arguments, and later data comes from the view model's LiveData. initData reads
 * the type, web url and task model before initView builds the adapter and fills it.
 * observeLiveData then replaces the rows on refresh and rearranges them after a reward is claimed.
 * A tap on a task's action either opens another screen and sets pendingRefresh so onResume
 * reloads, shows a child dialog, or closes the parent dialog and posts an EventBus message for the
 * room to handle.
 */
package com.galmeto.live.room.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseFragment
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.bean.DailyTask
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.env.ConstantCacha
import com.galmeto.live.R
import com.galmeto.live.room.adapter.DailyTaskNewAdapter
import com.galmeto.live.room.dialog.DailyTaskNewDialog
import com.galmeto.live.room.dialog.DialogTaskHost
import com.galmeto.live.room.dialog.TaskRewardDialogFragment
import com.galmeto.live.room.dialog.TaskRewardNewDialogFragment
import com.galmeto.live.room.viewModel.DailyTasksNewViewModel
import org.greenrobot.eventbus.EventBus
import web.WebActivity

// 任务 Fragment：传入固定类型常量
class DaliyTaskFragment : BaseFragment<DailyTasksNewViewModel>() {

    /**
     * The type picks which list of the DailyTask is shown (onceTask or dailyTask) and which reward
     * dialog follows a claim.
     */
    companion object {
        const val TYPE_ONCE = 0
        const val TYPE_DAILY = 1
        /**
         * The bundle keys written here must match the ones initData reads back.
         */
        fun newInstance(type: Int, wapurl: String, dailyModel: DailyTask): DaliyTaskFragment {
            val b = Bundle().apply {
                putInt("dailytask_type", type)
                putString("dailytask_wapurl", wapurl)
                putSerializable("dailytask_model", dailyModel)
            }
        return DaliyTaskFragment().apply { arguments = b }
        }
    }

    private var wapUrl = ""
    /**
     * getInt returns 0 for a missing key, so a fragment without that argument behaves as
     * TYPE_ONCE.
     */
    private var taskType = TYPE_ONCE
    private var dailyTask: DailyTask? = null
    /**
     * Created in initView, while both observers and the initial fill read it, so they depend on
     * initView having run first.
     */
    private lateinit var adapter: DailyTaskNewAdapter
    /** 缓存 findViewById 结果 */
    private val viewCache = mutableMapOf<Int, View>()

    /** 标记是否需要刷新（跳转页面后 onResume 时刷新） */
    private var pendingRefresh = false

    override fun requestLayoutId() = R.layout.task_fragment_layout

    /** 跳转页面（recharge/nick/cellphone/wallet）后回来刷新列表 */
    override fun onResume() {
        super.onResume()
        // The flag is cleared before refreshing, so a single trip to another screen causes only
        // one reload.
        if (pendingRefresh) {
            pendingRefresh = false
            viewModel.refreshTasks()
        }
    }

    override fun observeLiveData() {

        // This uses the same branching as the initial fill in initView, and only the daily list
        // also passes the isBuyCard state.
        viewModel.tasks.observe(this){
            if (taskType == TYPE_ONCE) {
                adapter.setNewData(it.onceTask)
            } else {
                adapter.setBuyCard(it.isBuyCard)
                adapter.setNewData(it.dailyTask)
            }
        }
        //领取奖励后处理弹窗
        viewModel.taskReward.observe(this){ task ->
            if (task!=null){
                // A claimed task of type "2" is not moved. Every type "2" row is reset in place to
                // status 0 with nothing left to collect.
                if (task.type.equals("2")){
                    for (row in adapter.data) {
                        if (row.type.equals("2")){
                            row.status = 0
                            row.canGetAmount = 0
                        }
                    }
                }else{
                    // Other tasks get status 2, are removed and then appended at the end.
                    task.status = 2
                    try {
                        adapter.data.remove(task)
                        adapter.data.add(adapter.data.size,task)
                    } catch (e: Exception) {

                    }
                }
                // Rows were changed in place or moved, so the whole list is redrawn.
                adapter.notifyDataSetChanged()

                //弹窗
                if(taskType == TYPE_DAILY){
                    // A daily claim shows a dialog only when the total amount is non-zero. A
                    // one-time claim shows one only when it carries coin or exp text.
                    if (task.totalGetAmount!=0){
                        val dailyRewardDialog = TaskRewardNewDialogFragment.newInstance(task.totalGetAmount)
                        dailyRewardDialog.show(childFragmentManager)
                    }
                }else{
                    if (task.addcoin.isNotEmpty() || task.addexp.isNotEmpty()) {
                        val dailyReward = TaskRewardDialogFragment()
                        dailyReward.setRewardData(task.addcoin, task.addexp)
                        dailyReward.show(childFragmentManager)
                    }
                }

            }
       }
    }

    override fun initData(argments: Bundle?) {
        argments?.run {
            taskType = getInt("dailytask_type")
            // The default keeps wapUrl non-null when the key is absent.
            wapUrl = getString("dailytask_wapurl","")
            dailyTask = getSerializable("dailytask_model") as DailyTask
        }
    }

    override fun initView(rootView: View) {
        // The adapter gets taskType so it can render rows for that kind of list.
        adapter = DailyTaskNewAdapter(taskType).apply {
            setOnTaskGrabListener { flag, type, grabType ->
                //保存选中的类型和礼物类型
                ConstantCacha.GIFT_TASKCENTER_SELECT = type.toString()
                // Both cache values are written for every action before the flag dispatch. luck
                // maps to "1", luxurious to "2", and anything else to "0".
                ConstantCacha.GIFT_TASKCENTER_SELECT_TYPE = when(grabType){
                    "luck" -> "1"
                    "luxurious" -> "2"
                    else -> "0"
                }

                // Branches that open a separate screen set pendingRefresh so the list reloads on
                // return. Branches that hand off to the room close the parent only when it is a
                // DailyTaskNewDialog, then post an event.
                when(flag) {
                    "cellphone" -> {
                        pendingRefresh = true
                        PRouter.navigate(context, "/userCenter/bindPhoneNew")
                    }
                    "nick" -> {
                        pendingRefresh = true
                        PRouter.navigate(context, "/userCenter/UserInfoEditActivity")
                    }
                    "guarder" -> {
                        // This shows a child dialog without closing the task dialog and without a
                        // later refresh.
                        val dialog = DialogTaskHost()
                        dialog.show(childFragmentManager)
                    }
                    "turnplate" -> {
                        (parentFragment as? DailyTaskNewDialog)?.dismiss()
                        EventBus.getDefault().post(MessageEvent("TASK_OPEN_TUENPLATE"))
                    }
                    "hanadaGain" -> {
                        (parentFragment as? DailyTaskNewDialog)?.dismiss()
                        EventBus.getDefault().post(MessageEvent("TASK_OPEN_HANADAGAIn"))
                    }
                    "8","9" -> {
                        pendingRefresh = true
                        PRouter.navigate(context, "/userCenter/myWallet")
                    }
                    "buygrab" -> { // 打开购买礼物弹框
                        (parentFragment as? DailyTaskNewDialog)?.dismiss()
                        EventBus.getDefault().post(MessageEvent("TASK_OPEN_GIFT_DIALOG"))
                    }
                    "recharge" -> {
                        pendingRefresh = true
                        val model = WebTransportModel()
                        BuryPointHelper.buryStatistic(70)
                        model.burType = 71
                        model.url = wapUrl
                        model.title = "首充"
                        // Opens wapUrl in a web page and marks the list for reload on return.
                        WebActivity.start(context,model)
                    }
                     "4","5" -> { //打开发言
                         (parentFragment as? DailyTaskNewDialog)?.dismiss()
                         EventBus.getDefault().post(MessageEvent("TASK_OPEN_SENDMESSAGE_WIDGHT"))
                    }
                    "6","7" -> { //打开选秀
                        (parentFragment as? DailyTaskNewDialog)?.dismiss()
                        EventBus.getDefault().post(MessageEvent("OPEN_XUANXIU"))
                    }
                    "10","11","12","13" -> {
                        (parentFragment as? DailyTaskNewDialog)?.dismiss()
                        //按礼物类型打开对应礼物或包裹
                        postTaskEvent(grabType, type)
                    }
                    else -> {
                        (parentFragment as? DailyTaskNewDialog)?.dismiss()
                    }
                }
            }

            // A tap asks the view model to claim the task, and the outcome arrives through the
            // taskReward observer.
            setOnTaskClickListener {
                viewModel.grabTask(it)
            }
            // The whole list is supplied at once, so paging is turned off.
            setEnableLoadMore(false)
        }

        (findCachedView(R.id.recyTasks) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (findCachedView(R.id.recyTasks) as RecyclerView).adapter = adapter
        // This fills the list from the argument model so rows appear before any LiveData update.
        dailyTask?.let {
            if (taskType == TYPE_ONCE) {
                adapter.setNewData(it.onceTask)
            } else {
                adapter.setBuyCard(it.isBuyCard)
                adapter.setNewData(it.dailyTask)
            }
        }
    }

    /**
     * luck and luxurious post their own event with the task's type. Any other grab type opens the
     * package without a type.
     */
    private fun postTaskEvent(grabType: String, type: Int){
        if (grabType == "luck"){
            EventBus.getDefault().post(MessageEvent("TASK_OPEN_LUCK_GIFT",type))
        } else if (grabType == "luxurious"){
            EventBus.getDefault().post(MessageEvent("TASK_OPEN_LUXURIOUS_GIFT",type))
        } else {
            EventBus.getDefault().post(MessageEvent("OPEN_PACKAGE"))
        }
    }

    /** 带缓存的 findViewById */
    fun findCachedView(id: Int): View? {
        // The non-local return exits before getOrPut stores anything. When the view is missing or
        // the id is not found, null is returned and nothing is cached, so a later call tries
        // again.
        return viewCache.getOrPut(id) { view?.findViewById(id) ?: return null }
    }

    /** 清理缓存 */
    fun clearViewCache() {
        viewCache.clear()
    }
    /**
     * Setup happens in initData and initView, so nothing is done here.
     */
    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy. Clearing them makes a recreated view
        // look up fresh ones instead of stale ones.
        clearViewCache()
    }
}
