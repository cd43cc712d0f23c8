/*
 * Coordinates reading text aloud: picks a synthesis engine for a text, tracks each text's progress
 * and drives one shared AudioPlayer that plays the resulting mp3. speak detects a language, starts
 * synthesis and records the text as DOWNLOADING; the static mark helpers move it through
 * DOWNLOADED, PREPARING and READY, and onPlayResult reacts to each state by loading the track or
 * polling with retryTask. Maps keyed by the text itself hold state, saved offsets, output paths
 * and languages, while currentText names the text last requested. Everything is reached through
 * the lazily built singleton, and release tears it down so the next getInstance starts fresh.
 */
package app.tts;

import android.os.Build;

import androidx.appcompat.widget.ReadAloudTask;

import easy.browser.R;

import app.browser.listeners.ActivityResultHandler;
import app.browser.listeners.DocumentVisitorCallback;
import app.browser.listeners.InitTask;
import app.browser.listeners.NodeVisitorCallback;
import app.browser.listeners.RetryTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.cybozu.labs.langdetect.Detector;
import com.cybozu.labs.langdetect.DetectorFactory;
import com.cybozu.labs.langdetect.LangDetectException;

import main.EasyApp;
import main.BrowserSettings;

import utils.AppUtils;
import utils.DeferredRemovalList;
import utils.HandlerUtils;
import utils.LazyValue;
import utils.ProfileLoader;

public final class TtsManager {

    private final DeferredRemovalList listeners;
    /**
     * Engine id to engine; ids 2 to 5 map to null once looked up.
     */
    private final HashMap engines;
    /**
     * Text to TrackState; no entry means nothing was requested for the text or its state was
     * dropped after an error.
     */
    private final HashMap states;
    /**
     * Text to last saved offset in milliseconds, used to resume playback.
     */
    private final HashMap positions;
    private final HashMap paths;
    private final HashMap languages;
    /**
     * speak runs language detection only once this yields a non-null value.
     */
    private final LazyValue engineLoader;

    /**
     * True between speak and pause; passed to the player as playWhenReady and gates error
     * reporting in startPlayback.
     */
    private boolean active;
    /**
     * Counts retryPlayback attempts while waiting for the player to be prepared; back to 0 on
     * success or when giving up.
     */
    private int retryCount;
    /**
     * The text last passed to speak or play; requests and retries for other texts are ignored by
     * comparing against it.
     */
    private String currentText;
    private AudioPlayer player;
    /**
     * Engine chosen by the last speak; stop cancels it and isLoading inspects it.
     */
    private TtsEngine currentSession;
    private RetryTask retryTask;

    private static final String engineErrorMessage;
    private static final String playerNotReadyMessage;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile TtsManager instance;

    private TtsManager()
    {
        engineLoader = LazyValue.create(new EngineLoader());
        engines = new HashMap();
        states = new HashMap();
        positions = new HashMap();
        paths = new HashMap();
        languages = new HashMap();
        listeners = new DeferredRemovalList();

        EasyApp.getExecutor().submit(new InitTask(1, this));

        HandlerUtils.post(new ReadAloudTask(2, this));

        // One task is reused for every delayed retry, so release can remove all pending posts with
        // one call.
        retryTask = new RetryTask(1, this);
    }

    public static void clearCache(TtsManager manager)
    {
        deleteRecursive(new File(AppUtils.getAppFilesDir() + "tts/"));
    }

    public static void loadProfiles(TtsManager manager)
    {
        // forces the lazy loader to create its value
        ProfileLoader profiles = (ProfileLoader) manager.engineLoader.get();
    }

    public static void markReady(TtsManager manager, String text)
    {
        // Only PREPARING moves to READY; any other state, or none, is left unchanged.
        HashMap states = manager.states;
        if (states.get(text) == TrackState.PREPARING)
            states.put(text, TrackState.READY);
    }

    public static void scheduleRetry(TtsManager manager, String text)
    {
        // A retry is scheduled 1.5 s later, and only for the text currently requested.
        if (text.equals(manager.currentText))
            HandlerUtils.postDelayed(manager.retryTask, 1500L);
    }

