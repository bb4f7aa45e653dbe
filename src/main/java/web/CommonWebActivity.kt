package web

import android.content.Context
import com.galmeto.base.bean.WebTransportModel

/** The web page for in-app services such as the wallet. */
class CommonWebActivity : WebActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context?, model: WebTransportModel) = open(context, model, CommonWebActivity::class.java)
    }
}
