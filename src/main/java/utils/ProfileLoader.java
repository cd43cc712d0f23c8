/*
 * The constructor does all the work against an EasyApp's assets. It reads each profile line by
 * line into one string and swallows failures.
 */
package utils;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import main.EasyApp;

import com.cybozu.labs.langdetect.DetectorFactory;
import com.cybozu.labs.langdetect.LangDetectException;

/**
 * Reads every asset under profiles/ as text and passes the whole list to langdetect's
 * DetectorFactory.loadProfile.
 */
public final class ProfileLoader {
    public ProfileLoader(EasyApp app) {
        Handler handler = HandlerUtils.mainHandler;
        try {
            String[] assets = app.getAssets().list("profiles");
            // A null asset listing ends the constructor without calling loadProfile.
            if (assets == null) {
                return;
            }
            ArrayList profiles = new ArrayList();
            for (String name : assets) {
                InputStream inputStream = app.getAssets().open("profiles/".concat(name));
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    // readLine strips line breaks, so a newline is appended after every line,
                    // including the last.
                    sb.append(line).append('\n');
                }
                profiles.add(sb.toString());
                inputStream.close();
            }
            // A LangDetectException or IOException is caught and ignored, so the constructor never
            // throws either one. An IOException on any asset means loadProfile is not reached.
            DetectorFactory.loadProfile(profiles);
        } catch (LangDetectException | IOException ignored) {
        }
    }
}