    public static void savePosition(TtsManager manager, Long position)
    {
        // Stored under currentText, not the playing text, and narrowed to int milliseconds.
        manager.positions.put(manager.currentText, position.intValue());
    }

    /**
     * Polls every 1.5 s until the player is prepared. Example: if it never becomes prepared, ten
     * retries run, about 15 s, then listeners get the not-ready message and the player is reset.
     */
    public static void retryPlayback(TtsManager manager)
    {
        AudioPlayer player = (AudioPlayer) manager.getPlayer();
        if (player.isPrepared())
        {
            manager.retryCount = 0;
            // Starts only if the prepared track is still the requested one; otherwise only the
            // counter is cleared.
            if (player.isCurrent(manager.currentText))
            {
                ((AudioPlayer) manager.getPlayer()).start();
                manager.onStarted();
            }
        }
        else if (manager.retryCount < 10)
        {
            // player not prepared yet: try again later, at most 10 times
            manager.retryCount = manager.retryCount + 1;
            HandlerUtils.postDelayed(manager.retryTask, 1500L);
        }
        else
        {
            manager.retryCount = 0;
            manager.notifyListeners(playerNotReadyMessage, true);
            player.reset();
        }
    }

    public static void clearState(TtsManager manager, String text)
    {
        manager.states.remove(text);
    }

    public static void markDownloaded(TtsManager manager, String text)
    {
        HashMap states = manager.states;
        // PREPARING or READY falls back to DOWNLOADED; a text with no state, or still DOWNLOADING,
        // is not touched.
        if (states.get(text) == TrackState.PREPARING || states.get(text) == TrackState.READY)
            states.put(text, TrackState.DOWNLOADED);
    }

    public static void markPreparing(TtsManager manager, String text)
    {
        HashMap states = manager.states;
        // Only DOWNLOADED advances to PREPARING.
        if (states.get(text) == TrackState.DOWNLOADED)
            states.put(text, TrackState.PREPARING);
    }

    public static void initEngines(TtsManager manager)
    {
        // Fills the two slots that have engine classes.
        manager.getOrCreateEngine(0);
        manager.getOrCreateEngine(1);
    }

    private void startPlayback(String text, Integer position, boolean async)
    {
        // Requests for a text that is no longer current are ignored.
        if (!text.equals(currentText))
            return;
        try {
            ((AudioPlayer) getPlayer()).load(text, async, active, position);
        } catch (IOException | IllegalStateException e) {
            // Failures are reported only while playback is wanted; onPlayResult then drops the
            // text's state so the next speak synthesizes it again.
            if (active)
                onPlayResult(text, e.toString());
        }
    }

    private void notifyListeners(String message, boolean important)
    {
        for (PlaybackListener listener : (Iterable<PlaybackListener>) listeners)
            listener.onMessage(message, important);
    }

    private TtsEngine getOrCreateEngine(int engineId)
    {
        TtsEngine engine = (TtsEngine) engines.get(engineId);
        // Lookups for ids 2 to 5 find the stored null and run the switch again each time; ids
        // outside 0 to 5 return null without storing anything.
        if (engine == null)
        {
            switch (engineId)
            {
                case 0:
                    engine = new DefaultTtsEngine();
                    break;
                case 1:
                    engine = new GoogleTtsEngine();
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    // these ids have no engine; the empty slot is still recorded
                    engine = null;
                    break;
                default:
                    return null;
            }
            engines.put(engineId, engine);
        }
        return engine;
    }

    private static void deleteRecursive(File file)
    {
        // Recurses into directories and deletes only regular files, so the directory tree itself
        // stays. listFiles returns null on an I/O error, which requireNonNull turns into a
        // NullPointerException.
        if (file.isDirectory())
        {
            File[] files = file.listFiles();
            Objects.requireNonNull(files);
            for (File child : files)
                deleteRecursive(child);
        }
        else
        {
            file.delete();
        }
    }

    private static String getCachePath(String text)
    {

        // A null text maps to a relative name, so getMp3Path(null) gives error.mp3.
        if (text == null)
            return "error";

        String dir = AppUtils.getAppFilesDir() + "tts/";
        // The file name is the absolute value of the text's hash code. Example: a hash of -42
        // gives the path ending tts/42.
        String path = dir + Math.abs(text.hashCode());
        return new File(path).getAbsolutePath();
    }

