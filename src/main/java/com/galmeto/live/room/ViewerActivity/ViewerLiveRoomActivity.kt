/*
 * setViewData reads the room list and the first room from the intent, enters that room, adds the
 * gift fragment and wires the buttons. enter resets the per-room state and fires the view-model
 * loads, whose results arrive through the observers in observeLiveData. nextRoom re-enters with a
 * freshly fetched EntenModel. Sends start in the panel and go through onSendGift or onSendBackpack
 * to the view model. The results come back via sendGift and sendGiftList into showSent, which
 * refreshes the balance, ranks, tasks and the maotai pool. EventBus messages from dialogs steer
 * the panel between registration in setViewData and unregistration in onDestroy.
 */
package com.galmeto.live.room.ViewerActivity

import android.os.Bundle
import android.view.View
import com.galmeto.base.BackpackListener
import com.galmeto.base.BaseActivity
import com.galmeto.base.GiftModuleListener
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.GiftMemberBean
import com.galmeto.base.bean.GrabValueBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.PackbackPropModel
import com.galmeto.base.bean.PinganResultBean
import com.galmeto.base.bean.SendGiftBean
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.maotai.MaotaiReposity
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.widget.SocketIOUtilsNew
import com.galmeto.lib_giftview.GiftProviderImpl
import com.galmeto.live.R
import com.galmeto.live.room.RoomFragmentViewModel
import com.galmeto.live.room.dialog.DailyTaskNewDialog
import com.galmeto.live.room.dialog.LinkMicroPhoneDialog
import com.galmeto.live.room.dialog.LucyRaceDialog
import com.galmeto.live.room.dialog.MaoTaiDialog
import com.galmeto.live.room.dialog.PinganAniDialogFragment
import com.galmeto.live.room.maotai.MaotaiHelper
import com.galmeto.live.room.maotai.dialog.WinMaotaiDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.example.module_fangroup.dialog.RealLoveDialog
import com.quararen.prouter.PRouter
import com.quararen.frame.mvvm.architecture.ReposityManager
import kotlinx.android.synthetic.main.activity_viewer_live_room.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The viewer's room (/liveroom/ViewerLiveRoomActivity): the room's data, the gift panel and what was
 * sent; "next" enters the next room of the list the room was opened from; one control opens each room dialog.
 */
class ViewerLiveRoomActivity : BaseActivity<RoomFragmentViewModel>(), GiftModuleListener, BackpackListener {
    /**
     * Written only by enter, so after nextRoom it names the new room's anchor. It lives in the
     * companion, so there is one value for the whole process.
     */
    companion object {
        /** The anchor of the room on screen. */
        @JvmField
        var auid = ""
    }

    /**
     * Provides the gift fragment added in setViewData; every panel call here goes through it.
     */
    private val gifts = GiftProviderImpl()
    private var liveModel = LiveModel()
    private var entenModel: EntenModel? = null
    /**
     * The rooms this screen was opened from, used by nextRoom; it is empty when the intent carries
     * none.
     */
    private var roomList: List<LiveModel> = emptyList()
    private var anchorName = ""
    /**
     * The last members page asked for. enter sets it to 0 and each tap asks for the next page, so
     * the first tap loads page 1.
     */
    private var memberPage = 0
    /**
     * The maotai pool period seen last; loadMaotai compares against it to notice a new period.
     */
    private var periodical: String? = null

    override fun requestLayoutId(): Int = R.layout.activity_viewer_live_room

    override fun isToolBarEnable(): Boolean = false

