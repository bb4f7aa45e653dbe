/*
 * Shows a web page in its own activity: open() packs a WebTransportModel into an intent under
 * MODEL, and onCreate reads it back, sets the title, records a statistic when burType is nonzero,
 * and loads model.url into a WebView with JavaScript on.
 */
package web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.bean.WebTransportModel

/** Shows a web page under its title. */
open class WebActivity : AppCompatActivity() {
    lateinit var model: WebTransportModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast fails when the extra is missing, so the activity has to be started through
        // open() or an intent that carries MODEL.
        model = intent.getSerializableExtra(MODEL) as WebTransportModel
        title = model.title
        if (model.burType != 0) BuryPointHelper.buryStatistic(model.burType)
        setContentView(WebView(this).apply {
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            loadUrl(model.url)
        })
    }

    companion object {
        const val MODEL = "webTransportModel"

        @JvmStatic
        fun start(context: Context?, model: WebTransportModel) = open(context, model, WebActivity::class.java)

        fun open(context: Context?, model: WebTransportModel, cls: Class<*>) {
            // A null context makes open() do nothing.
            context ?: return
            val intent = Intent(context, cls).putExtra(MODEL, model)
            // A context that is not an activity has no task to start in, so NEW_TASK is added.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