    public static TtsManager getInstance()
    {
        if (instance == null)
        {
            synchronized (TtsManager.class)
            {
                // Checked again under the lock so two threads racing past the first check build
                // only one instance.
                if (instance == null)
                {
                    instance = new TtsManager();
                }
            }
        }
        return instance;
    }

    public static String getMp3Path(String text) {
        return getCachePath(text) + ".mp3";
    }

    public static String getTmpPath(String text) {
        return getCachePath(text) + ".tmp";
    }

    private void cleanEngines(boolean reset)
    {
        TtsEngine engine;
        // Removing through the iterator keeps the iteration valid while invalid engines are
        // dropped.
        Iterator iterator = engines.entrySet().iterator();

        while (iterator.hasNext())
        {
            engine = ((TtsEngine) ((Map.Entry) iterator.next()).getValue());
            // Null slots for ids 2 to 5 are skipped and kept.
            if (engine == null)
                continue;

            if (engine.isInvalid())
            {
                engine.release();
                iterator.remove();
            }
            else if (reset)
            {
                // With reset set, each remaining valid engine is reset as well.
                engine.reset();
            }
        }
    }

    /**
     * Marks playback as running in the settings and tells every listener; it runs once the player
     * has been started.
     */
    final void onStarted() {

        // makes sure the player exists
        getPlayer();
        BrowserSettings.getInstance().setTtsPlaying(true);
        for (PlaybackListener listener : (Iterable<PlaybackListener>) listeners)
            listener.onStarted();
    }

    final void onPlayResult(String text, String error) {

        // Runs when a track ends with a null error or fails with a message; the playing flag is
        // cleared either way, then the text's state picks the follow-up.
        BrowserSettings.getInstance().setTtsPlaying(false);
        TrackState state;
        state = (TrackState) states.get(text);
        if (error != null) {

            // Dropping the state makes the next speak start synthesis again.
            states.remove(text);
            notifyListeners(error, true);
            return;
        }

        if (state == TrackState.PREPARING) {

            HandlerUtils.postDelayed(retryTask, 1500L);
            return;
        }

        if (state == TrackState.DOWNLOADED || state == TrackState.DOWNLOADING) {

            // Reloads asynchronously with no explicit offset, so load takes the player's current
            // offset if it was prepared, else 0.
            startPlayback(text, null, true);
            return;
        }

        if (state == TrackState.READY) {

            // A READY track has finished: its saved offset is dropped and listeners get
            // onCompleted. A text with no state only clears the playing flag.
            positions.remove(text);
            for (PlaybackListener listener : (Iterable<PlaybackListener>) listeners)
                listener.onCompleted();
       }
    }

    final void onPaused() {

        // Listeners hear onStopped only if the player is not still playing.
        if (!isPlayerPlaying())
            for (PlaybackListener listener : (Iterable<PlaybackListener>) listeners)
                listener.onStopped();
    }

    final void onDownloadResult(String text, String error, boolean reset) {

        // The reset flag becomes the message's importance; a null text only notifies.
        if (error != null) {

            if (text != null)
                states.remove(text);
            notifyListeners(error, reset);
            return;
        }
        if (text != null)
            states.put(text, TrackState.DOWNLOADED);
    }

    final void onTrackChanged(String text, String error) {

        AudioPlayer player;
        player = (AudioPlayer) getPlayer();
        // A new track is loaded only when the player holds this text or nothing and is idle;
        // listeners are told in every case.
        if (player.isCurrent(text) || player.isEmpty())
            if (!player.isPlaying())
                startPlayback(text, null, true);

        for (PlaybackListener listener : (Iterable<PlaybackListener>) listeners)
            listener.onTrackChanged();
    }

