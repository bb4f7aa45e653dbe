/*
 * Robolectric tests for RoomFragmentViewModel, which loads room data into LiveData and sends gifts
 * through the server or, when GIFT_TYPE is 1, through the socket. Each test starts signed in as
 * 100001 with showUnderAge on and GIFT_TYPE at 0. It then waits for a LiveData to fill and
 * compares that value and the first server user's coin balance.
 */
package com.galmeto.live.room

import com.galmeto.base.bean.GiftMemberBean
import com.galmeto.base.bean.GrabValueBean
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.widget.SocketIOUtilsNew
import com.talbevia.live.RoboTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class RoomFragmentViewModelTest : RoboTest() {
    private lateinit var vm: RoomFragmentViewModel
    /**
     * Two receivers: the room host first, then another member. This decides sendToLiver for each
     * bean.
     */
    private val members = arrayListOf(GiftMemberBean("100002", "Mia"), GiftMemberBean("100003", "小雨"))
    private val beer = GrabValueBean().apply { id = "2"; grab_name = "啤酒" }

    @Before
    fun signIn() {
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = 100001; token = "tok100001" })
        EnvironmentConfig.showUnderAge = true
        ConstantCacha.GIFT_TYPE = 0
        vm = RoomFragmentViewModel(app, null)
    }

    private fun coin() = server.state.domain("users").getAsJsonArray("users")[0].asJsonObject["coin"].asString

    private fun send(to: ArrayList<GiftMemberBean>, gift: GrabValueBean = beer) =
        vm.sendGiftWithAgeCheck("100002", "Mia", "100002", gift, false, 1, 1, 1, to, "0")

    @Test
    fun loadersBringTheServerState() {
        vm.loadFamilyList("f1")
        vm.loadRoomMembers("100002")
        vm.reportTask("d3")
        waitUntil { vm.familyList.value != null && vm.roomMembers.value != null && vm.taskReportResult.value != null }
        assertEquals(listOf("900001", "900002", "900005"), vm.familyList.value!!.data.map { it.avRoomId })
        assertEquals(listOf("Lina", "小雨"), vm.roomMembers.value!!.data.map { it.nickname })
        assertEquals(10L, vm.roomMembers.value!!.frequence) // the server's 0

        val family = vm.familyList.value
        vm.loadFamilyList("nobody") // "data empty": the list stays
        vm.loadRoomMembersPage("100002", "2")
        vm.grabGift("r1")
        vm.loadTaskCenter()
        waitUntil { vm.roomMembers.value!!.data.size == 2 && vm.newGift.value != null && vm.taskCount.value != null }
        assertEquals(family, vm.familyList.value)
        assertEquals(5, vm.taskCount.value) // four were ready in the seed
        assertEquals(1, vm.newGift.value!!.remain)

        vm.loadRoomMembersPage("100002", "x") // a failed page posts null
        waitUntil { vm.roomMembers.value == null }
    }

    @Test
    fun sendingGivesOneBeanPerReceiverAndSpendsTheBalance() {
        send(members)
        waitUntil { vm.sendGiftList.value != null }
        val sent = vm.sendGiftList.value!!
        assertEquals(listOf("Mia", "小雨"), sent.map { it.receiveName })
        // Only the bean for the host has sendToLiver set.
        assertEquals(listOf(true, false), sent.map { it.sendToLiver })
        assertEquals(listOf("100002", "100002"), sent.map { it.currentRoomId })
        // One beer to two receivers takes 100 from the starting 1000, 50 per receiver.
        assertEquals("900", coin())

        send(arrayListOf(GiftMemberBean("100002", "Mia")), GrabValueBean().apply { id = "5" })
        waitUntil { vm.balanceMessage.value != null }
        // Gift 5 is refused with the balance message, and nothing is taken from the 900.
        assertEquals("余额不足请充值", vm.balanceMessage.value)
        assertEquals("900", coin())
    }

    @Test
    fun aMinorIsRefused() {
        server.state.domain("users").getAsJsonArray("users")[0].asJsonObject.addProperty("minor", true)
        send(members)
        vm.sendMysteriousGiftWithCheck("100002", "100002", "8", 1, false, 1, "Mia", "", 1, members, "1")
        // A refusal posts nothing, so the test runs 30 rounds of 10 ms scheduler and real time
        // instead of waiting for a value.
        repeat(30) { advance(10); Thread.sleep(10) }
        assertNull(vm.sendGiftList.value)
        assertEquals("1000", coin())
    }

    @Test
    fun socketRouteWhenTheSocketIsAuthed() {
        ConstantCacha.GIFT_TYPE = 1
        vm.loadRoomInfo("100002")
        waitUntil { vm.roomInfo.value != null }
        // Connects to the socket address given in the room info; the send is made only after auth,
        // so it goes by the socket route.
        SocketIOUtilsNew.getInstance().connect(vm.roomInfo.value!!.socket!!)
        try {
            waitUntil("authed") { SocketIOUtilsNew.getInstance().getAuthed() }
            send(members)
            waitUntil { vm.sendGiftList.value != null }
            assertEquals(listOf("Mia", "小雨"), vm.sendGiftList.value!!.map { it.receiveName })
            assertEquals("900", coin())
        } finally {
            // Disconnecting in finally keeps the shared socket instance from carrying over into
            // later tests.
            SocketIOUtilsNew.getInstance().disconnect()
        }
    }

    @Test
    fun mysteriousAndFreeGifts() {
        vm.sendMysteriousGiftWithCheck("100002", "100002", "8", 1, false, 1, "Mia", "", 1, members, "1")
        vm.sendFreeGift("100002", 101)
        waitUntil { vm.sendGiftList.value != null && vm.sendGift.value != null }
        assertEquals(listOf("跑车" to "Mia", "啤酒" to "小雨"), vm.sendGiftList.value!!.map { it.grabsBean!!.grab_name to it.receiveName })
        assertEquals("小心心", vm.sendGift.value!!.grabsBean!!.grab_name)
        // The two sends together take 200 from the 1000 balance.
        assertEquals("800", coin())

        vm.sendFreeGift("100002", 101)
        // A second free gift on the same day is refused with a toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "今日免费礼物已送完" }
    }
}
