/*
 * Holds small UI helpers: a null guard that pairs two values, a debounce for TextView edits built
 * on CountDownTimer, and a bitmap resize that fits an image centred into a square canvas.
 */
package com.mirefen.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Returns null if either value is null, so callers can test both at once and then destructure the
 * pair.
 */
fun <A, B> guard(a: A?, b: B?): Pair<A, B>? {
    return if (a != null && b != null) {
        Pair(a, b)
    } else {
        null
    }
}

/**
 * A single 500 ms countdown whose onTick does nothing, so the callback fires only once, from
 * onFinish.
 */
class DelayedTextTimer(
    private val afterTextChanged: (String) -> Unit,
    private val editable: Editable?)
    : CountDownTimer(500, 500)
{
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        // Reads the text when the timer finishes, not when it was edited; a null editable becomes
        // the string "null".
        afterTextChanged.invoke(editable.toString())
    }
}

fun TextView.afterTextChangedDelayed(afterTextChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        var timer: CountDownTimer? = null

        // Each edit cancels the pending timer and starts a new one, so the callback runs only
        // after typing pauses for 500 ms.
        override fun afterTextChanged(editable: Editable?) {
            if (timer != null) {
                timer?.cancel()
            }

            val newTimer = DelayedTextTimer(afterTextChanged, editable)
            timer = newTimer
            newTimer.start()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    })
}

fun Bitmap.scale(targetSize: Int, backgroundColor: Int = Color.TRANSPARENT): Bitmap {
    val targetBitmap = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(targetBitmap)

    val paint = Paint()
    paint.style = Paint.Style.FILL
    paint.color = backgroundColor
    canvas.drawPaint(paint)

    // Scales by the longer side; for example 200x100 into 50 gives ratio 0.25, size 50x25, and
    // offsets 0 and 12 because the division is on integers.
    val ratio = targetSize.toFloat() / max(this.width, this.height).toFloat()

    val width = (this.width * ratio).roundToInt()
    val height = (this.height * ratio).roundToInt()

    val bitmap = Bitmap.createScaledBitmap(this, width, height, true)
    canvas.drawBitmap(bitmap, ((targetSize - width) / 2).toFloat(), ((targetSize - height) / 2).toFloat(), null)

    // The receiver bitmap is recycled, so callers must not use it after this call.
    recycle()
    return targetBitmap
}
