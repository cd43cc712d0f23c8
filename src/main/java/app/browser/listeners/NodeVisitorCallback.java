/*
 * Has two roles. As a ResultCallback, tag 0 passes an ArticleData to
 * BrowserSettings.handleArticle, and other tags mark a TtsManager item downloaded using the result
 * string. As a jsoup NodeVisitor, data is a Consumer fed each node on entry. data must suit the
 * role in use, or the cast throws.
 */
package app.browser.listeners;

import java.util.function.Consumer;

import main.BrowserSettings;

import app.tts.TtsManager;

import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

import utils.ResultCallback;

public final class NodeVisitorCallback implements ResultCallback, NodeVisitor {
    public final int tag;
    public final Object data;

    public NodeVisitorCallback(int tag, Object data) {
        this.tag = tag;
        this.data = data;
    }

    @Override
    public void onResult(Object result) {
        switch (tag) {
            case 0: BrowserSettings.handleArticle(
                    ((BrowserSettings) data), ((ArticleData) result)); break;
            default: TtsManager.markDownloaded(((TtsManager) data), ((String) result)); break;
        }
    }

    @Override
    public void head(Node node, int depth) {
        ((Consumer) data).accept(node);
    }
}
