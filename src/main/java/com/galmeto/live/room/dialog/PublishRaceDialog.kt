package com.galmeto.live.room.dialog

/** How a race is published from the room. */
class PublishRaceDialog : RoomTipDialog("发起比赛", "比赛发起后，直播间的观众可以送礼为选手助威")
