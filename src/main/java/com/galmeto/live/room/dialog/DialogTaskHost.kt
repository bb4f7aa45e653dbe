package com.galmeto.live.room.dialog

/** The guard task: what to do to complete it. */
class DialogTaskHost : RoomTipDialog("守护任务", "为主播开通守护即可完成此任务")
