/*
 * Centered, cancelable race menu dialog with no background dim, offering three buttons. The start
 * button opens PublishRaceDialog. The record button opens a web dialog for WebUrlConfig.BOOM_LIST
 * with the room's auid. The close button only dismisses. Each button that opens another dialog
 * shows it through parentFragmentManager first and then dismisses this one.
 */
package com.galmeto.live.room.dialog

import android.widget.ImageView
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.live.R
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import web.WebDialogFragment

class LucyRaceDialog : BaseDialogFragment() {
    var callback: (() -> Unit)? = null

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)

    }
    override fun onStart() {
        super.onStart()
        // dimAmount is changed on the attributes object and then assigned back to the window so
        // the change takes effect. This is done in onStart, when the dialog window exists.
        dialog!!.run {
            window!!.run {
                attributes.apply {
                    dimAmount = 0f
                }.also {
                    window!!.attributes = it
                }
            }
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.race_dialog
    }

    override fun init() {
        requireView().findViewById<ImageView>(R.id.ivStart).setOnClickListener {
            // Shown before dismiss so parentFragmentManager is read while this fragment is still
            // attached.
            PublishRaceDialog().show(parentFragmentManager)
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.ivRecord).setOnClickListener {
            var wv = WebTransportModel()
            wv.url = WebUrlConfig.BOOM_LIST
            // The anchor id is read from ViewerLiveRoomActivity rather than passed into this
            // dialog.
            wv.auid = ViewerLiveRoomActivity.auid
            WebDialogFragment.newInstance().apply {
                setTransportModel(wv)
            }.apply {
                show(this@LucyRaceDialog.parentFragmentManager)
            }
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    override fun createViewModelAndObserveLiveData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