    override fun setViewData(savedInstanceState: Bundle?) {
        // A missing or mistyped list becomes empty, and then next does nothing.
        @Suppress("UNCHECKED_CAST")
        roomList = intent.getSerializableExtra("ROOM_LIST") as? List<LiveModel> ?: emptyList()
        // Reports the entry with its source type, "rm" when none was given; the result and any
        // errors are dropped.
        ReposityManager.get().obtainReposity(UserReposity::class.java)
            .liveListStatistics(UserInfoManager.userId, "2", intent.getStringExtra("fromType") ?: "rm").subscribe({}, {})
        // enter runs before the gift fragment is created, because that call reads the auid and the
        // channel that enter sets.
        enter(intent.getParcelableExtra("liveModel") ?: LiveModel(), intent.getSerializableExtra("entenModel") as? EntenModel)
        // commitNow adds the fragment at once, so panel calls made right after it reach a live
        // fragment.
        supportFragmentManager.beginTransaction().add(R.id.flGift, gifts.requestGiftFragment(UserInfoManager.userId.toString(),
            auid, auid, entenModel?.channel ?: "", auid, false, false, this, this, ConstantCacha.GIFT_TYPE, false, "", 0, 0, 0)).commitNow()
        tvGift.setOnClickListener { flGift.visibility = if (flGift.visibility == View.VISIBLE) View.GONE else View.VISIBLE }
        tvNextRoom.setOnClickListener { nextRoom() }
        // An entry from the first-charge offer opens the gift panel at once.
        if (intent.getBooleanExtra("inFromFirstCharge", false)) flGift.visibility = View.VISIBLE
        tvRace.setOnClickListener { LucyRaceDialog().show(supportFragmentManager) }
        tvLinkMic.setOnClickListener { linkMic() }
        tvMaotai.setOnClickListener { MaoTaiDialog().show(supportFragmentManager) }
        tvWinMaotai.setOnClickListener { WinMaotaiDialog(auid).show(supportFragmentManager) }
        tvTask.setOnClickListener { DailyTaskNewDialog().show(supportFragmentManager) }
        tvFanGroup.setOnClickListener { RealLoveDialog(auid).show(supportFragmentManager) }
        // A failed draw shows its message in tvTip.
        tvPingan.setOnClickListener { room().drawPingan(UserInfoManager.userId).subscribe({ showPingan(it) }, { tvTip.text = it.message }) }
        tvReport.setOnClickListener { viewModel.reportUserAction(UserInfoManager.userId, auid, getString(R.string.room_report_reason)) }
        // The pre-increment makes the first tap ask for page 1 and the next for page 2.
        tvMembers.setOnClickListener { viewModel.loadRoomMembersPage(auid, (++memberPage).toString()) }
        // With no room info yet, the grab id is empty.
        tvGrab.setOnClickListener { viewModel.grabGift(viewModel.roomInfo.value?.grab ?: "") }
        // Registered last, after the panel exists; onDestroy unregisters.
        EventBus.getDefault().register(this)
    }

    private fun room() = ReposityManager.get().obtainReposity(RoomReposity::class.java)

    /** A tap on a member opens their page; the link button asks to link (or unlinks) and shows what follows. */
    private fun linkMic() {
        // Built on each tap with the host's avatar, which is empty when the room has no host.
        val dialog = LinkMicroPhoneDialog(liveModel.host?.avatar ?: "", auid)
        // Member ids are strings turned into the int the user page expects; a non-numeric id
        // throws.
        dialog.onMemberClickListener = {
            PRouter.navigate(this, ARouter.getInstance().build("/userCenter/userPersonData").withInt("uid", it.toInt()))
        }
        // The same request goes out for both states. On success a linked state updates the member
        // list with the reply, and an unlinked one shows the waiting view. Errors go to tvTip.
        dialog.onLinkStatusListener = { linked ->
            room().requestLinkMic(UserInfoManager.userId, auid)
                .subscribe({ if (linked) dialog.updateMembers(it, true) else dialog.showWaitingForHost() }, { tvTip.text = it.message })
        }
        dialog.show(supportFragmentManager)
    }

    /** The ping-an result plays over the room until its close is tapped. */
    private fun showPingan(result: PinganResultBean) {
        // The result is added over the whole window under android.R.id.content with a tag, and
        // onClose removes this same instance.
        val ani = PinganAniDialogFragment.newInstance(result)
        ani.registerCallback(object : PinganAniDialogFragment.PinganAniCallback {
            override fun onClose() {
                supportFragmentManager.beginTransaction().remove(ani).commit()
            }
        })
        supportFragmentManager.beginTransaction().add(android.R.id.content, ani, "PinganAni").commit()
    }

