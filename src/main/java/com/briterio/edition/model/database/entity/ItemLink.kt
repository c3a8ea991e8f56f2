/*
 * Describes where a menu link leads and carries it out. The nested Serializer turns an ItemLink
 * into JSON text and back through the shared Gson from Api, so the ORM can store it in one text
 * field. actionType maps the raw link_type string to an ActionType, and executeAction switches on
 * that value. Depending on the type, it opens a web view, a custom browser tab, another installed
 * app, or an in-app route through CoreApp. Exceptions thrown anywhere in executeAction are caught
 * inside it, so callers never see them.
 */
package com.briterio.edition.model.database.entity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import co.selrania.android.orm.serializer.core.SerializableTextFieldType
import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService

import com.briterio.base.CoreApp
import com.briterio.base.R
import com.briterio.base.model.api.Api
import com.briterio.base.tabs.MainActivity
import com.briterio.webview.view.WebviewActivity
import com.briterio.webview.view.WebviewFragment

data class ItemLink(

    @JvmField var link_type: String?,
    @JvmField var url: String? = null,
    @JvmField var internal_url: String? = null,
    @JvmField var android_app_url: String? = null,
    @JvmField var android_app_id: String? = null,
    @JvmField var android_app_fallback_url: String? = null

) {

    /**
     * The four cases executeAction acts on; the value is derived from link_type, never stored.
     */
    enum class ActionType {
        Link, BrowserLink, ExternalApp, InternalLink
    }

    internal class Serializer : SerializableTextFieldType<ItemLink>() {

        override fun canSerialize(clazz: Class<*>?): Boolean = ItemLink::class.java == clazz

        override fun deserialize(value: String?): ItemLink? = Api.getGson().fromJson(value, ItemLink::class.java)

        override fun serialize(obj: Any?): String? =
            Api.getGson().toJson(obj as? ItemLink)
    }

    /**
     * Recomputed on each read, for example "browser_link" gives BrowserLink; a null or
     * unrecognised link_type gives null, which executeAction ignores.
     */
    val actionType: ActionType? get() =
        when (link_type) {
            "link" -> ActionType.Link
            "external_app" -> ActionType.ExternalApp
            "browser_link" -> ActionType.BrowserLink
            "internal_link" -> ActionType.InternalLink
            else -> null
        }


    fun executeAction(context: Context) {
        // The outer try covers every branch, so a failed launch in Link, BrowserLink or
        // InternalLink ends silently.
        try {

            when (actionType) {
                ActionType.Link -> {
                    // The fragment and its ARG_URL bundle are only used by the MainActivity
                    // branch.
                    val fragment = WebviewFragment()
                    val bundle = Bundle()
                    bundle.putString(WebviewFragment.ARG_URL, url)
                    fragment.arguments = bundle


                    // Inside MainActivity the page opens in place; from any other context a
                    // WebviewActivity is started with the URL as intent data.
                    if (context is MainActivity) {
                        context.open(fragment, Uri.parse(url))

                    } else {
                        val intent = Intent(context, WebviewActivity::class.java)
                        intent.data = Uri.parse(url)
                        context.startActivity(intent)
                    }
                }
                // Opens url in a custom tab tinted with the brand colour and showing the page
                // title.
                ActionType.BrowserLink -> CustomTabsIntent.Builder()
                    .setToolbarColor(
                        ContextCompat.getColor(context, R.color.main_brand_color)
                    )
                    .setShowTitle(true)
                    .build()
                    .launchUrl(context, Uri.parse(url))
                // Builds candidate intents in order, and each later step runs only while intent is
                // still null. For example, with both app fields set and no app installed, steps
                // one and two may find nothing, so the store page is used.
                ActionType.ExternalApp -> {
                    var intent: Intent? = null
                    if (android_app_url != null && android_app_id != null) {
                        val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse(android_app_url))
                        appIntent.setPackage(android_app_id)
                        // Only accepts the package-restricted intent if some activity in that
                        // package resolves it.
                        val matchingActivities = context.packageManager.queryIntentActivities(appIntent, 0)
                        //If you do have an app installed that can handle it, use it!
                        if (matchingActivities.isNotEmpty()) {
                            intent = appIntent
                        }
                    }
                    //This should be triggered if the app has not been found
                    // but there was an app-url defined
                    if (intent == null && android_app_url != null) {
                        val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse(android_app_url))
                        // Same URL without the package restriction, so any installed handler can
                        // take it.
                        val matchingActivities = context.packageManager.queryIntentActivities(appIntent, 0)
                        //If you do have an app installed that can handle it, use it!
                        if (matchingActivities.isNotEmpty()) {
                            intent = appIntent
                        }
                    }
                    //As a fallback, if you have an appid, start that app
                    if (intent == null && android_app_id != null) {
                        // Returns null when the package is not installed, which leads to the store
                        // intent below.
                        val launchIntent: Intent? =
                            context.packageManager.getLaunchIntentForPackage(android_app_id!!)
                        if (launchIntent != null) {
                            intent = launchIntent
                        } else {
                            //The app was not found on this device, try the play store
                            intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse("market://details?id=$android_app_id")
                        }
                    }
                    //you might not have a backup url!!!
                    if (intent == null) {
                        intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(android_app_fallback_url)
                    }
                    // A failure to start here is reported to CrashLoggingService, unlike the other
                    // branches.
                    try {
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        ServiceProvider.get(CrashLoggingService::class.java).logException(e)
                    }
                }
                ActionType.InternalLink -> {
                    // Resolution of internal_url is left to the app's own router.
                    CoreApp.from(context)
                        .open(context, Uri.parse(internal_url))
                }
                null -> {
                }
            }
        } catch (e: Exception) {
        }
    }

}
