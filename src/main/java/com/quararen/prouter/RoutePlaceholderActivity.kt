/*
 * Stands in for the screens outside this code (the phone login, the user centre pages): a route
 * with no screen here lands on this page, which shows the path and the extras it was opened with.
 */
package com.quararen.prouter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.Postcard

class RoutePlaceholderActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.getBundleExtra(EXTRAS)
        val lines = extras?.keySet()?.sorted()?.joinToString("\n") { "$it = ${extras.get(it)}" } ?: ""
        title = intent.getStringExtra(PATH)
        setContentView(TextView(this).apply {
            setPadding(32, 32, 32, 32)
            text = "${intent.getStringExtra(PATH)}\n$lines"
        })
    }

    companion object {
        const val PATH = "path"
        const val EXTRAS = "extras"

        fun start(context: Context, postcard: Postcard) {
            val intent = Intent(context, RoutePlaceholderActivity::class.java)
                .putExtra(PATH, postcard.path)
                .putExtra(EXTRAS, postcard.extras)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
