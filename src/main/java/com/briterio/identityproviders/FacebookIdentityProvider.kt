/*
 * Wraps the Facebook login as an identity provider. initialize resolves the user and Facebook
 * managers, registers this object as a login callback on the user manager and loads the title and
 * description strings. authenticate stores the caller's callback and opens the login screen, and
 * the user manager's callbacks below later report the result through that stored callback. Whether
 * the user counts as authenticated comes from whether the user manager's token exists, and logout
 * also goes through the user manager.
 */
package com.briterio.identityproviders

import android.app.Activity
import android.content.Context
import android.content.Intent

import co.selrania.android.utils.network.ConnectivityUtils

import com.briterio.base.model.provider.DataProviders
import com.briterio.facebookconnect.model.manager.FacebookManager
import com.briterio.facebookconnect.model.manager.UserManager
import com.briterio.facebookconnect.view.settings.FacebookLoginActivity
import com.briterio.identityProvider.facebook.R
import com.briterio.identityprovider.IdentityProvider

class FacebookIdentityProvider : IdentityProvider(), UserManager.LoginCallback {

    /**
     * These are lateinit and set only in initialize, so reading authenticated or calling
     * unauthenticate before initialize throws.
     */
    private lateinit var facebookManager: FacebookManager
    private lateinit var userManager: UserManager

    private lateinit var context: Context

    override lateinit var title: String
    override lateinit var description: String

    // region • Identity Provider ------------------------------------------------------------------------------------

    override fun initialize(context: Context) {
        super.initialize(context)

        // Keeps the application context rather than the one passed in, so unauthenticate has a
        // context without holding an activity.
        this.context = context.applicationContext
        this.userManager = DataProviders.from(context).get(UserManager::class.java)
        this.userManager.addLoginCallback(this)
        this.facebookManager = DataProviders.from(context).get(FacebookManager::class.java)

        this.title = context.getString(R.string.settings_social_item_facebook)
        this.description = context.getString(R.string.settings_social_item_facebook_description)
    }

    override fun getPriority(): Int {
        return 10
    }

    override val showInSettings: Boolean
        get() = true

    override val authenticated: Boolean
        get() = this.userManager.getToken().exists()

    /**
     * Replaced on each authenticate call, so only the latest caller hears the result; it stays set
     * after being invoked.
     */
    private var loginCallback: ((success: Boolean) -> Unit)? = null

    override fun authenticate(activity: Activity, callback: (success: Boolean) -> Unit) {
        this.loginCallback = callback
        // Without a network connection the login screen is not opened and the callback gets false
        // right away through onError.
        if (ConnectivityUtils.hasNetworkConnection(activity)) {
            activity.startActivity(Intent(activity, FacebookLoginActivity::class.java))
        } else {
            onError(null)
        }
    }

    override fun unauthenticate() {
        this.userManager.logout(this.context)
    }

    // endregion --------------------------------------------------------------------------------------------------------------------------------

    // region • Callbacks ---------------------------------------------------------------------------------------------------------------------

    override fun onBusy(busy: Boolean) {
        // no-op
    }

    /**
     * Reached through the registration in initialize; does nothing if authenticate was never
     * called.
     */
    override fun onComplete() {
        this.loginCallback?.invoke(true)
    }

    override fun onFacebookLoginError(t: Throwable?) {
        this.loginCallback?.invoke(false)
    }

    override fun onError(t: Throwable?) {
        this.loginCallback?.invoke(false)
    }

    // endregion --------------------------------------------------------------------------------------------------------------------------------

}
