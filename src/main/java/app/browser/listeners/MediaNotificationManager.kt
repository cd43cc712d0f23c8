/*
 * Builds the media-style notification for text-to-speech playback and keeps one MediaSessionCompat
 * in step with it. Each build refreshes the session's metadata and playback state, so lock-screen
 * and headset controllers match the notification. The instance comes from getInstance(), and
 * release() drops it, so the next call makes a new session. The companion also posts general
 * alerts on the same channel, grouped by their text. Duration and position are read only from the
 * player that is on the article at the current URL.
 */
package app.browser.listeners

import a3.BatterySaver
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import app.tts.AudioPlayer
import app.tts.TtsManager
import app.tts.TtsPlayer
import welvevik.util.MiscUtil
import easy.browser.R
import main.BrowserSettings
import main.EasyApp
import main.EasyBrowser
import strings.StringUtils
import tts.MediaButtonReceiver
import utils.HandlerUtils

class MediaNotificationManager private constructor() {

    /**
     * Opens EasyBrowser. apply sets ACTION_MAIN on the shared companion mainIntent itself, so
     * showError's intent also carries ACTION_MAIN and buildBuilder routes it through getActivity.
     * It uses broadcastFlags, so this intent can be reused instead of firing once.
     */
    private val contentIntent: PendingIntent = PendingIntent.getActivity(
        EasyApp.getInstance(),
        R.string.browser_name,
        mainIntent.apply {
            action = Intent.ACTION_MAIN
        },
        broadcastFlags
    )

    /**
     * Property initializers and init blocks run in declaration order, so the channel exists before
     * any notification from this instance is built.
     */
    init {
        createChannel()
    }

    /**
     * The four control intents share one request code. PendingIntent still keeps them apart
     * because their actions differ.
     */
    private val prevIntent = PendingIntent.getBroadcast(
        EasyApp.getInstance(),
        R.string.browser_name,
        Intent("action_prev"),
        broadcastFlags
    )
    private val nextIntent = PendingIntent.getBroadcast(
        EasyApp.getInstance(),
        R.string.browser_name,
        Intent("action_next"),
        broadcastFlags
    )
    private val playPauseIntent = PendingIntent.getBroadcast(
        EasyApp.getInstance(),
        R.string.browser_name,
        Intent("action_play_pause"),
        broadcastFlags
    )

    private val nextPageIntent = PendingIntent.getBroadcast(
        EasyApp.getInstance(),
        R.string.browser_name,
        Intent("action_show_next_page"),
        broadcastFlags
    )
    private var artwork: Bitmap? = null

    /**
     * On Android 12 and later the session gets an immutable media-button broadcast at
     * construction. The later setMediaButtonReceiver call points button events explicitly at
     * MediaButtonReceiver.
     */
    private val session =
        MediaSessionCompat(EasyApp.getInstance(), "MediaNotificationManager", null, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            PendingIntent.getBroadcast(
                EasyApp.getInstance(),
                0,
                Intent(Intent.ACTION_MEDIA_BUTTON),
                PendingIntent.FLAG_IMMUTABLE
            ) else null)
            .apply {
                // Session callbacks run on HandlerUtils.handler rather than on the thread that
                // built the session.
                setCallback(MediaSessionCallback(this@MediaNotificationManager, EasyApp.getInstance()), HandlerUtils.handler)
                setMediaButtonReceiver(
                    PendingIntent.getBroadcast(
                        EasyApp.getInstance(),
                        0,
                        Intent(Intent.ACTION_MEDIA_BUTTON).apply {
                            component = ComponentName(
                                EasyApp.getInstance(),
                                MediaButtonReceiver::class.java
                            )
                        },
                        broadcastFlags
                    )
                )
            }

