/*
 * Hosts a DynamicCommentFragment for the moment id from the intent, filling the whole content
 * area, and finishes when the fragment's close listener fires.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** The comments of a moment; with header, under the moment itself. */
class MomentCommentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // A missing id falls back to "0".
        val id = intent.getStringExtra("authid") ?: "0"
        supportFragmentManager.beginTransaction().replace(android.R.id.content, DynamicCommentFragment.newInstance(id, "1").apply {
            // Set on the new fragment before the transaction is committed; the header flag
            // defaults to false.
            isShowHeaderValue = intent.getBooleanExtra("header", false)
            headerText = id
            closeListener = { finish() }
        }).commit()
    }

    companion object {
        fun start(context: Context, momentId: String, header: Boolean) {
            context.startActivity(Intent(context, MomentCommentActivity::class.java).putExtra("authid", momentId).putExtra("header", header))
        }
    }
}
