/*
 * Shows a web page in a dialog pinned to the bottom, and runs an optional callback when the dialog
 * is dismissed. The model has to be set before init() runs, because init loads the page from it;
 * if no model is set, the default WebTransportModel is used.
 */
package web

import android.content.DialogInterface
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.talbevia.live.R

/** A web page in a bottom dialog (with the room's auid when given); the callback runs when it closes. */
class WebDialogFragment : BaseDialogFragment() {
    private var model = WebTransportModel()
    private var callback: (() -> Unit)? = null

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    fun setTransportModel(model: WebTransportModel) {
        this.model = model
    }

    fun setModel(model: WebTransportModel) = setTransportModel(model)

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    override fun getViewLayoutId() = R.layout.dialog_web

    override fun init() {
        requireView().findViewById<WebView>(R.id.webView).run {
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            loadUrl(if (model.auid.isEmpty()) model.url
                else Uri.parse(model.url).buildUpon().appendQueryParameter("auid", model.auid).toString())
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.invoke()
    }

    companion object {
        @JvmStatic
        fun newInstance() = WebDialogFragment()
    }
}
