/*
 * Shows a splash screen for three seconds, then opens either the intake screen or the app's home
 * activity, passing along the launch intent's data and extras. While the activity is started, it
 * listens for edition updates and tries to swap in a branded splash image. That image comes from
 * the current edition or, failing that, its parent edition. A successful image load restarts the
 * countdown, so the branded image stays up for the full interval. onStart and onStop pair the
 * subscription and the timer, so neither runs while the activity is stopped.
 */
package com.briterio.splash

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle

import co.selrania.android.application.util.ScreenUtils

import com.briterio.R
import com.briterio.base.CoreApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreActivity
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.intake.view.IntakeActivity
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class SplashActivity : CoreActivity() {

    /**
     * Set once Picasso reports a successful load; after that, edition updates no longer reload the
     * image.
     */
    private var brandedSplashShown = false

    private val dataProvider: EditionDataProvider by lazy { DataProviders.from(this).get(EditionDataProvider::class.java) }

    /**
     * Navigation happens only in onFinish; ticks carry no work.
     */
    private val timer = object: CountDownTimer(3000, 3000) {
        override fun onTick(millisUntilFinished: Long) {
            // ignore
        }

        override fun onFinish() {
            startNextActivity()
        }
    }

    private val editionUpdateReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (!brandedSplashShown) {
                loadBrandedSplashImage()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity)
        // This first attempt uses whatever edition the provider holds at creation; later attempts
        // come from the update receiver.
        loadBrandedSplashImage()
    }

    override fun onStart() {
        super.onStart()

        dataProvider.subscribe(editionUpdateReceiver)
        timer.start()
    }

    override fun onStop() {
        super.onStop()

        dataProvider.unsubscribe(editionUpdateReceiver)
        timer.cancel()
    }

    private fun loadBrandedSplashImage() {
        // The edition's own splash image wins; the parent edition's is used only when the edition,
        // its branding or its splash image is null. The URL is requested for the screen width in
        // pixels.
        val splashImageUrl = DataProviders.from(this)
                .get(EditionDataProvider::class.java)
                ?.let { it.edition?.branding?.splash_image ?: it.parentEdition?.branding?.splash_image }
                ?.getUrl(this, ScreenUtils.getWidthPx(this))
        if (!splashImageUrl.isNullOrBlank()) {
            showBrandedSplashScreen(splashImageUrl!!)
        }
    }

    private fun showBrandedSplashScreen(imageUrl: String) {
        val imageView = findViewById<AppCompatImageView>(R.id.imgSplash)
        imageView?.let {
            Picasso.with(this).load(imageUrl).into(it, object: Callback {
                override fun onSuccess() {
                    brandedSplashShown = true
                    // Restarting gives the branded image a full three seconds on screen instead of
                    // whatever remained of the first countdown. A stopped splash waits for onStart.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        restart(timer)
                    }
                }

                override fun onError() {
                    // Do nothing
                }
            })
        }
    }

    private fun startNextActivity() {

        var intent: Intent

        if (IntakeActivity.shouldShowIntake(this)) {
            intent = Intent(this, IntakeActivity::class.java)

        } else {
            val app = CoreApp.from(this)
            intent = Intent(this, app.homeActivityClass)
        }
        // Copying the launch URI and extras lets a deep link survive the hop to the next screen.
        intent.data = this.getIntent().data
        intent.putExtras(getIntent())
        startActivity(intent)
        // Finishing keeps the splash out of the back stack, so Back from the next screen does not
        // return here.
        finish()
    }

    /**
     * Cancel comes first so the running countdown is dropped and a fresh full-length one begins.
     */
    private fun restart(countDownTimer: CountDownTimer) {
        countDownTimer.cancel()
        countDownTimer.start()
    }

}