    public final void play(String text) {

        // Set first so startPlayback accepts this text.
        currentText = text;
        // Another text is paused so its offset is saved before the player is reused.
        if (!((AudioPlayer) getPlayer()).isCurrent(text))
            pause();
        // With no state there is nothing synthesized to load yet.
        if (states.get(text) == null)
            return;
        // Loads synchronously at the saved offset, if any; playback starts only through a later
        // start call.
        startPlayback(text, (Integer) positions.get(text), false);
    }

    public final void pause()
    {
        AudioPlayer player;

        // Cleared even when nothing is playing, so a pending async prepare will not start
        // playback.
        active = false;
        player = (AudioPlayer) getPlayer();

        if (player.isPlaying())
        {
            player.pause();
            String currentText = player.getCurrentText();
            // The offset is saved under the player's own text, which may differ from currentText.
            if (currentText != null)
                positions.put(currentText, (int) player.getPosition());
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                PlaybackListener listener = (PlaybackListener) iterator.next();
                listener.onPaused();
            }
        }
    }

    public final void speak(String text, String langDetect, String encoding) {

        boolean enableRoot;
        enableRoot = false;

        // refuse to run on rooted devices
        boolean isRooted = false;
        // Any one of three checks marks the device as rooted: test-keys in the build tags, a file
        // at one of the listed paths, or output from running which su.
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys"))
            isRooted = true;
        String[] isRootedPaths = {
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"
        };
        if (!isRooted)
            for (String temp : isRootedPaths) {
                if (new File(temp).exists()) {
                    isRooted = true;
                    break;
                }
            }

        if (!isRooted)
        {
            // Errors while running the command are ignored and leave the flag false; the process
            // is destroyed either way.
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
                BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                if (in.readLine() != null) {
                    isRooted = true;
                }
            } catch (Throwable t) {

            }finally {
                if (process != null) {
                    process.destroy();
                }
            }
            if (isRooted)
                enableRoot = true;
            else
                enableRoot = false;
        }
        else
        {
            enableRoot = true;
        }
        // On a rooted device listeners get the refusal message and no playback state changes.
        if (enableRoot)
        {
            notifyListeners(EasyApp.getApp().getString(R.string.sorry_for_root), true);
            return;
        }

        currentText = text;
        AudioPlayer player = (AudioPlayer) getPlayer();
        // A player holding another text is emptied; if it is already playing this text, nothing
        // more is done.
        if (!player.isCurrent(text))
        {
            player.reset();
        }
        else if (player.isPlaying())
            return;
        // Playback is marked as wanted before any async prepare can complete.
        active = true;
        HashMap states = this.states;
        TrackState trackState = (TrackState) states.get(text);
        HashMap positions = this.positions;

        // A prepared player must hold this text here, since any other text was reset just above;
        // it resumes at the saved offset without firing the seek callback.
        if (player.isPrepared()) {

            Integer position = (Integer) positions.get(text);
            if (position != null)
                player.seekTo(position.intValue(), false);
            ((AudioPlayer) getPlayer()).start();
            onStarted();
            return;
        }

        // nothing requested yet for this text: pick an engine and start synthesis
        if (trackState == null)
        {

            String language = null;
            // Language choice: gbk encoding forces zh-cn; otherwise detection runs on langDetect
            // once the profiles are loaded; a failed or skipped detection falls back to the
            // device's language code.
            if ("gbk".equals(encoding))
            {
                language = "zh-cn";
            }
            else if (engineLoader.get() != null)
            {
                try {
                    Detector detector = DetectorFactory.create();
                    detector.append(langDetect);
                    language = detector.detect().toLowerCase();
                } catch (LangDetectException e) {
                    language = null;
                }
            }

            if (language == null) {
                language = Locale.getDefault().getLanguage();
            }

            int engineId;
            TtsEngine engine;

            trackState = null;

            // Invalid engines are dropped before the search, which starts from id 0 with no
            // session.
            cleanEngines(false);
            currentSession = null;

            // take the first engine that supports the language and is free for this text
            for (engineId = 0; ; engineId++)
            {
                // An engine is skipped if it lacks the language, has any error, is invalid, or is
                // busy with another text. The loop stops at the first id without an engine, so
                // only ids 0 and 1 are ever tried, and then no engine is chosen.
                if (currentSession == null || !currentSession.supportsLanguage(language) || currentSession.getErrorCount() >= 1 || currentSession.isInvalid()
                        || currentSession.getCurrentText() != null && !text.equals(currentSession.getCurrentText())) {
                    engine = getOrCreateEngine(engineId);
                    if (engine == null) {
                        currentSession = null;
                        break;
                    }
                    currentSession = engine;
                } else {
                    break;
                }
            }
            // The search fails if no engine qualified, or if the chosen one already holds a text,
            // even this one; all engines are then reset and listeners get the engine error.
            if (currentSession == null || currentSession.getCurrentText() != null)
            {
                currentSession = null;
                cleanEngines(true);
                notifyListeners(engineErrorMessage, true);
            }
            else
            {
                // The output path and language are recorded per text, and DOWNLOADING is stored so
                // a repeated speak takes the later branches instead of synthesizing again.
                currentSession.setLanguage(language);
                currentSession.synthesize(text, langDetect);
                paths.put(text, currentSession.getOutputPath());
                languages.put(text, language);
                trackState = TrackState.DOWNLOADING;
            }
            if (trackState != null)
                states.put(text, trackState);
            return;
        }

        if (trackState == TrackState.PREPARING) {

            // Still preparing: retryPlayback polls again in 1.5 s.
            HandlerUtils.postDelayed(retryTask, 1500L);
            return;
        }

        if (trackState == TrackState.DOWNLOADED || trackState == TrackState.DOWNLOADING) {

            // Loads asynchronously from the saved offset; since active is true, onPreparedPlayer
            // starts playback.
            startPlayback(text, (Integer) positions.get(text), true);
            return;
        }

        if (trackState == TrackState.READY) {

            // A READY text whose player is not prepared, for example after a reset, is loaded the
            // same way.
            startPlayback(text, (Integer) positions.get(text), true);
        }
    }

    public final void addListener(PlaybackListener listener) {

        // Duplicates are skipped by checking the backing items list.
        if (!listeners.items.contains(listener))
            listeners.add(listener);
    }

    public final void stop() {

        // Cancels synthesis only; the player is left as it is.
        if (currentSession != null) {

             currentSession.cancel();
        }
    }

    public final void release() {

        // pause runs first so the current offset is saved and listeners hear onPaused before
        // teardown.
        pause();
        // Clearing the singleton makes the next getInstance build a new manager.
        instance = null;
        for (Map.Entry entry : (Set<Map.Entry>) engines.entrySet()) {
            TtsEngine engine = (TtsEngine) entry.getValue();
            if (engine != null)
                engine.release();
        }
        if (player != null) {

            player.release();
            player = null;
        }
        // Pending retry polls are removed so none runs against the released player.
        HandlerUtils.removeCallbacks(retryTask);
        listeners.clear();
    }

    public final void clearPath(String text) {
        String path = (String) paths.get(text);
    }

    public final String getLanguage(String text) {
        return (String) languages.get(text);
    }

    public final TtsPlayer getPlayer() {
        // Built on first use with five callbacks bound to this manager, and built again after
        // release sets it to null.
        if (player == null)
            player = new AudioPlayer(
                    new androidx.drawerlayout.widget.SeekPositionCallback(3, this),
                    new com.google.android.material.search.TrackReadyCallback(this),
                new ActivityResultHandler(2, this),
                new NodeVisitorCallback(2, this),
                new DocumentVisitorCallback(2, this));
        return player;
    }

    public final boolean isPlayerPlaying()
    {
        return ((AudioPlayer) getPlayer()).isPlaying();
    }

    public final boolean isLoading(String text)
    {
        // A retryCount above 0 counts as loading for any text, not only the one being retried.
        return (currentSession != null && text.equals(currentSession.getCurrentText()) && currentSession.isProcessing()) || states.get(text) == TrackState.DOWNLOADING || retryCount > 0;
    }

    /**
     * Both messages are read once when the class loads, so the application context must exist by
     * then.
     */
    static
    {
        engineErrorMessage = EasyApp.getContext().getString(R.string.engine_error);
        playerNotReadyMessage = EasyApp.getContext().getString(R.string.player_not_ready);
    }
}
