// The launcher's screen commands: print the views of the top activity and its dialogs, click, type, render, host a control.
package launcher

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.io.FileOutputStream
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Whether a window made with this context is still up: it was made on a live activity, or on none. */
private fun live(context: Context): Boolean {
    var c = context
    while (c !is Activity && c is ContextWrapper) c = c.baseContext
    return c !is Activity || stack.any { it.activity === c && !c.isFinishing }
}

fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing && live(it.context) }

private fun popup(): PopupWindow? =
    shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing && live(it.contentView.context) }

/** The windows on screen, bottom first, each with a heading and its content view. */
fun windows(): List<Pair<String, View>> {
    val list = ArrayList<Pair<String, View>>()
    top()?.let { list += "screen ${it.javaClass.name}" to it.window.decorView.requireViewById<View>(android.R.id.content) }
    dialogs().forEach { d -> d.window?.let { list += "dialog ${d.javaClass.name}" to it.decorView.requireViewById<View>(android.R.id.content) } }
    popup()?.let { list += "popup ${it.javaClass.name}" to it.contentView }
    return list
}

fun printScreen() {
    val list = windows()
    if (list.isEmpty()) println("no activity")
    list.forEach { (heading, view) ->
        println(heading)
        printView(view, 1)
    }
}

private fun printView(v: View, depth: Int) {
    val line = StringBuilder("  ".repeat(depth)).append(v.javaClass.simpleName.ifEmpty { v.javaClass.name })
    idName(v)?.let { line.append(" #").append(it) }
    if (v is TextView && v.text.isNotEmpty()) line.append(" \"").append(v.text.toString().replace("\n", "\\n")).append('"')
    line.append(
        when (v.visibility) {
            View.VISIBLE -> " visible"
            View.INVISIBLE -> " invisible"
            else -> " gone"
        }
    )
    if (v is CompoundButton) line.append(if (v.isChecked) " checked" else " unchecked")
    println(line)
    if (v is ViewGroup) for (i in 0 until v.childCount) printView(v.getChildAt(i), depth + 1)
}

private fun idName(v: View): String? =
    if (v.id == View.NO_ID) null else try { v.resources.getResourceEntryName(v.id) } catch (e: Resources.NotFoundException) { null }

/** The view with that id name in the topmost window that has one, a shown one first. */
fun find(name: String): View {
    val found = ArrayList<View>()
    fun walk(v: View) {
        if (idName(v) == name) found += v
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    windows().asReversed().forEach { walk(it.second) }
    return found.firstOrNull { it.isShown } ?: found.firstOrNull() ?: error("no view #$name")
}

fun click(rest: String) {
    find(rest).performClick()
    follow()
    printScreen()
}

fun type(rest: String) {
    val w = words(rest, 2)
    val view = find(w[0]) as? TextView ?: error("#${w[0]} takes no text")
    view.requestFocus()
    view.text = w.getOrElse(1) { "" }
    follow()
    printScreen()
}

fun shot(rest: String) {
    val root = (top() ?: error("no activity")).window.decorView
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 1920)
    val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    val file = File(rest).let { if (it.isAbsolute) it else File(System.getProperty("launcher.cwd", "."), rest) }
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("wrote $file")
}

/** Hosts a View, an Adapter, a PopupWindow or a Dialog in a blank activity, as a caller's screen would. */
fun show(rest: String) {
    val app = RuntimeEnvironment.getApplication()
    val host = host(Robolectric.buildActivity(AppCompatActivity::class.java, Intent(app, AppCompatActivity::class.java)), -1)
    when (val control = if (isRef(rest)) ref(rest) else construct(cls(rest), emptyList())) {
        is View -> host.setContentView(control)
        is RecyclerView.Adapter<*> -> host.setContentView(RecyclerView(host).apply {
            layoutManager = LinearLayoutManager(host)
            adapter = control
        })
        is PopupWindow -> control.showAtLocation(host.window.decorView, Gravity.CENTER, 0, 0)
        is Dialog -> control.show()
        else -> error("cannot show ${control?.javaClass?.name}")
    }
    follow()
    printScreen()
}
