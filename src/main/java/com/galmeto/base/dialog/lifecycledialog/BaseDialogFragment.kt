/*
 * Base for the app's dialogs: a subclass names a layout and fills it in init. The fragment
 * inflates that layout, then calls init and createViewModelAndObserveLiveData, in that order, once
 * the view exists. In onStart it stretches the window to full width with content height, placed at
 * the bottom or centre by the gravity set through applyGravityStyle.
 */
package com.galmeto.base.dialog.lifecycledialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * A dialog built from a layout: at view creation it calls init, then
 * createViewModelAndObserveLiveData. Buttons report to mDefaultListener.
 */
abstract class BaseDialogFragment : DialogFragment() {
    var mDefaultListener: BaseDialogListener? = null
    private var gravity = GravityEnum.Center

    /**
     * Every method has an empty default, so a listener overrides only the answers it needs.
     */
    interface BaseDialogListener {
        fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {}
        fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {}
        fun onDismiss(dialog: DialogFragment, any: Any) {}
    }

    abstract fun getViewLayoutId(): Int

    abstract fun init()

    open fun createViewModelAndObserveLiveData() {}

    fun applyGravityStyle(gravityEnum: GravityEnum) {
        gravity = gravityEnum
    }

    fun applyCancelable(cancelable: Boolean) {
        isCancelable = cancelable
    }

    /**
     * Returns the dialog so this call can be chained before show.
     */
    fun setDefaultListener(listener: BaseDialogListener): BaseDialogFragment {
        mDefaultListener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getViewLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        createViewModelAndObserveLiveData()
    }

    override fun onStart() {
        super.onStart()
        // Runs at every start, after init, so a gravity chosen in init is already in place; any
        // value other than Bottom gives centre placement.
        dialog?.window?.run {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(if (gravity == GravityEnum.Bottom) Gravity.BOTTOM else Gravity.CENTER)
        }
    }

    fun show(fm: FragmentManager) {
        // The class's simple name becomes the fragment tag.
        show(fm, javaClass.simpleName)
    }
}
