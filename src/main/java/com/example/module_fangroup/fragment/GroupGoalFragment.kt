/*
 * Shows a list of group goals for the user given by the "auid" argument and reports outcomes to
 * the host through resultCallback. The list is fetched through FanViewModel. Its goalsData
 * observer fills the adapter, and its taskData observer reports finished tasks. A tap on an item's
 * tv_single button is handled by the goal's status: 0 asks the user to join first, 1 closes the
 * parent RealLoveDialog and reports the code, and 2 runs an animation and then calls
 * performAction. auid is set in onCreate, which must happen before any fetch or action uses it.
 */
package com.example.module_fangroup.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.FanViewModel
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.GroupGoalAdapter
import com.example.module_fangroup.dialog.RealLoveDialog
import com.example.module_fangroup.dialog.SureOutGroupDialog
import com.example.module_fangroup.dialog.ToastDialog
import com.example.smart.smartpack.base.fragme.BaseRecycleViewFragment
import com.hipi.vm.lazyVm
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.GroupGoalBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import kotlinx.android.synthetic.main.fragment_goal.*

class GroupGoalFragment : BaseRecycleViewFragment<GroupGoalBean>() {

    private val viewModel: FanViewModel by lazyVm()


    // Reused buffer that is cleared and refilled on every goalsData emission, then handed to
    // listHelper.
    var goals = arrayListOf<GroupGoalBean>()
    // The first Int is the event kind: 0 from the goal load or a matching task result, 1 with the
    // clicked goal's code, and 2 for any other task result.
    var resultCallback: ((Int, Int) -> Unit)? = null
    // -1 means no task is pending. It is set only when a goal with id 1 and status 2 is tapped,
    // and it is cleared when that task's result arrives.
    private var selectedTaskId = -1

    // Must hold digits by the time a status-2 action runs, because handleAction calls toInt on it.
    private var auid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing argument becomes the text "null" here, not an empty string.
            auid = it.getString("auid").toString()
        }
    }

    companion object {
        fun newInstance(auid: String) =
            GroupGoalFragment().apply {
                arguments = Bundle().apply {
                    putString("auid", auid)
                }
            }
    }



    override val baseAdapter: BaseQuickAdapter<GroupGoalBean, BaseViewHolder> by lazy {
        GroupGoalAdapter().apply {

            // Only taps on tv_single are handled, and the list position picks the bean from
            // adapter.data.
            setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.tv_single) {
                    val item = adapter.data[position] as GroupGoalBean
                    // On a status-2 tap the button is disabled and labelled done right away, so it
                    // cannot be tapped again before the result arrives.
                    if (item.status==2) {
                        if(item.id == 1) selectedTaskId=item.id
                        val holder = this@GroupGoalFragment.recyclerView.findViewHolderForAdapterPosition(position)!!
                        // 播放送亲密度动画
                        holder.itemView.findViewById<TextView>(R.id.img_intimacy).visibility=View.VISIBLE
                        // animate() starts on its own, sliding the label up 28dp while fading it
                        // to alpha 0 over 1000 ms.
                        holder.itemView.findViewById<TextView>(R.id.img_intimacy).animate()
                            .translationY(-ViewUtil.dp2px(28f).toFloat())
                            .alpha(0f)
                            .setDuration(1000)
                        holder.itemView.findViewById<TextView>(R.id.tv_single).isEnabled = false
                        holder.itemView.findViewById<TextView>(R.id.tv_single).setBackgroundResource(R.drawable.shape_d8d8d8_r19)
                        holder.itemView.findViewById<TextView>(R.id.tv_single).text = "完成"
                        holder.itemView.findViewById<TextView>(R.id.tv_single).setTextColor(Color.WHITE)
                    }
                    // item.id is passed both as the code and as the task id.
                    handleAction(item.id, item.status,item.id)
                }
            }
        }
    }

    override fun finishLoading() {
        super.finishLoading()
        smartRefreshLayout_fans.setEnableRefresh(false)
        smartRefreshLayout_fans.setEnableLoadMore(false)
    }

    private val outDialogFragment by lazy {
        SureOutGroupDialog("请先加入粉丝团").apply {
            mDefaultListener = object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(
                    dialog: DialogFragment,
                    any: Any
                ) {
                    dismiss()
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    dismiss()
                }
            }
        }
    }

    private fun handleAction(code: Int, status: Int,taskId:Int) {
        when (status) {
            0 -> {
                if (childFragmentManager.findFragmentByTag("sureOutt") == null && !outDialogFragment.isAdded
                ) {
                    outDialogFragment.show(childFragmentManager, "sureOutt")
                }
            }
            1 -> {
                (parentFragment as RealLoveDialog).dismiss()
                if (code == 3) {
                    // Returns early when a dialog with this tag already exists and toastDialog is
                    // not the one added.
                    if (requireActivity().supportFragmentManager.findFragmentByTag("toastDialog") != null && !toastDialog.isAdded) {
                        return
                    }
                    toastDialog.show(requireActivity().supportFragmentManager, "toastDialog")
                    toastDialog.onShown()
                }
                // For example, tapping a status-1 goal with id 3 shows the toast dialog and then
                // invokes (1, 3). Other ids only invoke (1, id).
                resultCallback?.invoke(1, code)
            }
            2 -> {
                // Sends the current user id, the numeric auid and the tapped goal's id.
                viewModel.performAction(UserInfoManager.getUserId(), auid.toInt(), taskId)

            }
        }
    }

    val toastDialog by lazy {
        ToastDialog(R.drawable.public_ic_jxz).apply {
            setDescription("亲密度+100")
        }
    }

    override val layoutManager: RecyclerView.LayoutManager by lazy {
        LinearLayoutManager(requireContext())
    }
    // Ignores the page number, since every fetch reloads the whole goal list.
    override val onFetchListener: ((Int) -> Unit) = {
        viewModel.loadGoals(UserInfoManager.getUserInfo()!!.uid, auid)
    }

    override fun getLayoutId() = R.layout.fragment_goal

    override fun initData() {

        viewModel.goalsData.observe(this) { data ->
            goals.clear()
            if (data != null) {
                goals.addAll(data)
                // The empty view is shown only when both the new data and the adapter are empty.
                if(goals.isEmpty() && baseAdapter.data.size == 0) {
                    showEmptyView()
                }else{
                    hideEmptyView()
                }
                // Only the first goal with id 1 decides the result: status 3 sends (0, -1) and any
                // other status sends (0, -2). If no goal has id 1, no callback is made.
                for (goal in goals) {
                    if (goal.id == 1) {
                        if (goal.status == 3) {
                            resultCallback?.invoke(0, -1)
                        } else {
                            resultCallback?.invoke(0, -2)
                        }
                        break
                    }
                }
                listHelper.setItems(goals, true)
            } else {
                showEmptyView()
                listHelper.setItems(goals, true)
            }
            // Load-more is turned off after every emission, so the list is always a single page.
            baseAdapter.setEnableLoadMore(false)
        }

        // 监听任务完成结果
        viewModel.taskData.observe(this) { result ->
            if(result.task_id == selectedTaskId.toString()) {
                selectedTaskId = -1
                resultCallback?.invoke(0, -1)
            }else{
                resultCallback?.invoke(2, -1)
            }
            Toast.makeText(requireContext(), result.desctxt, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
