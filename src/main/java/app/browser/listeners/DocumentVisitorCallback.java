/*
 * The type of data must match the role in use. For onResult it is a BrowserSettings when tag is 0,
 * or a TtsManager otherwise, and a wrong type throws on the cast. When the object is passed to a
 * jsoup traversal, data must be a Consumer, and head feeds it each node as the node is first
 * reached, parents before children.
 */
package app.browser.listeners;

import java.util.function.Consumer;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

import main.BrowserSettings;

import app.tts.TtsManager;

import utils.ResultCallback;

/**
 * Same layout as NodeVisitorCallback, and non-zero
 * tags mark preparing instead.
 */
public final class DocumentVisitorCallback implements ResultCallback, NodeVisitor {
    public final int tag;
    public final Object data;

    public DocumentVisitorCallback(int tag, Object data) {
        this.tag = tag;
        this.data = data;
    }

    @Override
    public void onResult(Object result) {
        switch (tag) {
            case 0: BrowserSettings.handleArticle(
                    ((BrowserSettings) data), ((ArticleData) result)); break;
            default: TtsManager.markPreparing(((TtsManager) data), ((String) result)); break;
        }
    }

    @Override
    public void head(Node node, int depth) {
        ((Consumer) data).accept(node);
    }
}