    /** The maotai pool's join and the task dialog's actions open the gift panel on the gift or tab they name. */
    @Subscribe
    fun onEvent(event: MessageEvent) {
        // The task center's chosen gift id; a missing or non-numeric value becomes 0.
        val select = ConstantCacha.GIFT_TASKCENTER_SELECT.toIntOrNull() ?: 0
        // Selecting messages fall through to open the panel below, while the turnplate message and
        // unknown messages return early and leave it as it is. TASK_OPEN_GIFT_DIALOG picks the
        // luxurious list for type "2" and the lucky list otherwise.
        when (event.message) {
            "MAOTAI_SELECT_GIFT" -> gifts.selectMaotai()
            "TASK_OPEN_GIFT_DIALOG" -> if (ConstantCacha.GIFT_TASKCENTER_SELECT_TYPE == "2") gifts.selectLuxurious(select) else gifts.selectLuckyGift(select)
            "TASK_OPEN_LUCK_GIFT" -> gifts.selectLuckyGift(event.value)
            "TASK_OPEN_LUXURIOUS_GIFT" -> gifts.selectLuxurious(event.value)
            "OPEN_PACKAGE" -> gifts.resetTab(1)
            "TASK_OPEN_TUENPLATE" -> {
                // Shows the turnplate price and prizes if the config has loaded; otherwise nothing
                // changes.
                viewModel.lunboConfig.value?.let { tvTip.text = getString(R.string.room_lunbo, it.price, it.prizes.orEmpty().joinToString("、")) }
                return
            }
            else -> return
        }
        flGift.visibility = View.VISIBLE
    }

    /** The maotai pool's head into MaotaiHelper and the award dot into MT_POINT; after a maotai gift the pool dialog hears of it. */
    private fun loadMaotai(sent: Boolean) {
        // zipWith waits for both the pool head and the award dot. If either fails, nothing is
        // updated and the message goes to tvTip.
        val repo = ReposityManager.get().obtainReposity(MaotaiReposity::class.java)
        repo.head(UserInfoManager.userId).zipWith(repo.point(UserInfoManager.userId)) { head, point -> head to point }.subscribe({ (head, point) ->
            MaotaiHelper.update(head.currentNum, head.totalNum, head.awardNum)
            EnvironmentConfig.MT_POINT = point.point
            if (sent) EventBus.getDefault().post(MessageEvent("normal_SendMaotaiGrab"))
            // A changed period after a send also posts the award event. Stored "12" with head "13"
            // posts both events; "12" with "12" posts only the first.
            if (sent && head.periodical != periodical) EventBus.getDefault().post(MessageEvent("normal_MaotaiGrabAward"))
            // Stored after every load, including enter's loadMaotai(false), which records the
            // period without posting.
            periodical = head.periodical
        }, { tvTip.text = it.message })
    }

    private fun enter(live: LiveModel, enten: EntenModel?) {
        liveModel = live
        entenModel = enten
        // The host's uid wins, then the EntenModel's host uid, else an empty string.
        auid = live.host?.uid ?: enten?.hostUid ?: ""
        anchorName = live.host?.nickname ?: ""
        // Member paging restarts for each room.
        memberPage = 0
        tvGrab.setText(R.string.room_grab)
        // Clears texts set by the previous room, so they do not linger until the new loads answer.
        listOf(tvGiftMsg, tvTip, tvGuard, tvShell, tvCoinProcess, tvConcern, tvTs, tvChristmas, tvMail, tvFamily, tvTaskDone).forEach { it.text = "" }
        // Each of these loads answers through an observer in observeLiveData.
        viewModel.loadRoomInfo(auid)
        viewModel.loadRoomMembers(auid)
        viewModel.loadHotRank(auid)
        viewModel.loadAnnouncements(auid)
        viewModel.loadBanners(auid)
        viewModel.loadGrabPattern()
        viewModel.loadGuardState(auid)
        viewModel.loadLunboConfig()
        viewModel.loadDailyShell(auid)
        viewModel.loadDailyCoin(UserInfoManager.userId.toString())
        viewModel.loadUserHomePage(auid)
        viewModel.loadTaskCenter()
        viewModel.loadTsData()
        viewModel.loadTsSwitch()
        viewModel.loadChristmas(auid)
        viewModel.loadNoReadMail()
        viewModel.checkWhisperToHost(auid, UserInfoManager.getToken() ?: "")
        viewModel.watchLiveTask(auid)
        viewModel.loadMyCapital(UserInfoManager.userId.toString())
        loadMaotai(false)
        // Points the gift panel at the new room's channel and reloads it.
        gifts.resetData(auid, enten?.channel ?: "", auid, "", "")
    }

