/*
 * Runs one app-wide WalletConnect session that hands a request to an external wallet app. connect
 * stores the status listener and starts a fresh session: it kills any previous session, makes a
 * random 32-byte key and a UUID topic, builds the config against the bridge, attaches a callback
 * and offers the session. The callback turns each session status into a call on the stored
 * listener, posted to the main thread through the shared handler. On its first connected status,
 * SessionStatus opens the config's WalletConnect URI as a VIEW intent. disconnect tears the
 * session down and drops pending posts.
 */
package com.zalvotec.sdk.support.web3

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.squareup.moshi.Moshi
import com.zalvotec.business.base.R
import com.zalvotec.sdk.core.base.WBBuildConfig
import com.zalvotec.sdk.core.base.WBContext
import com.zalvotec.sdk.http.WBHttp
import com.zalvotec.sdk.log.WBLogger
import okhttp3.OkHttpClient
import org.komputing.khex.encode
import org.walletconnect.Session
import org.walletconnect.impls.FileWCSessionStore
import org.walletconnect.impls.MoshiPayloadAdapter
import org.walletconnect.impls.OkHttpTransport
import org.walletconnect.impls.WCSession
import org.walletconnect.impls.WCSessionStore
import java.io.File
import java.lang.ref.WeakReference
import java.security.SecureRandom
import java.util.UUID

class DAppManager private constructor() {
    // The bridge socket takes the client without the API's BasicInterceptor, which turns every request into a POST.
    private val httpClient: OkHttpClient = WBHttp.getInstance().getSecureOkHttpClient()
    private val moshi: Moshi = Moshi.Builder().build()
    /**
     * createNewFile leaves an existing file untouched, so earlier stored sessions are kept; it
     * only makes sure the file exists before the store uses it.
     */
    private val sessionStore: WCSessionStore = run {
        val file = File(WBContext.getAppContext().cacheDir, "session_store.json")
        file.createNewFile()
        FileWCSessionStore(file, moshi)
    }
    /**
     * Every listener call is posted to the main thread through this handler, and disconnect
     * empties its queue.
     */
    private val handler = Handler(Looper.getMainLooper())

    var config: Session.Config? = null
    var session: Session? = null
    private var sessionStatus: SessionStatusBase? = null

    private fun startSession() {
        // Callbacks are cleared before kill so that the old session's closing statuses do not
        // reach the listener set for the new one.
        val previousSession = session
        previousSession?.clearCallbacks()
        previousSession?.kill()
        val bytes = ByteArray(32)
        // the session key must be unpredictable
        SecureRandom().nextBytes(bytes)
        // Hex without a prefix: 32 bytes give 64 characters, so bytes 0x0a 0xff start the key as
        // 0aff.
        val key = bytes.toHexString()
        val topic = UUID.randomUUID().toString()
        // The bridge is the setting wb.walletconnect.bridge when given, else the public one.
        val node = System.getProperty("wb.walletconnect.bridge", "https://bridge.walletconnect.org")
        val config = Session.Config(topic, node, key)
        this.config = config
        val wcSession = WCSession(
                config,
                MoshiPayloadAdapter(moshi),
                sessionStore,
                OkHttpTransport.Builder(httpClient, moshi),
                Session.PeerMeta("https://www.app.example", WBContext.getAppContext().getString(R.string.app_name))
        )
        this.session = wcSession
        // The callback captures the listener stored at this moment, which is why connect sets
        // sessionStatus before calling startSession.
        wcSession.addCallback(MCallback(sessionStatus, handler))
        wcSession.offer()
    }

    private fun ByteArray.toHex(prefix: String = "0x"): String {
        return encode(this, prefix)
    }

    private fun ByteArray.toHexString(): String {
        return toHex("")
    }

    /**
     * Clearing callbacks before kill keeps the teardown from reporting Closed, and removing
     * handler messages drops status posts that are already queued but have not yet run.
     */
    fun disconnect() {
        session?.also {
            it.clearCallbacks()
            it.kill()
        }
        session = null
        config = null
        this.sessionStatus = null
        handler.removeCallbacksAndMessages(null)
    }

    fun connect(sessionStatus: SessionStatusBase) {
        this.sessionStatus = sessionStatus
        startSession()
    }

    private class MCallback(
            val sessionStatus: SessionStatusBase?,
            val handler: Handler
    ) : Session.Callback {

        override fun onMethodCall(call: Session.MethodCall) {
            if (WBBuildConfig.isDebugBuild()) {
                WBLogger.d(call)
            }
        }

        override fun onStatus(status: Session.Status) {
            if (WBBuildConfig.isDebugBuild()) {
                WBLogger.d(Thread.currentThread())
                WBLogger.d(status)
            }
            if (sessionStatus != null) {
                if (status == Session.Status.Approved) {
                    // Accounts are read from the current singleton session. The first account
                    // becomes the token, or an empty string when none are approved.
                    val accounts = instance.session?.approvedAccounts()
                    var token = ""
                    if (!accounts.isNullOrEmpty()) {
                        token = accounts[0]
                    }
                    handler.post {
                        sessionStatus.onApproved(token)
                    }
                } else if (status == Session.Status.Closed) {
                    handler.post {
                        sessionStatus.onClosed()
                    }
                } else if (status == Session.Status.Connected) {
                    handler.post {
                        sessionStatus.onConnected()
                    }
                } else if (status == Session.Status.Disconnected) {
                    handler.post {
                        sessionStatus.onDisconnected()
                    }
                } else {
                    // Any status other than the four handled above is taken as an Error, and its
                    // throwable is passed on.
                    val error = status as Session.Status.Error
                    handler.post {
                        sessionStatus.onError(error.throwable)
                    }
                }
            }
        }
    }

    interface SessionStatusBase {

        fun onDisconnected()
        fun onConnected()
        fun onApproved(token: String?)
        fun onClosed()
        fun onError(throwable: Throwable)
    }

    abstract class SessionStatus(context: Context) : SessionStatusBase {
        private val contextRef = WeakReference(context)
        /**
         * Makes the wallet launch happen only once per listener instance, even if the session
         * reconnects later.
         */
        private var pendingLaunch = true

        override fun onDisconnected() {
            WBLogger.w("onDisconnected")
        }

        override fun onConnected() {
            WBLogger.w("onConnected")
            if (pendingLaunch) {
                pendingLaunch = false
                val intent = Intent("android.intent.action.VIEW")
                val config = instance.config
                val walletConnectUrl = config?.toWCUri()
                // A null config, as after disconnect, yields an empty URL and is reported as an
                // error instead of launching.
                if (TextUtils.isEmpty(walletConnectUrl)) {
                    onError(IllegalArgumentException("Session Config is null"))
                    return
                }
                WBLogger.d(walletConnectUrl)
                intent.data = Uri.parse(walletConnectUrl)
                try {
                    val context = contextRef.get()
                    // If the context has been collected, nothing launches. A failure of
                    // startActivity, such as no app handling the URI, goes to onError.
                    context?.startActivity(intent)
                } catch (e: Exception) {
                    onError(e)
                }
            }
        }

        override fun onClosed() {
            WBLogger.w("onClosed")
        }

    }

    companion object {
        /**
         * One instance per process, created through the holder object.
         */
        @JvmStatic
        val instance: DAppManager = SingletonHolder.instance
    }

    private object SingletonHolder {
        val instance = DAppManager()
    }

}
