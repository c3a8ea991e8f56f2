package com.briterio.identityprovider

import android.app.Activity
import android.content.Context

import com.briterio.intake.IntakeStep

/**
 * These are used to provide the identity to the application via an authentication provider.
 */
abstract class IdentityProvider {

    /**
     * The title of this identity provider.
     */
    abstract val title: String

    /**
     * Text that describes this provider, set alongside the title.
     */
    abstract val description: String

    /**
     * The priority of this identity provider.
     */
    abstract fun getPriority(): Int

    /**
     * Whether or not to show this identity provider in the settings.
     */
    abstract val showInSettings: Boolean

    /**
     * Whether the user is authenticated with this identity provider.
     */
    abstract val authenticated: Boolean

    /**
     * Authenticates to the provided identity provider so the user can be used throughout the app as an identity.
     * @param callback Should be invoked after finishing with a boolean to indicate if the authentication happened or not.
     */
    abstract fun authenticate(activity: Activity, callback: ((success: Boolean) -> Unit))

    /**
     * Logouts from the current identity provider.
     */
    abstract fun unauthenticate()

    /**
     * Initializes the identity provider, can be used to set listeners required for the identity provider.
     */
    open fun initialize(context: Context) {
        // no-op
    }

    /**
     * Provide a set of intake steps so the authentication can be setup into the onboarding flow of the app.
     */
    open fun getIntakeSteps(context: Context): List<IntakeStep> {
        // An empty list adds no onboarding pages, so providers that don't override this are left
        // out of the intake.
        return emptyList()
    }

}
