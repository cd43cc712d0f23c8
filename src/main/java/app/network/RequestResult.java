/*
 * Holds one HTTP outcome in one of three shapes: an exception with code -1, an unsuccessful
 * response with its HTTP code and an Exception carrying the message, or a success with code 0, the
 * response and optional parsed JSON.
 */
package app.network;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestResult {
    public int code;
    public final Exception error;
    public final Response response;
    public final JSONObject json;

    private RequestResult(int code, Exception error, Response response, JSONObject json) {
        this.code = code;
        this.error = error;
        this.response = response;
        this.json = json;
    }

    static RequestResult fromException(Exception error) {
        return new RequestResult(-1, error, null, null);
    }

    static RequestResult fromResponse(Response response) {
        return new RequestResult(response.code(), new Exception(response.message()), response, null);
    }

    static RequestResult fromResponseWithJson(Response response, boolean parseJson) {
        JSONObject json = null;
        if (parseJson) {
            ResponseBody body = response.body();
            if (body != null) {
                try {
                    // Parsing is best effort: a null body, malformed JSON or a read failure leaves
                    // json null; body.string() consumes the body, so it cannot be read again.
                    json = new JSONObject(body.string());
                } catch (JSONException | IOException unused) {
                }
            }
        }
        return new RequestResult(0, null, response, json);
    }
}
