package com.briterio.identityprovider

import android.annotation.SuppressLint
import android.content.Context

import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService

import com.briterio.base.CoreApp

import java.util.ArrayList

import kotlin.jvm.JvmStatic
import kotlin.reflect.KClass

class IdentityProviderManager constructor(context: Context) {

    companion object {

        /**
         * Initialization method for the IdentityProvider system.
         */
        @JvmStatic
        fun initialize(context: Context) {
            // The application context is kept because this instance lives in a static field for
            // the whole process.
            instance = IdentityProviderManager(context.applicationContext)
        }

        /**
         * Reading this before initialize() throws UninitializedPropertyAccessException.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: IdentityProviderManager

        @Suppress("UNCHECKED_CAST")
        fun <T : IdentityProvider> get(classType: KClass<T>): T? {
            // Matches the exact runtime class only, so subclasses don't match. Null when no loaded
            // provider has that class.
            return instance.identityProviders.firstOrNull { it::class == classType } as T?
        }

    }

    // -----------------------------------------------------------------------------------------------------------------
    // Properties
    // -----------------------------------------------------------------------------------------------------------------

    var identityProviders: MutableList<IdentityProvider> = ArrayList()

    // -----------------------------------------------------------------------------------------------------------------
    // Lifecycle
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Loads and initializes the identity providers configured in the app.
     */
    init {

        val coreApp = CoreApp.from(context)
        // Every provider is created before any is initialized. A name that fails to load is
        // skipped, and the rest still load.
        for (identityProviderClassName in coreApp.identityProviders) {

            // Try to initialize the identity provider class with the given name, if this fails, log the exception.
            try {

                // Configured names are resolved inside the identityproviders package, so they must
                // be simple class names with a public no-argument constructor.
                val identityProviderClass = Class.forName("com.briterio.identityproviders.$identityProviderClassName")
                identityProviders.add(identityProviderClass.newInstance() as IdentityProvider)

            } catch (exception: Exception) {
                // We failed to initialize the identity provider class, log an exception so we can inspect this
                ServiceProvider.get(CrashLoggingService::class.java).logException(exception)
            }

        }

        // Initialize all identity providers
        identityProviders.forEach { it.initialize(context) }

    }

}
