package com.briterio.base

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.briterio.base.view.CoreFragment
import com.briterio.intake.IntakeStep

/**
 * A feature module, found by reflection as the class "<module id>.Module" with a public no-argument
 * constructor. Every member has a default, so a module overrides only what it offers.
 */
interface IModule {

    /**
     * Called once from the application's onCreate.
     */
    fun onCreate(context: Context) {}

    /**
     * Called once, when the first screen of the process is created.
     */
    fun onCreateWithUi(context: Context) {}

    /**
     * Data handed to the module by the core, e.g. key "snsEndpoint".
     */
    fun handleData(context: Context, key: String, data: Map<String, String>) {}

    /**
     * Returns the fragment that shows the given link inside the main screen, or null when this
     * module does not show it.
     */
    fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? = null

    /**
     * Steps this module adds to the intake; none by default.
     */
    fun getIntakeSteps(context: Context): List<IntakeStep>? = null

    /**
     * Items this module adds to the settings screen; none by default.
     */
    fun getSettingItems(context: Context): List<SettingItem>? = null
}
