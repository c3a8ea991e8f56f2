package com.briterio.profile.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.briterio.identityprovider.IdentityProvider
import com.briterio.profile.R

/**
 * A settings row for one identity provider: its title, its description and a switch that logs in
 * when turned on and logs out when turned off. The switch always shows the provider's state.
 */
class IdentityProviderToggleLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var identityProvider: IdentityProvider? = null

    private val txtTitle get() = findViewById<TextView>(R.id.txt_identity_title)
    private val txtDescription get() = findViewById<TextView>(R.id.txt_identity_description)
    private val switch get() = findViewById<SwitchCompat>(R.id.switch_identity)

    fun configure(identityProvider: IdentityProvider) {
        this.identityProvider = identityProvider

        txtTitle.text = identityProvider.title
        txtDescription.text = identityProvider.description

        refreshState()
    }

    /**
     * Sets the switch to the provider's state without acting on it.
     */
    fun refreshState() {
        val provider = identityProvider ?: return

        switch.setOnCheckedChangeListener(null)
        switch.isChecked = provider.authenticated
        switch.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                provider.authenticate(context as Activity) { refreshState() }
            } else {
                provider.unauthenticate()
                refreshState()
            }
        }
    }
}