    /**
     * Action order matters because setShowActionsInCompactView uses indices. With 3 pages and
     * target SDK 33 or above, prev is skipped and the compact slots are play/pause, next and next
     * page. With target SDK below 33 and 3 pages, the slots are prev, play/pause and next, and
     * next page appears only when expanded.
     */
    fun buildNotification(isPlaying: Boolean): Notification {
        val helper = NotificationCompat.Builder(EasyApp.getInstance(), channelId)
        helper.setAutoCancel(false)
        helper.setOnlyAlertOnce(true)
        helper.setOngoing(true)
        helper.setPriority(Notification.PRIORITY_MAX)
        helper.setSmallIcon(R.drawable.explorer)
        helper.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        val browserSettings = BrowserSettings.getInstance()
        // When the URL has no source info, the remaining string fields are filled with channelId,
        // so the title and author lookups still get non-null text.
        val article = browserSettings.getSourceInfo(browserSettings.getCurrentUrl())
            ?: ArticleData(
                browserSettings.getCurrentUrl(),
                channelId, channelId, null, null, null, channelId
            )
        if (EasyApp.getAppContext().applicationInfo.targetSdkVersion < Build.VERSION_CODES.TIRAMISU ||
            browserSettings.getPageCount() <= 1
        ) {
            helper.addAction(
                if (browserSettings.isRightToLeft()) R.drawable.left else R.drawable.note_btn_pre, "", prevIntent
            )
        }
        val isPlayerPlaying = TtsManager.getInstance().isPlayerPlaying()
        val articleId = article.id
        // The icon is picked in priority order: pause while playing, then a spinner while the
        // article or any page is loading, then a play icon that follows the text direction.
        helper.addAction(
            if (isPlayerPlaying)
                R.drawable.gtk_media_pause
            else if (TtsManager.getInstance()
                    .isLoading(articleId) || browserSettings.hasPendingLoads()
            ) R.drawable.refreshing_spinner
            else if (browserSettings.isRightToLeft()) R.drawable.play else R.drawable.gtk_media_play_ltr, "",
            playPauseIntent
        )
        helper.addAction(if (browserSettings.isRightToLeft()) R.drawable.right else R.drawable.note_btn_next, "", nextIntent)
        val metadata = MediaMetadataCompat.Builder()
        metadata.putString(MediaMetadataCompat.METADATA_KEY_TITLE, browserSettings.getTitle(article.id))
        // Authors longer than 100 characters are cut to their first 99. A 150-character author
        // becomes 99, and one of exactly 100 stays whole.
        metadata.putString(
            MediaMetadataCompat.METADATA_KEY_ARTIST,
            article.author.let { if (it.length > 100) it.substring(0, 99) else it }
        )
        // getCurrentPlayer is null unless the player is on this article, and a duration is
        // published only when positive. This keeps controllers from showing a zero-length track.
        val duration = getCurrentPlayer()?.getDuration() ?: 0L
        if (duration > 0L)
            metadata.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
        val metaData: MediaMetadataCompat = metadata.build()
        session.setMetadata(metaData)
        // The session is activated before its token is attached to the style below.
        session.isActive = true
        val style = MediaStyle()
        style.setMediaSession(session.sessionToken)
        style.setShowActionsInCompactView(0, 1, 2)
        helper.setStyle(style)
        helper.setContentTitle(browserSettings.getTitle(articleId))
        helper.setContentText(article.author.let { if (it.length > 100) it.substring(0, 99) else it })
        helper.setContentIntent(contentIntent)
        // In battery saver no large icon is set. Otherwise the article artwork is used, or else a
        // cached 2x2 white bitmap that release() recycles.
        if (BatterySaver.isEnabled(EasyApp.getInstance())) {
            helper.setLargeIcon(null)
        } else {
            val favIcon = browserSettings.getArtwork(articleId)
            if (favIcon != null) {
                helper.setLargeIcon(favIcon)
            } else {
                if (artwork == null) {
                    artwork = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).apply {
                        eraseColor(Color.WHITE)
                    }
                }
                helper.setLargeIcon(artwork)
            }
        }
        val lang = TtsManager.getInstance().getLanguage(articleId)
        TtsManager.getInstance().clearPath(articleId)
        val tabCount = browserSettings.getPageCount()
        // With language "en" and 3 pages this gives "en • 3". With no language it is just "3".
        helper.setSubText(if (lang == null) "$tabCount" else "${lang} • ${tabCount}")

