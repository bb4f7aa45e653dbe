/*
 * Runs the app from its launcher intent against a local server and walks it like a user, printing
 * each distinct screen and saving a picture of it. start loops for at most 40 steps. Each step
 * lets the main looper settle and describes the current activity, then does one thing: launches
 * the activity the app just started, hands a result back to the screen that asked for it, or
 * applies the next entry of start.taps. Screens that started another for a result are stacked in
 * callers, so results return last in, first out. describe, draw and the tap lookup all walk the
 * same roots: shown dialog windows first, then the activity's own decor view.
 */
package com.talbevia.live

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.talbevia.live.activity.splash.SplashActivity
import com.talbevia.server.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/**
 * The app's start (README): the server replacement on 127.0.0.1, then the app from its launcher
 * intent under Robolectric. Each screen it reaches is printed (and drawn to target/screens).
 * -Dstart.taps=id1,id2#1 taps views by id name, in order, as a user would (#n: the n-th view with that id, from 0);
 * id=text types text into a field; a name that is no id taps the shown text that reads it (a tab).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Numbers the saved pictures in order, so the files sort by the order in which screens
     * appeared.
     */
    private var shot = 0

    @Test
    fun start() {
        val server = StubServer.start(0)
        // Set before the splash activity is built, so the app reads the local server's address as
        // its host.
        System.setProperty("env.HOST_CONFIG", server.baseUrl())
        println("server replacement on ${server.baseUrl()}")
        // An unset property yields one blank entry, which the filter drops, leaving no taps.
        val taps = System.getProperty("start.taps", "").split(",").filter { it.isNotBlank() }.toMutableList()
        var controller: ActivityController<out Activity> = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        var activity: Activity = controller.get()
        var last = ""
        // Screens that started another for a result, each paired with the intent it started; the
        // last one pushed is the first to receive a result.
        val callers = mutableListOf<Pair<ActivityController<out Activity>, Intent>>()
        // A fixed bound keeps a screen that keeps starting others from looping forever.
        for (step in 0 until 40) {
            settle()
            val screen = describe(activity)
            // The description doubles as the change check: a screen is printed and drawn only when
            // its text differs from the last one printed.
            if (screen != last) {
                println(screen)
                draw(activity)
                last = screen
            }
            // Reading nextStartedActivity consumes it, so each start is followed once.
            val next = shadowOf(app).nextStartedActivity
            if (next != null) {
                val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                // a finished screen goes away, as the system would destroy it
                if (activity.isFinishing) controller.pause().stop().destroy()
                else shadowOf(activity).nextStartedActivityForResult?.let { callers.add(controller to it.intent) }
                controller = Robolectric.buildActivity(cls, next).setup()
                activity = controller.get()
            } else if (activity.isFinishing && callers.isNotEmpty()) {
                // a screen started for a result hands it back to its caller
                val (caller, request) = callers.removeAt(callers.size - 1)
                shadowOf(caller.get()).receiveResult(request, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
                controller.pause().stop().destroy()
                controller = caller
                activity = caller.get()
            } else if (taps.isNotEmpty()) {
                // An entry such as etWish=hello splits into the name etWish and the text hello. A
                // plain name gives null text and means a tap.
                val (name, text) = taps.removeAt(0).split("=", limit = 2).let { it[0] to it.getOrNull(1) }
                val label = name.substringBefore("#")
                // getIdentifier returns 0 when no id has that name, which switches matching to a
                // TextView's shown text.
                val id = app.resources.getIdentifier(label, "id", app.packageName)
                // The part after # picks among the matches and defaults to 0: btn#1 takes the
                // second shown view with id btn, with dialogs searched before the activity. An
                // index past the last match gives null.
                val view = roots(activity).flatMap { shownMatching(it) { v -> if (id != 0) v.id == id else (v as? TextView)?.text?.toString() == label } }.getOrNull(name.substringAfter("#", "0").toInt())
                println((if (text == null) "tap" else "type") + " $name: " + if (view == null) "not on screen" else "ok")
                // as a touch would, the tap lands on the nearest clickable view (a tile for its cover)
                if (text != null) (view as? TextView)?.text = text
                else view?.let { v -> generateSequence(v) { it.parent as? View }.firstOrNull { it.isClickable } ?: v }?.performClick()
            } else if (step > 3) {
                // With nothing started, returned or left to tap, the run ends, but never in the
                // first four steps; this gives delayed starts, such as a splash screen's, time to
                // fire.
                break
            }
        }
        server.stop()
    }

    private fun settle() {
        // Ten rounds advance 3 s of looper time; the real 50 ms sleeps let network answers
        // arriving on other threads reach the looper between rounds.
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            Thread.sleep(50)
        }
    }

    /**
     * Only dialog fragments whose dialog is showing count, searched through child fragment
     * managers too.
     */
    private fun dialogs(activity: Activity): List<DialogFragment> =
        (activity as? FragmentActivity)?.supportFragmentManager?.let { all(it.fragments) }
            ?.filterIsInstance<DialogFragment>()?.filter { it.dialog?.isShowing == true } ?: emptyList()

    /**
     * Depth-first, with each fragment placed before its children.
     */
    private fun all(list: List<Fragment>): List<Fragment> =
        list.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }

    /**
     * Dialog windows come in reverse of fragment order and before the activity's decor view, so
     * their views are matched and described first.
     */
    private fun roots(activity: Activity): List<View> =
        dialogs(activity).mapNotNull { it.dialog?.window?.decorView }.reversed() + activity.window.decorView

    /**
     * Pre-order: a matching shown view comes before any matches among its children, and the whole
     * tree is searched because isShown filters hidden views.
     */
    private fun shownMatching(view: View, matches: (View) -> Boolean): List<View> = listOfNotNull(view.takeIf { matches(it) && it.isShown }) +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shownMatching(g.getChildAt(it), matches) } } ?: emptyList())

    private fun describe(activity: Activity): String {
        val out = StringBuilder("== screen: ${activity.javaClass.name}" + if (activity.isFinishing) " (finishing)" else "")
        activity.title?.let { out.append("\n   title: $it") }
        (activity as? FragmentActivity)?.supportFragmentManager?.let { fm ->
            all(fm.fragments).filter { it.isVisible }.forEach { out.append("\n   fragment: ${it.javaClass.simpleName}") }
        }
        dialogs(activity).forEach { out.append("\n   dialog: ${it.javaClass.simpleName}") }
        roots(activity).forEach { texts(it, out) }
        return out.toString()
    }

    private fun texts(view: View, out: StringBuilder) {
        // isShown is false for any view under a hidden parent, so a hidden subtree adds no text.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out.append("\n   text: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    private fun draw(activity: Activity) {
        // Any drawing failure is printed, and the walk goes on.
        runCatching {
            val root = activity.window.decorView
            // A view not yet laid out has width or height 0, and Bitmap.createBitmap rejects zero
            // sizes, so each side is at least 1.
            val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            dialogs(activity).forEach { d -> d.dialog?.window?.decorView?.let { v ->
                val c = Canvas(bitmap)
                // Dialog windows are drawn centred over the activity's picture.
                c.translate((root.width - v.width) / 2f, (root.height - v.height) / 2f)
                v.draw(c)
            } }
            val file = File("target/screens/${++shot}-${activity.javaClass.simpleName}.png")
            file.parentFile.mkdirs()
            // PNG is lossless, so the quality value 100 is ignored.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   drawn: $file")
        }.onFailure { println("   (not drawn: ${it.message})") }
    }
}
