// Stand-in for the stateful layout library (not served here): shows its content child, a spinner,
// or a message with a retry button.
package com.gturedi.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class StatefulLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val progress = ProgressBar(context)
    private val message = TextView(context)
    private val retry = Button(context).apply { text = "Retry" }
    private val offline = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(message)
        addView(retry)
    }
    private lateinit var content: View

    override fun onFinishInflate() {
        super.onFinishInflate()
        content = getChildAt(0)
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        addView(offline)
        showContent()
    }

    private fun show(view: View) {
        for (child in listOf(content, progress, offline)) child.visibility = if (child == view) View.VISIBLE else View.GONE
    }

    fun showLoading() = show(progress)

    fun showContent() = show(content)

    fun showOffline(text: String, retryListener: View.OnClickListener) {
        message.text = text
        retry.setOnClickListener(retryListener)
        show(offline)
    }
}
