/*
 * Shows a topic's content as the screen title and, with a "#" in front, as a padded text view,
 * taken from the extra that start() sets.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galmeto.base.bean.TopicBean

/** A topic's page: its name. */
class TopicDetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("content")
        setContentView(TextView(this).apply {
            // The padding is in raw pixels.
            setPadding(32, 32, 32, 32)
            // Without the extra, the text reads "#null".
            text = "#" + intent.getStringExtra("content")
        })
    }

    companion object {
        fun start(context: Context, topic: TopicBean) {
            context.startActivity(Intent(context, TopicDetailsActivity::class.java).putExtra("content", topic.content))
        }
    }
}
