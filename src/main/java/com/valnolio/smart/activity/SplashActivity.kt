/*
 * Shows an animated logo and then, after 1.6 s, opens MainActivity. If the launch intent carried a
 * URI, PushSchemaActivity is stacked on top with that same data. An instance that is not the root
 * of its task finishes at once and starts nothing. The delayed start runs on a main-looper
 * Handler, and onDestroy clears it.
 */
package com.valnolio.smart.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.valnolio.smart.R

class SplashActivity : AppCompatActivity() {

    private lateinit var imageView: ImageView
    private val handler = Handler(Looper.getMainLooper())


    override fun onCreate(savedInstanceState: Bundle?) {
        val decorView = window.decorView
        // 设置一个 OnApplyWindowInsetsListener 来处理窗口插入的变化
        decorView.setOnApplyWindowInsetsListener { v, insets ->
            val defaultInsets = v.onApplyWindowInsets(insets)
            // Replaces the top inset with 0 so the layout draws under the status bar, while
            // keeping the left, right and bottom insets.
            defaultInsets.replaceSystemWindowInsets(
                defaultInsets.systemWindowInsetLeft,
                0,
                defaultInsets.systemWindowInsetRight,
                defaultInsets.systemWindowInsetBottom
            )
        }
        ViewCompat.requestApplyInsets(decorView)

// 设置状态栏为透明
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)

        // The window listener and status-bar colour are set before super.onCreate.
        super.onCreate(savedInstanceState)
        // Not being task root means this splash was launched into a task that already has
        // activities, so it closes without the animation or the delayed start.
        if (!isTaskRoot) {
            finish()
            return
        }
        setContentView(R.layout.activity_splash)
        imageView = findViewById(R.id.imvLogo)

        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        alphaAnimation.duration = 600

        // Shrinks from 2.6x to normal size around the view's centre.
        val scaleAnimation = ScaleAnimation(2.6f, 1.0f, 2.6f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration =  500


        // With true, both animations share one interpolator. The fade (600 ms) runs 100 ms longer
        // than the scale (500 ms).
        val animations = AnimationSet(true)
        animations.addAnimation(alphaAnimation)
        animations.addAnimation(scaleAnimation)
        imageView.startAnimation(animations)

        Log.d("jimmy","main activity prepare")
        handler.postDelayed({
            val mainIntent = Intent(this, MainActivity::class.java)
            if (this.intent.data == null) {
                Log.d("jimmy","start main")
                startActivity(mainIntent)
            } else {
                Log.d("jimmy","start main and shcema")
                val schemaIntent = Intent(this, PushSchemaActivity::class.java)
                schemaIntent.data = this.intent.data
                // Both intents start as one back stack, main first, so closing PushSchemaActivity
                // returns to MainActivity.
                startActivities(arrayOf(mainIntent, schemaIntent))
            }
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            finish()
        }, 1600)
    }

    override fun onDestroy() {
        // A splash left before the delay ends starts nothing.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