        if (browserSettings.getPageCount() > 1) {
            helper.addAction(R.drawable.down, "", nextPageIntent)
        }
        // Playback state is pushed before build, so the session and the returned notification
        // agree.
        updatePlaybackState(isPlaying)
        return helper.build()
    }

    /**
     * Clearing instance makes the next getInstance() create a new session. Recycling artwork
     * forces the next build to allocate a new bitmap.
     */
    fun release() {
        session.isActive = false
        session.release()
        instance = null
        if (artwork != null) {
            artwork!!.recycle()
            artwork = null
        }
    }

    /**
     * Posts under the fixed id R.string.browser_name, so each post replaces the previous media
     * notification. RuntimeExceptions from building or notifying are caught and dropped.
     */
    fun postNotification(isPlaying: Boolean) {
        val notificationMgr = getNotificationManager() ?: return
        try {
            notificationMgr.notify(R.string.browser_name, buildNotification(isPlaying))
        } catch (e: RuntimeException) {
        }
    }

    internal fun updatePlaybackState(isPlaying: Boolean) {
        val audioPlayer = getCurrentPlayer()
        // 3 = playing, 2 = paused
        val state = if (TtsManager.getInstance().isPlayerPlaying()) 3 else 2

        val position = audioPlayer?.getPosition() ?: 0L

        // On Android 13 and later, when the caller says playing but TtsManager reports paused, a
        // playing state is published first and then replaced right away by the paused one below.
        if (state == 2 && isPlaying && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            session.setPlaybackState(PlaybackStateCompat.Builder().apply {
                setActions(SESSION_ACTIONS)
                setState(3, position, 1f, SystemClock.elapsedRealtime())
            }.build())

        // The speed of 1 and the elapsedRealtime timestamp let controllers extrapolate position
        // from the last update.
        session.setPlaybackState(PlaybackStateCompat.Builder().apply {
            setActions(SESSION_ACTIONS)
            setState(state, position, 1f, SystemClock.elapsedRealtime())
        }.build())
    }

    companion object {

        /**
         * These are the transport controls the session advertises to external controllers.
         */
        private const val SESSION_ACTIONS = PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY or
            PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SEEK_TO

        /**
         * The app name serves as the channel id, the channel name and the title of every general
         * notification.
         */
        @JvmField
        val channelId = EasyApp.getInstance().getString(R.string.browser_name)

        /**
         * Intents whose action is in this set become activity PendingIntents. Any other action,
         * including null, becomes a broadcast.
         */
        private val activityActions: MutableSet<String> =
            HashSet(listOf(Intent.ACTION_MAIN, Intent.ACTION_VIEW))

        /**
         * Android 12 and later require an explicit mutability flag, so FLAG_IMMUTABLE is added
         * there.
         */
        private val broadcastFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        else PendingIntent.FLAG_UPDATE_CURRENT

        private val activityFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
        else PendingIntent.FLAG_ONE_SHOT

        private val mainIntent = Intent(EasyApp.getInstance(), EasyBrowser::class.java)

        /**
         * Volatile so that the unlocked first check in getInstance sees a fully published
         * instance.
         */
        @Volatile
        private var instance: MediaNotificationManager? = null
        /**
         * The flag is set only after the channel is created on Android O and later. Below O every
         * call to createChannel re-checks and does nothing.
         */
        private var channelCreated = false
        @JvmStatic
        fun getInstance(): MediaNotificationManager {
            if (instance == null) {
                synchronized(MediaNotificationManager::class.java) {
                    if (instance == null) {
                        instance = MediaNotificationManager()
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun cancelNotification(index: Int) {
            val notificationMgr = getNotificationManager() ?: return
            if (notificationMgr.activeNotifications.any { it.id == index })
                notificationMgr.cancel(index)
        }

        @JvmStatic
        fun showError(message: String?, title: String): Int {
            return showNotification(
                mainIntent,
                android.R.drawable.stat_notify_error,
                title, message, false, null
            )
        }

        /**
         * @param isOngoing If `true`, the id depends only on the texts, so the same texts reuse one notification
         */
        @JvmStatic
        fun showNotification(
            intent: Intent,
            icon: Int,
            tickerText: String,
            text: String?,
            isOngoing: Boolean,
            artwork: Bitmap?
        ): Int {
            // Returns -1 when there is no notification service.
            val mgr = getNotificationManager() ?: return -1
            // An ongoing notification's id is a hash of its texts alone, so posting the same texts
            // again replaces it. Otherwise the current milliseconds are appended, so every call
            // gets a new id.
            val id = (StringUtils.concat(tickerText, text)
                .append(if (isOngoing) "" else System.currentTimeMillis())
                .toString())
                .hashCode()
            val builder = buildBuilder(intent, icon, tickerText, id, artwork)
            var summaryId = 0
            try {
                // The text doubles as the group key. Only the first notification of a group
                // decides how the summary is handled.
                if (text != null) {
                    builder.setGroup(text)
                    val activeNotifications = mgr.activeNotifications.filter {
                        TextUtils.equals(text, it.notification.group)
                    }
                    if (activeNotifications.isEmpty()) {
                        // Below Android 11 and on MIUI a separate group summary is posted
                        val needsSummary = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            true
                        } else {
                            try {
                                // Reads a system property through reflection. Any non-empty value
                                // means a separate summary is posted, and failures are logged and
                                // treated as no.
                                val c = Class.forName("android.os.SystemProperties")
                                (c.getMethod("get", String::class.java)
                                    .invoke(c, "ro.miui.ui.version.code") as String).length > 0
                            } catch (e: Exception) {
                                Log.w(MiscUtil::class.simpleName, e)
                                false
                            }
                        }
                        if (needsSummary) {
                            // The summary takes id + 1, and that id is returned to the caller
                            // instead of the notification's own id.
                            summaryId = id + 1
                            buildBuilder(intent, icon, "", summaryId, artwork).apply {
                                setGroup(text)
                                setGroupSummary(true)
                            }.let {
                                mgr.notify(summaryId, it.build())
                            }
                        } else {
                            // On Android 11 and later outside MIUI, the first notification of the
                            // group acts as its own summary.
                            builder.setGroupSummary(true)
                        }
                    }
                }
                mgr.notify(id, builder.build())
            } catch (e: RuntimeException) {
            }
            // A summaryId of 0 means no summary was posted. That also happens when id is -1,
            // because -1 + 1 is 0.
            return if (summaryId != 0) summaryId else id
        }

        private fun buildBuilder(
            intent: Intent,
            icon: Int,
            tickerText: String,
            id: Int,
            artwork: Bitmap?
        ): NotificationCompat.Builder {
            if (!channelCreated) createChannel()
            val action = intent.action
            val app = EasyApp.getInstance()
            // The request code is the notification id, so each notification gets its own
            // PendingIntent instead of overwriting another's extras.
            val pi = if (!activityActions.contains(action)) {
                PendingIntent.getBroadcast(
                    app,
                    id,
                    intent,
                    broadcastFlags
                )
            } else {
                PendingIntent.getActivity(
                    app,
                    id,
                    intent,
                    activityFlags
                )
            }
            val builder = NotificationCompat.Builder(app, channelId)
            builder.setSmallIcon(icon)
            builder.setLargeIcon(artwork)
            // 2 and 1 are NotificationCompat's BADGE_ICON_LARGE and BADGE_ICON_SMALL. The large
            // badge is used only when artwork exists.
            builder.setBadgeIconType(if (artwork != null) 2 else 1)
            builder.setContentIntent(pi)
            // The title is always the app name, and the caller's ticker text becomes the body.
            builder.setContentTitle(channelId)
            builder.setContentText(tickerText)
            builder.setDefaults(Notification.DEFAULT_ALL)
            builder.setAutoCancel(true)
            builder.setPriority(Notification.PRIORITY_HIGH)
            return builder
        }

        /** Publishes the player's position and state again, e.g. after a seek. */
        @JvmStatic
        fun refreshSession(manager: MediaNotificationManager) {
            // isPlaying here matches TtsManager's own check, so the Android 13 override in
            // updatePlaybackState fires only if the state changes between the two reads.
            manager.updatePlaybackState(TtsManager.getInstance().isPlayerPlaying())
        }

        private fun createChannel() {
            if (channelCreated) return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationMgr = getNotificationManager() ?: return
                notificationMgr.createNotificationChannel(
                    NotificationChannel(
                        channelId,
                        channelId,
                        NotificationManager.IMPORTANCE_HIGH
                    )
                )
                channelCreated = true
            }
        }

        /**
         * Returns null when the service is unavailable, and every caller then returns early.
         */
        private fun getNotificationManager() =
            EasyApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

        @JvmStatic
        fun getCurrentPlayer(): AudioPlayer? {
            // Returns the player only when source info exists for the current URL and the player
            // reports that article as current. Otherwise it returns null.
            val player: TtsPlayer = TtsManager.getInstance().getPlayer()
            val browserSettings = BrowserSettings.getInstance()
            val selectedItem = browserSettings.getSourceInfo(browserSettings.getCurrentUrl())
            if (selectedItem != null) {
                val audioPlayer = player as AudioPlayer
                if (audioPlayer.isCurrent(selectedItem.id)) {
                    return audioPlayer
                }
            }
            return null
        }
    }
}