    /** The room "next" failed to enter last, so the next tap goes on past it. */
    private var failedRoomId: String? = null

    private fun nextRoom() {
        // Only rooms with a host and no ad entry take part, one per avRoomId.
        val rooms = roomList.filter { it.host != null && it.nativeAd == null }.distinctBy { it.avRoomId }
        // After a failure the walk starts from the failed room, so the next tap skips past it
        // instead of retrying it.
        val from = failedRoomId ?: liveModel.avRoomId
        // Takes the index after the current one and wraps: with 3 rooms and the current at 2, (2 +
        // 1) % 3 = 0. A room not in the list gives -1 + 1 = 0, the first room. An empty list uses
        // size 1, finds nothing and returns.
        val next = rooms.getOrNull((rooms.indexOfFirst { it.avRoomId == from } + 1) % rooms.size.coerceAtLeast(1)) ?: return
        // The screen enters only after the EntenModel arrives, so the old room stays on screen if
        // the request fails; success clears failedRoomId.
        ReposityManager.get().obtainReposity(LiveReposity::class.java)
            .getEntenModel(next.host!!.uid, next.avRoomId, "", UserInfoManager.userId)
            .subscribe({ failedRoomId = null; enter(next, it) }, { failedRoomId = next.avRoomId; tvTip.text = it.message })
    }

