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
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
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
    companion object {
        /** The anchor of the room on screen. */
        @JvmField
        var auid = ""
    }

    private val gifts = GiftProviderImpl()
    private var liveModel = LiveModel()
    private var entenModel: EntenModel? = null
    private var roomList: List<LiveModel> = emptyList()
    private var anchorName = ""

    override fun requestLayoutId(): Int = R.layout.activity_viewer_live_room

    override fun isToolBarEnable(): Boolean = false

    override fun setViewData(savedInstanceState: Bundle?) {
        @Suppress("UNCHECKED_CAST")
        roomList = intent.getSerializableExtra("ROOM_LIST") as? List<LiveModel> ?: emptyList()
        ReposityManager.get().obtainReposity(UserReposity::class.java)
            .liveListStatistics(UserInfoManager.userId, "2", intent.getStringExtra("fromType") ?: "rm").subscribe({}, {})
        enter(intent.getParcelableExtra("liveModel") ?: LiveModel(), intent.getSerializableExtra("entenModel") as? EntenModel)
        supportFragmentManager.beginTransaction().add(R.id.flGift, gifts.requestGiftFragment(UserInfoManager.userId.toString(),
            auid, auid, entenModel?.channel ?: "", auid, false, false, this, this, ConstantCacha.GIFT_TYPE, false, "", 0, 0, 0)).commitNow()
        tvGift.setOnClickListener { flGift.visibility = if (flGift.visibility == View.VISIBLE) View.GONE else View.VISIBLE }
        tvNextRoom.setOnClickListener { nextRoom() }
        if (intent.getBooleanExtra("inFromFirstCharge", false)) flGift.visibility = View.VISIBLE
        tvRace.setOnClickListener { LucyRaceDialog().show(supportFragmentManager) }
        tvLinkMic.setOnClickListener { linkMic() }
        tvMaotai.setOnClickListener { MaoTaiDialog().show(supportFragmentManager) }
        tvWinMaotai.setOnClickListener { WinMaotaiDialog(auid).show(supportFragmentManager) }
        tvTask.setOnClickListener { DailyTaskNewDialog().show(supportFragmentManager) }
        tvFanGroup.setOnClickListener { RealLoveDialog(auid).show(supportFragmentManager) }
        tvPingan.setOnClickListener { room().drawPingan(UserInfoManager.userId).subscribe({ showPingan(it) }, { tvTip.text = it.message }) }
        EventBus.getDefault().register(this)
    }

    private fun room() = ReposityManager.get().obtainReposity(RoomReposity::class.java)

    /** A tap on a member opens their page; the link button asks to link (or unlinks) and shows what follows. */
    private fun linkMic() {
        val dialog = LinkMicroPhoneDialog(liveModel.host?.avatar ?: "", auid)
        dialog.onMemberClickListener = {
            PRouter.navigate(this, ARouter.getInstance().build("/userCenter/userPersonData").withInt("uid", it.toInt()))
        }
        dialog.onLinkStatusListener = { linked ->
            room().requestLinkMic(UserInfoManager.userId, auid)
                .subscribe({ if (linked) dialog.updateMembers(it, true) else dialog.showWaitingForHost() }, { tvTip.text = it.message })
        }
        dialog.show(supportFragmentManager)
    }

    /** The ping-an result plays over the room until its close is tapped. */
    private fun showPingan(result: PinganResultBean) {
        val ani = PinganAniDialogFragment.newInstance(result)
        ani.registerCallback(object : PinganAniDialogFragment.PinganAniCallback {
            override fun onClose() {
                supportFragmentManager.beginTransaction().remove(ani).commit()
            }
        })
        supportFragmentManager.beginTransaction().add(android.R.id.content, ani, "PinganAni").commit()
    }

    /** The maotai pool's join picks the maotai gift in the panel. */
    @Subscribe
    fun onEvent(event: MessageEvent) {
        if (event.message != "MAOTAI_SELECT_GIFT") return
        flGift.visibility = View.VISIBLE
        gifts.selectMaotai()
    }

    private fun enter(live: LiveModel, enten: EntenModel?) {
        liveModel = live
        entenModel = enten
        auid = live.host?.uid ?: enten?.hostUid ?: ""
        anchorName = live.host?.nickname ?: ""
        tvGiftMsg.text = ""
        tvTip.text = ""
        viewModel.loadRoomInfo(auid)
        viewModel.loadRoomMembers(auid)
        viewModel.loadHotRank(auid)
        viewModel.loadAnnouncements(auid)
        viewModel.loadBanners(auid)
        viewModel.loadGrabPattern()
        gifts.resetData(auid, enten?.channel ?: "", auid, "", "")
    }

    /** The room "next" failed to enter last, so the next tap goes on past it. */
    private var failedRoomId: String? = null

    private fun nextRoom() {
        val rooms = roomList.filter { it.host != null && it.nativeAd == null }
        val from = failedRoomId ?: liveModel.avRoomId
        val next = rooms.getOrNull((rooms.indexOfFirst { it.avRoomId == from } + 1) % rooms.size.coerceAtLeast(1)) ?: return
        ReposityManager.get().obtainReposity(LiveReposity::class.java)
            .getEntenModel(next.host!!.uid, next.avRoomId, "", UserInfoManager.userId)
            .subscribe({ failedRoomId = null; enter(next, it) }, { failedRoomId = next.avRoomId; tvTip.text = it.message })
    }

    override fun observeLiveData() {
        viewModel.roomInfo.observe(this) {
            anchorName = it.nickname ?: anchorName
            tvRoomTitle.text = getString(R.string.room_title, it.title, anchorName, it.online)
            gifts.setGoldCoins(auid, anchorName, 0)
            if (!it.socket.isNullOrEmpty()) SocketIOUtilsNew.getInstance().connect(it.socket!!)
        }
        viewModel.roomMembers.observe(this) { members ->
            members?.data?.let { list -> tvMembers.text = getString(R.string.room_members, list.joinToString("、") { it.nickname ?: "" }) }
        }
        viewModel.hotRank.observe(this) { rank ->
            tvRank.text = getString(R.string.room_rank, rank.data?.list.orEmpty().joinToString("、") { "${it.nickname} ${it.coin}" })
        }
        viewModel.announcements.observe(this) { tvAnnounce.text = it.joinToString("\n") }
        viewModel.banners.observe(this) { banners -> tvBanner.text = banners.joinToString("、") { it.title ?: "" } }
        viewModel.giftType.observe(this) { ConstantCacha.GIFT_TYPE = it }
        viewModel.sendGiftList.observe(this) { showSent(it.orEmpty()) }
        viewModel.sendGift.observe(this) { showSent(listOf(it)) }
        viewModel.balanceMessage.observe(this) { tvTip.text = it }
    }

    private fun showSent(sent: List<SendGiftBean>) {
        if (sent.isEmpty()) return
        tvTip.text = ""
        tvGiftMsg.text = sent.joinToString("\n") {
            getString(R.string.room_sent, it.receiveName ?: anchorName, it.grabsBean?.grab_name, it.giftNub)
        }
        sent[0].dataBean?.remainCoins?.let { gifts.setGoldCoins(it) }
        // number_remain comes only when the backpack paid: its counts changed
        if (sent[0].dataBean?.number_remain != null) gifts.refreshGift()
        viewModel.loadHotRank(auid)
    }

    /** Free gifts and mysterious gifts take their own routes; any other goes to the anchor. */
    override fun onSendGift(gift: GrabValueBean, num: Int) {
        val members = arrayListOf(GiftMemberBean(auid, anchorName))
        when (gift.category) {
            "free" -> viewModel.sendFreeGift2(auid, gift.id.toInt())
            "mystery" -> viewModel.sendMysteriousGiftWithCheck(auid, auid, gift.id, 1, false, num, anchorName, gift.webp ?: "",
                num, members, num.toString())
            else -> viewModel.sendGiftWithAgeCheck(auid, anchorName, auid, gift, false, num, 1, 1, members, "0")
        }
    }

    override fun onSendBackpack(prop: PackbackPropModel, num: Int) {
        val grab = prop.rucksackGrab?.takeIf { it.grab_id != null && num > 0 } ?: return
        onSendGift(GrabValueBean().apply {
            id = grab.grab_id
            grab_name = grab.grab_name
            img = grab.img
            cid = grab.cid
            camp = grab.camp
        }, num)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        gifts.release()
        SocketIOUtilsNew.getInstance().disconnect()
        super.onDestroy()
    }
}
