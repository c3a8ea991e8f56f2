package kotlinx.android.synthetic.main.intake_activity

import android.app.Activity

import com.briterio.base.R
import com.briterio.intake.view.IntakeProgressIndicator
import com.briterio.intake.view.IntakeViewPager

/**
 * The views of layout intake_activity, as the synthetic accessors gave them.
 */
val Activity.viewpager: IntakeViewPager get() = findViewById<IntakeViewPager>(R.id.viewpager)!!
val Activity.progressIndicator: IntakeProgressIndicator get() = findViewById<IntakeProgressIndicator>(R.id.progressIndicator)!!