    override fun observeLiveData() {
        viewModel.roomInfo.observe(this) {
            // A null nickname keeps the name already known.
            anchorName = it.nickname ?: anchorName
            tvRoomTitle.text = getString(R.string.room_title, it.title, anchorName, it.online)
            // Refreshes the panel's receiver label, with no icon.
            gifts.setGoldCoins(auid, anchorName, 0)
            // Connects the room's socket when its address is given; onDestroy disconnects it.
            if (!it.socket.isNullOrEmpty()) SocketIOUtilsNew.getInstance().connect(it.socket!!)
            if (!it.family.isNullOrEmpty()) viewModel.loadFamilyList(it.family!!)
            // The grab button shows only when the room has a grab id.
            tvGrab.visibility = if (it.grab.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // a page past the last starts the members over; a failed page (null) keeps the list
        viewModel.roomMembers.observe(this) { members ->
            val list = members?.data ?: return@observe
            if (list.isEmpty() && memberPage > 1) memberPage = 0
            else tvMembers.text = getString(R.string.room_members, list.joinToString("、") { it.nickname ?: "" })
        }
        viewModel.guardWeek.observe(this) { tvGuard.text = getString(R.string.room_guard, it.nickname, it.days) }
        // Missing data shows 0, and the coin progress below does the same.
        viewModel.dailyShell.observe(this) { tvShell.text = getString(R.string.room_shell, it.data?.shell ?: 0L) }
        viewModel.dailyCoin.observe(this) { tvCoinProcess.text = getString(R.string.room_coin_process, it.data?.coin ?: 0L, it.data?.target ?: 0L) }
        viewModel.myConcern.observe(this) { tvConcern.setText(if (it) R.string.room_followed else R.string.room_not_followed) }
        viewModel.taskCount.observe(this) { tvTask.text = getString(R.string.room_task_count, it) }
        viewModel.tsData.observe(this) { tvTs.text = it.content }
        viewModel.christmasData.observe(this) { tvChristmas.text = if (it.open) getString(R.string.room_christmas, it.count) else getString(R.string.room_christmas_off) }
        viewModel.noReadMail.observe(this) { tvMail.text = getString(R.string.room_mail, it.count) }
        viewModel.familyList.observe(this) { family -> tvFamily.text = getString(R.string.room_family, family.data.joinToString("、") { it.title ?: "" }) }
        // A grabbed gift changes the panel's gifts and balance, so both are reloaded.
        viewModel.newGift.observe(this) {
            tvGrab.text = getString(R.string.room_grabbed, it.grab_name, it.num, it.remain)
            gifts.refreshGift()
        }
        viewModel.taskReportResult.observe(this) {
            tvTaskDone.text = getString(R.string.room_task_done, it)
            // A reported task reloads the task center so its count updates.
            viewModel.loadTaskCenter()
        }
        viewModel.hotRank.observe(this) { rank ->
            tvRank.text = getString(R.string.room_rank, rank.data?.list.orEmpty().joinToString("、") { "${it.nickname} ${it.coin}" })
        }
        viewModel.announcements.observe(this) { tvAnnounce.text = it.joinToString("\n") }
        viewModel.banners.observe(this) { banners -> tvBanner.text = banners.joinToString("、") { it.title ?: "" } }
        // Stored in ConstantCacha.GIFT_TYPE, the value setViewData passes when it creates the gift
        // fragment.
        viewModel.giftType.observe(this) { ConstantCacha.GIFT_TYPE = it }
        // A null list becomes empty, which showSent ignores.
        viewModel.sendGiftList.observe(this) { showSent(it.orEmpty()) }
        viewModel.sendGift.observe(this) { showSent(listOf(it)) }
        viewModel.balanceMessage.observe(this) { tvTip.text = it }
    }

    private fun showSent(sent: List<SendGiftBean>) {
        // An empty send changes nothing and triggers no reloads.
        if (sent.isEmpty()) return
        tvTip.text = ""
        tvGiftMsg.text = sent.joinToString("\n") {
            getString(R.string.room_sent, it.receiveName ?: anchorName, it.grabsBean?.grab_name, it.giftNub)
        }
        // The balance comes from the first entry only.
        sent[0].dataBean?.remainCoins?.let { gifts.setGoldCoins(it) }
        // number_remain comes only when the backpack paid: its counts changed
        if (sent[0].dataBean?.number_remain != null) gifts.refreshGift()
        // Sending changes the rank, the shell and the daily coin progress, so all three reload.
        viewModel.loadHotRank(auid)
        viewModel.loadDailyShell(auid)
        viewModel.loadDailyCoin(UserInfoManager.userId.toString())
        viewModel.reportTask("buygrab") // the task center's flag for sending gifts
        // Any maotai gift (tag type 4) in the batch reloads the pool and posts the send events.
        if (sent.any { it.grabsBean?.tag_type == 4 }) loadMaotai(true)
    }

    /** Free gifts and mysterious gifts take their own routes; any other goes to the anchor. */
    override fun onSendGift(gift: GrabValueBean, num: Int) {
        // Every gift sent here goes to the anchor alone.
        val members = arrayListOf(GiftMemberBean(auid, anchorName))
        // Free gifts need a numeric id for toInt, else it throws.
        when (gift.category) {
            "free" -> viewModel.sendFreeGift(auid, gift.id.toInt())
            "mystery" -> viewModel.sendMysteriousGiftWithCheck(auid, auid, gift.id, 1, false, num, anchorName, gift.webp ?: "",
                num, members, num.toString())
            else -> viewModel.sendGiftWithAgeCheck(auid, anchorName, auid, gift, false, num, 1, 1, members, "0")
        }
    }

    override fun onSendBackpack(prop: PackbackPropModel, num: Int) {
        // Nothing is sent when the wrapped gift or its id is missing, or when the count is 0 or
        // less.
        val grab = prop.rucksackGrab?.takeIf { it.grab_id != null && num > 0 } ?: return
        // The backpack gift is copied into a GrabValueBean, so it takes the same routes as a gift
        // from the panel; a non-numeric tag type becomes 0.
        onSendGift(GrabValueBean().apply {
            id = grab.grab_id
            grab_name = grab.grab_name
            img = grab.img
            cid = grab.cid
            camp = grab.camp
            tag_type = grab.tag_type.toIntOrNull() ?: 0
        }, num)
    }

    override fun onDestroy() {
        // Unregistering first stops events from reaching the screen while it tears down. The panel
        // and the room's socket are released before the base class finishes.
        EventBus.getDefault().unregister(this)
        gifts.release()
        SocketIOUtilsNew.getInstance().disconnect()
        super.onDestroy()
    }
}
