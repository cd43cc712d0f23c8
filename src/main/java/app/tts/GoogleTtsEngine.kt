/*
 * Speaks text through the Google Cloud Text-to-Speech REST endpoints, using the base TtsEngine's
 * request and handleResponse cycle. Construction requests the voice list. handleResponse then
 * fills voices with the first voice listed for each language code. synthesize posts JSON built
 * from the matching voice, and handleResponse streams the base64 MP3 reply to playAudio and then
 * calls finishSynthesis. Both requests send a single header whose value is decrypted once in the
 * companion init; if decryption throws, that value stays null.
 */
package app.tts

import android.util.Base64
import android.util.Base64InputStream
import android.util.Pair
import easy.browser.R
import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.Collections
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import main.EasyApp
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import strings.Messages

internal class GoogleTtsEngine : TtsEngine() {

    companion object {

        /**
         * Shared by every instance and built once, when the companion initializes.
         */
        private val headers: List<Pair<String, String?>>

        init {
            // The API key is stored AES-encrypted; IV and key are taken from string resources
            val iv = EasyApp.getInstance().getString(R.string.browser_author).substring(0, 16)
            val key = EasyApp.getInstance().getString(R.string.comments).substring(0, 32)
            // Stays null if any decryption step throws, because the catch block below is empty.
            var apiKey: String? = null
            try {
                val ivSpec = IvParameterSpec(iv.toByteArray(StandardCharsets.UTF_8))
                val keySpec = SecretKeySpec(key.toByteArray(StandardCharsets.UTF_8), "AES")
                val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
                apiKey = String(cipher.doFinal(Base64.decode(
                    "LDwLBxlbqQe7xDtNcb/gHlzw/FCI9lcHaWai1C2FfTlwOigwsVfYSpPm6iyl7Sce", Base64.DEFAULT)))
            } catch (e: Exception) {
            }
            headers = Collections.singletonList(Pair("X-Goog-Api-Key", apiKey))
        }
    }

    /** [languageCode, VoiceSelectionParams] */
    private val voices: MutableMap<String, JSONObject> = hashMapOf()

    init {
        loadVoices()
    }

    private fun loadVoices() {
        // The map is filled only in handleResponse for the voices URL, so this request runs only
        // while the map is still empty.
        if (voices.isNotEmpty()) return
        request("https://texttospeech.googleapis.com/v1/voices", null, headers)
    }

    /**
     * Tries the exact key first, then the first key that equals language ignoring case or starts
     * with it case-sensitively. For example, zh-CN finds zh-cn and en finds en-US. When several
     * keys match, HashMap iteration order decides which one wins.
     */
    private fun findVoice(language: String): JSONObject? {
        if (voices[language] != null) {
            return voices[language]
        }
        for (code in voices.keys) {
            if (code.equals(language, true) || code.startsWith(language)) {
                return voices[code]
            }
        }
        return null
    }

    override fun getMaxLength(): Int {
        return 256
    }

    override fun getEngineName(): String {
        return "GoogleTTSEngine"
    }

    override fun reset() {
        //Do nothing.
    }

    override fun isVoiceAvailable(language: String): Boolean {
        return voices.isNotEmpty() && findVoice(language) != null
    }

    override fun handleResponse(contentType: String?, response: ResponseBody, url: String?) {
        if ("https://texttospeech.googleapis.com/v1/voices" == url) {
            val resp = response.string()
            // Cleared first, so a repeated voices response replaces the map instead of merging
            // into it.
            voices.clear()
            val array = JSONObject(resp).getJSONArray("voices")
            for (i in 0 until array.length()) {
                val voice = array.getJSONObject(i)
                val codes = voice.getJSONArray("languageCodes")
                if (codes.length() == 0) {
                    continue
                }
                // Only the first language code of each voice becomes its key.
                var lanCode = codes.getString(0)
                // cmn-CN and cmn-TW are stored as lower-case zh-cn and zh-tw, which findVoice's
                // case-insensitive check matches for zh-CN and zh-TW.
                if ("cmn-CN" == lanCode) {
                    lanCode = "zh-cn"
                }
                else if ("cmn-TW" == lanCode) {
                    lanCode = "zh-tw"
                }
                // The first voice listed for a key wins. It keeps only languageCode, name and
                // ssmlGender, the object synthesize later sends as "voice".
                if (voices[lanCode] == null) {
                    val match = JSONObject()
                    match.put("languageCode", lanCode)
                    match.put("name", voice.getString("name"))
                    match.put("ssmlGender", voice.getString("ssmlGender"))
                    voices[lanCode] = match
                }
            }
        }
        else if ("https://texttospeech.googleapis.com/v1/text:synthesize" == url) {
            // Exact string comparison, so any other spelling or casing of the content type is
            // rejected.
            if ("application/json; charset=UTF-8" != contentType) {
                throw IOException(Messages.concat("Wrong contentType:", contentType))
            }
            val resp = JSONObject(response.string())
            // Quotes are stripped, and the text is wrapped in Base64InputStream, so the MP3 bytes
            // are decoded as playAudio reads them.
            val encodedText = resp.getString("audioContent").replace("\"", "")
            val ins = ByteArrayInputStream(encodedText.toByteArray())
            playAudio(Base64InputStream(ins, Base64.DEFAULT))
            finishSynthesis()
        }
        else {
            throw IOException(Messages.concat("unknown url: ", url))
        }
    }

    override fun synthesize(text: String) {
        // With no voices yet, the text is dropped: the call only starts a voice-list request,
        // unless one is already loading, and returns.
        if (voices.isEmpty()) {
            if (!isLoading) loadVoices()
            return
        }
        val input = JSONObject()
        input.put("text", text)
        //voice
        val voice = findVoice(language)
        if (voice == null) {
            throw IOException("no available voice")
        }
        //audioConfig
        val audioConfig = JSONObject()
        audioConfig.put("audioEncoding", "MP3")
        val body = JSONObject()
        body.put("input", input)
        body.put("voice", voice)
        body.put("audioConfig", audioConfig)
        // toRequestBody gets a null media type, so the body itself carries no Content-Type.
        val reqBody = body.toString().toByteArray()
        request("https://texttospeech.googleapis.com/v1/text:synthesize",
            reqBody.toRequestBody(null, 0, reqBody.size),
            headers)
    }
}
