/*
 * Builds a simplified reading view of a web page by scoring its blocks on a jsoup tree and keeping
 * the best-scoring content. The constructor parses the HTML, reads the charset from meta tags and
 * finds previous/next page links by their anchor text. sanitizeDocument then strips scripts and
 * styles, scores paragraph-like blocks, takes the best container and the siblings that qualify,
 * cleans them, and replaces the body with a reading layout that has a title and a navigation
 * table. Scores are stored as a string attribute on the elements themselves, and all the scoring
 * helpers read and write that attribute. injectStyle adds the reading stylesheet, and the getters
 * read the document, so they show the extracted page only after sanitizeDocument has run.
 */
package component.readview;

import android.net.Uri;
import android.text.TextUtils;

import easy.browser.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;

import main.EasyApp;
import main.EasyBrowser;

import app.webview.BrowserWebView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

import utils.UrlUtils;

/**
 * Wraps one parsed page. sanitizeDocument rewrites the shared document in place, so a second call
 * works on the already reduced page rather than on the original HTML.
 */
public final class ContentExtractor {
    /**
     * Hosts on which removeLowScoreBlocks does not drop a block for having a class weight under 25
     * and a link density above 0.35.
     */
    private static final HashSet keepHosts;
    /**
     * Hosts on which a best candidate whose node is tr or td skips sibling gathering and goes
     * through the class-matching branch of sanitizeDocument instead.
     */
    private static final HashSet specialHosts;
    /**
     * Charset taken from the first meta tag that gives one; null when no meta tag carries a
     * charset.
     */
    private final String charset;
    private final String host;
    private final String pageUrl;
    /**
     * Previous and next page links found once in the constructor; their URLs are null when no
     * anchor matched, and the titles then fall back to fixed defaults.
     */
    private final ArticleMeta pageLinks;
    private final String scheme;
    private final Document document;

    /**
     * The URL is used as jsoup's base URI so absUrl can resolve relative addresses later. While
     * scanning anchors, a later match replaces an earlier one until both links are set, so the
     * last matching previous link before the first next link wins.
     */
    ContentExtractor(String html, String url) {
        pageUrl = url;
        document = Jsoup.parse(html, url);
        charset = findCharset(document);
        // host and scheme must be set before the loop, because resolveUrl reads both to build
        // absolute addresses.
        host = UrlUtils.getHost(url);
        scheme = Uri.parse(url).getScheme();
        String prevTitle = null;
        String nextTitle = null;
        String nextUrl = null;
        String prevUrl = null;
        for (Element element : document.getElementsByTag("a")) {
            String text = element.text();
            // Anchors without text, such as image-only links, can never match a word list and are
            // skipped.
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            if (BrowserWebView.PREV_WORDS.contains(text)) {
                prevUrl = resolveUrl(element.attr("href"));
                prevTitle = element.text();
            } else if (BrowserWebView.NEXT_WORDS.contains(text)) {
                nextUrl = resolveUrl(element.attr("href"));
                nextTitle = element.text();
            }
            // A link whose address mentions javascript resolves to null, so it does not count as
            // found and the scan continues to later anchors.
            if (!TextUtils.isEmpty(prevUrl) && !TextUtils.isEmpty(nextUrl)) {
                break;
            }
        }
        pageLinks = new ArticleMeta(prevUrl, prevTitle != null ? prevTitle : "Prev page", nextUrl, nextTitle != null ? nextTitle : "Next page");
    }

    static {
        // Host tables consulted as exceptions by the scoring and collection rules in
        // removeLowScoreBlocks and sanitizeDocument.
        keepHosts = new HashSet();
        keepHosts.add("www.reddit.com");
        keepHosts.add("wap.jjwxc.com");
        keepHosts.add("bbs.dili360.com");
        keepHosts.add("tj91.tongji.edu.cn");
        keepHosts.add("news.nwu.edu.cn");
        keepHosts.add("som.hit.edu.cn");
        keepHosts.add("xsc.seu.edu.cn");
        keepHosts.add("mantis.vendor.example");
        keepHosts.add("wikipedia.org");
        specialHosts = new HashSet();
        specialHosts.add("wap.spdb.com.cn");
        specialHosts.add("paper.wenweipo.com");
    }

    /**
     * Turns an href into an address the reading view can follow, or null for script links.
     * Addresses that already contain the page host, or that contain "://", are returned unchanged
     * apart from the dropped leading slash.
     */
    private String resolveUrl(String url) {
        if (url.startsWith("/")) {
            // Only one leading slash is dropped, so a root-relative path becomes a path that the
            // Uri builder below appends after the host.
            url = url.substring(1);
        }
        // The check ignores case, so both "JavaScript:void(0)" and "javascript:" give null, and
        // the caller then stores a null URL.
        if (url.toLowerCase(Locale.ROOT).contains("javascript")) {
            return null;
        }
        // An absolute address on another host is kept as it is.
        if (!url.contains(host) && !url.contains("://") && !TextUtils.isEmpty(scheme)) {
            // a bare file name is resolved against the directory of the current page
            if (!url.contains("/") && pageUrl.contains("/")) {
                // With page ".../dir/p1.html" and href "p2.html" this gives ".../dir/p2.html". An
                // empty href also reaches this branch and yields the page's directory.
                return pageUrl.substring(0, pageUrl.lastIndexOf('/') + 1) + url;
            }
            url = new Uri.Builder().scheme(scheme).encodedAuthority(host).appendEncodedPath(url).build().toString();
        }
        return url;
    }

    /**
     * Scores live as the string attribute readabilityContentScore, so they stay on kept elements
     * in getDocumentHtml output. A null element is ignored, which lets callers pass a missing
     * grandparent.
     */
    private static void addScore(Element element, int score) {
        if (element == null) {
            return;
        }
        element.attr("readabilityContentScore", Integer.toString(getContentScore(element) + score));
    }

    /**
     * Resets the score to 0, then adds a tag bias and the class weight. For example, a div whose
     * class matches only the positive pattern scores 5 + 25 = 30, and an li whose class matches
     * only the negative pattern scores -3 - 25 = -28.
     */
    private static void initScore(Element element) {
        element.attr("readabilityContentScore", Integer.toString(0));
        String tagName = element.tagName();
        if ("div".equalsIgnoreCase(tagName)) {
            addScore(element, 5);
        } else if ("pre".equalsIgnoreCase(tagName) || "td".equalsIgnoreCase(tagName) || "blockquote".equalsIgnoreCase(tagName)) {
            addScore(element, 3);
        } else if ("address".equalsIgnoreCase(tagName) || "ol".equalsIgnoreCase(tagName) || "ul".equalsIgnoreCase(tagName) || "dl".equalsIgnoreCase(tagName) || "dd".equalsIgnoreCase(tagName) || "dt".equalsIgnoreCase(tagName) || "li".equalsIgnoreCase(tagName) || "form".equalsIgnoreCase(tagName)) {
            addScore(element, -3);
        } else if ("h1".equalsIgnoreCase(tagName) || "h2".equalsIgnoreCase(tagName) || "h3".equalsIgnoreCase(tagName) || "h4".equalsIgnoreCase(tagName) || "h5".equalsIgnoreCase(tagName) || "h6".equalsIgnoreCase(tagName) || "th".equalsIgnoreCase(tagName)) {
            addScore(element, -5);
        }
        addScore(element, classWeight(element));
    }

    /**
     * Prunes the chosen content in place: styles, repeated breaks, form and embed tags, lazy
     * images, weak headings, low-scoring blocks and empty paragraphs. Each element.html(...) call
     * reparses the children, so Element references taken before it no longer point into the tree.
     */
    private void cleanContent(Element element) {
        Elements descendants;
        clearStyles(element);
        // A run such as "<br><br>&nbsp;<br/>" collapses to a single "<br />".
        element.html(element.html().replaceAll("(<br\\s*/?>(\\s|&nbsp;?)*){1,}", "<br />"));
        removeTagElements("form", element);
        removeTagElements("object", element);
        removeTagElements("h1", element);
        removeTagElements("fieldset", element);
        removeTagElements("noscript", element);
        removeTagElements("footer", element);
        removeTagElements("code", element);
        removeTagElements("select", element);
        removeTagElements("input", element);
        removeTagElements("textarea", element);
        // On two host names every span is dropped as well.
        if ("www.huarenv5.com".equals(host) || "huarenv5.com".equals(host)) {
            removeTagElements("span", element);
        }
        // The first non-empty lazy-load attribute, in this order, is copied into src, so the image
        // shows without the page's loader script.
        descendants = element.getElementsByTag("img");
        descendants.remove(element);
        // lazily loaded images keep their real address in one of these attributes
        for (Element image : descendants) {
            if (!TextUtils.isEmpty(image.attr("data-org"))) {
                image.attr("src", image.attr("data-org"));
            } else if (!TextUtils.isEmpty(image.attr("data-original"))) {
                image.attr("src", image.attr("data-original"));
            } else if (!TextUtils.isEmpty(image.attr("data-url"))) {
                image.attr("src", image.attr("data-url"));
            } else if (!TextUtils.isEmpty(image.attr("data-src"))) {
                image.attr("src", image.attr("data-src"));
            } else if (!TextUtils.isEmpty(image.attr("original"))) {
                image.attr("src", image.attr("original"));
            } else if (!TextUtils.isEmpty(image.attr("#original"))) {
                image.attr("src", image.attr("#original"));
            } else if (!TextUtils.isEmpty(image.attr("true-src"))) {
                image.attr("src", image.attr("true-src"));
            } else if ("file:///C:/Users/devuser/AppData/Roaming".equalsIgnoreCase(image.attr("src"))) {
                image.remove();
            }
        }
        descendants = element.getElementsByTag("h2");
        descendants.remove(element);
        // A single h2 is removed; two or more are kept and then filtered by the heading loop
        // below.
        if (descendants.size() == 1) {
            removeTagElements("h2", element);
        }
        removeTagElements("iframe", element);
        // h1 elements were already removed above, so in practice this loop filters h2 to h6.
        for (int i = 1; i < 7; i++) {
            descendants = element.getElementsByTag("h" + i);
            descendants.remove(element);
            for (Element heading : descendants) {
                // A heading goes when its class weight is negative or more than a third of its
                // text is link text, except on www.newsmth.net.
                if (classWeight(heading) < 0 || (linkDensity(heading) > 0.33f && !"www.newsmth.net".equalsIgnoreCase(host))) {
                    heading.remove();
                }
            }
        }
        // Larger containers are checked before smaller ones. Once a table is removed, the td
        // elements inside it are already detached, and removing them again has no effect on the
        // content.
        removeLowScoreBlocks("table", element);
        removeLowScoreBlocks("td", element);
        removeLowScoreBlocks("ul", element);
        removeLowScoreBlocks("div", element);
        removeLowScoreBlocks("li", element);
        removeLowScoreBlocks("blockquote", element);
        descendants = getDescendants("p", element);
        // A paragraph without images, embeds or objects whose trimmed text is empty is removed;
        // paragraphs that hold media are kept even when they have no text.
        for (Element paragraph : descendants) {
            int images = getDescendants("img", paragraph).size();
            int embeds = getDescendants("embed", paragraph).size();
            int objects = getDescendants("object", paragraph).size();
            if (images == 0 && embeds == 0 && objects == 0) {
                String text = getText(paragraph, false);
                if (text == null || text.length() == 0) {
                    paragraph.remove();
                }
            }
        }
        // A break directly before a paragraph is dropped, since the paragraph already starts a new
        // line.
        element.html(element.html().replaceAll("(?i)<br[^>]*>\\s*<p", "<p"));
    }

    /**
     * Strips style, width, height and align from the element and recursively from all descendants,
     * except elements whose class is exactly "readability-styled". Each child is cleaned in the
     * loop and again as the root of its own recursive call, which is harmless.
     */
    private static void clearStyles(Element element) {
        if (element == null) {
            return;
        }
        Element firstElementChild = element.children().first();
        if (!"readability-styled".equals(element.className())) {
            element.removeAttr("style");
            element.removeAttr("width");
            element.removeAttr("height");
            element.removeAttr("align");
        }
        for (Element child = firstElementChild; child != null; child = child.nextElementSibling()) {
            if (!"readability-styled".equals(child.className())) {
                child.removeAttr("style");
                child.removeAttr("width");
                child.removeAttr("height");
                child.removeAttr("align");
            }
            clearStyles(child);
        }
    }

    /**
     * Removes every descendant with the tag, excluding the element itself. For object, embed and
     * iframe, a descendant whose outer HTML matches pattern 6 is kept; for any other tag every
     * match is removed.
     */
    private static void removeTagElements(String tag, Element element) {
        Elements elements = element.getElementsByTag(tag);
        elements.remove(element);
        boolean isObjectTag = "object".equalsIgnoreCase(tag) || "embed".equalsIgnoreCase(tag) || "iframe".equalsIgnoreCase(tag);
        for (Element descendant : elements) {
            Matcher matcher = ReadingPatterns.getPattern(6).matcher(descendant.outerHtml());
            // embedded objects matching the pattern are kept
            if (!isObjectTag || !matcher.find()) {
                descendant.remove();
            }
        }
    }

    /**
     * Removes descendant blocks with the tag that look like chrome rather than content. A negative
     * class weight removes a block at once, except on one host. Blocks whose text splits into 10
     * or more pieces on commas are kept without further checks.
     */
    private void removeLowScoreBlocks(String tag, Element element) {
        Elements elements = element.getElementsByTag(tag);
        elements.remove(element);
        for (Element block : elements) {
            int classWeight = classWeight(block);
            if (classWeight < 0 && !"comment.ifeng.com".equals(host)) {
                block.remove();
            } else if (getText(block, true).split(",").length < 10) {
                int paragraphs = getDescendants("p", block).size();
                int images = getDescendants("img", block).size();
                // Positive only when there are more than 100 list items, so the list rule needs
                // over 100 + paragraphs items to fire.
                int listItemExcess = getDescendants("li", block).size() - 100;
                int inputs = getDescendants("input", block).size();
                int embedCount = 0;
                // Embeds whose absolute src matches pattern 6 are not counted, so they do not
                // trigger the embed rules.
                for (Element embed : getDescendants("embed", block)) {
                    if (!ReadingPatterns.getPattern(6).matcher(embed.absUrl("src")).find()) {
                        embedCount++;
                    }
                }
                float linkDensity = linkDensity(block);
                int length = getText(block, true).length();
                // Read as A || (B ? C : D). For a div with 0 paragraphs and 1 input, floor(0/3) =
                // 0 and 1 > 0, so C decides: paragraphs is 0 but the tag is not td, so the block
                // is removed. The same block as a td is kept, because the ternary branch yields
                // false and D is never evaluated.
                boolean remove = listItemExcess > paragraphs && !"ul".equalsIgnoreCase(tag) && !"ol".equalsIgnoreCase(tag) && !"www.newsmth.net".equals(host)
                        || (inputs > Math.floor(paragraphs / 3.0f)
                        ? paragraphs != 0 || !"td".equals(tag)
                        : length < 2 && (images == 0 || images > 2)
                        || classWeight == 0 && linkDensity == 0.0f && length == 0 && "td".equalsIgnoreCase(tag)
                        || classWeight < 25 && linkDensity > 0.35f && !keepHosts.contains(host)
                        || classWeight >= 25 && linkDensity > 0.5f
                        || embedCount == 1 && length < 75
                        || embedCount > 1);
                // blocks holding chapter navigation links are kept
                if (remove) {
                    for (Element link : getDescendants("a", block)) {
                        if ("下一章".equals(getText(link, true)) || "下一篇".equals(getText(link, true)) || "上一篇".equals(getText(link, true)) || "上一章".equals(getText(link, true))) {
                            remove = false;
                            break;
                        }
                    }
                }
                if (remove) {
                    block.remove();
                }
            }
        }
    }

    /**
     * Lets callers read a page's charset without building an extractor; it parses the whole HTML
     * once for this.
     */
    public static String extractCharset(String html, String url) {
        return findCharset(Jsoup.parse(html, url));
    }

    /**
     * Scans meta tags in document order and returns the first non-empty charset, taken either from
     * a charset attribute or from text after "charset=" in content.
     */
    private static String findCharset(Document doc) {
        Elements elements = doc.getElementsByTag("meta");
        String tempCharset = null;
        for (Element element : elements) {
            String attr = element.attr("charset");
            if (!TextUtils.isEmpty(attr)) {
                tempCharset = attr;
            } else {
                String content = element.attr("content");
                if (content.contains("charset=")) {
                    // A content value of "text/html; charset=utf-8" gives "utf-8". Everything
                    // after the marker is taken, including any text that follows it.
                    tempCharset = content.substring(content.indexOf("charset=") + 8);
                }
            }
            if (!TextUtils.isEmpty(tempCharset)) {
                return tempCharset;
            }
        }
        // Reached when no meta tag gave a value. It is null if no tag matched, or "" if the last
        // match had nothing after the marker.
        return tempCharset;
    }

    /**
     * Sums -25 or +25 for each match of pattern 4 and pattern 3 against the class and then the id,
     * so the result lies between -50 and 50. A class matching both patterns nets 0.
     */
    private static int classWeight(Element element) {
        int weight = 0;
        String className = element.className();
        boolean empty;
        if ((className==null || className.length() == 0)) {
            empty = true;
        } else {
            empty = false;
        }
        if (!empty) {
            Matcher negativeMatcher = ReadingPatterns.getPattern(4).matcher(className);
            Matcher positiveMatcher = ReadingPatterns.getPattern(3).matcher(className);
            if (negativeMatcher.find()) {
                // weight is still 0 here, so assigning -25 gives the same result as subtracting
                // it.
                weight = -25;
            }
            if (positiveMatcher.find()) {
                weight += 25;
            }
        }

        String idName = element.id();

        if ((idName==null || idName.length() == 0)) {
            empty = true;
        } else {
            empty = false;
        }

        if (!empty) {
            Matcher negativeMatcher = ReadingPatterns.getPattern(4).matcher(idName);
            Matcher positiveMatcher = ReadingPatterns.getPattern(3).matcher(idName);
            if (negativeMatcher.find()) {
                weight -= 25;
            }
            if (positiveMatcher.find()) {
                weight += 25;
            }
        }
        return weight;
    }

    /**
     * An element that was never scored has no attribute; attr returns "", parsing fails, and the
     * score is read as 0.
     */
    private static int getContentScore(Element element) {
        if (element == null) {
            return 0;
        }
        try {
            return Integer.parseInt(element.attr("readabilityContentScore"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * getElementsByTag includes the element itself when its tag matches, so it is taken out to
     * leave only descendants.
     */
    private static Elements getDescendants(String tag, Element element) {
        Elements elements = element.getElementsByTag(tag);
        elements.remove(element);
        return elements;
    }

    /**
     * With collapseSpaces, runs of two or more whitespace characters are deleted, not replaced by
     * a space, so "a  b" becomes "ab". The lengths used for scoring therefore ignore such runs.
     */
    private static String getText(Element element, boolean collapseSpaces) {
        String text = element.text().trim();
        return collapseSpaces ? text.replaceAll("\\s{2,}", "") : text;
    }

    /**
     * The share of an element's text that sits inside its descendant links. For 200 characters of
     * text with 50 inside links the result is 0.25. With no text the float division 0/0 gives NaN,
     * which fails every comparison made on it.
     */
    private static float linkDensity(Element element) {
        Elements elements = element.getElementsByTag("a");
        elements.remove(element);
        int length = getText(element, true).length();
        float linkLength = 0.0f;
        for (Element link : elements) {
            linkLength += (float) getText(link, true).length();
        }
        return linkLength / ((float) length);
    }

    /**
     * Rewrites the whole document into the reading layout. html is used only as the content when
     * the page is the browser's home page; for any other page the content is extracted from the
     * parsed document.
     */
    protected final void sanitizeDocument(String html) {
        Document document = this.document;
        Elements elements = document.select("meta[name=viewport]");
        // Only the first viewport meta is rewritten. A new one is added only when the document has
        // a head element to hold it.
        if (elements.size() > 0) {
            elements.get(0).attr("content", "width=device-width, initial-scale=1.0");
        } else {
            Element viewport = document.createElement("meta");
            viewport.attr("name", "viewport");
            viewport.attr("content", "width=device-width, initial-scale=1.0");
            Elements heads = document.getElementsByTag("head");
            heads.remove(document);
            if (heads.size() > 0) {
                heads.get(0).appendChild(viewport);
            }
        }
        // Images and image-map areas lose their href attributes.
        removeHrefs("img", document);
        removeHrefs("area", document);
        document.body();
        for (Element script : document.getElementsByTag("script")) {
            script.remove();
        }
        // Stylesheet links are searched only under head; link elements in the body are left here.
        for (Element link : getDescendants("link", document.head())) {
            if ("stylesheet".equalsIgnoreCase(link.attr("rel"))) {
                link.remove();
            }
        }
        for (Element style : document.getElementsByTag("style")) {
            style.remove();
        }
        // Two or more consecutive breaks turn into a paragraph split, so "<br><br>" becomes
        // "</p><p>". Font tags become spans while keeping their opening or closing form.
        document.body().html(document.body().html().replaceAll("(?i)(<br[^>]*>[ \n\r\t]*){2,}", "</p><p>").replaceAll("(?i)<(/?)font[^>]*>", "<$1span>"));
        Element readingBody = document.createElement("div");
        readingBody.attr("class", "smartisan_body_backgroud");
        // Snapshot of the page text after scripts and styles are gone. It is used for the 5% check
        // and as the fallback content at the end.
        String text = document.text();
        Element contentElement;
        // On two host names the content is simply every element with class t_msgfont, moved into a
        // new div.
        if ("www.huarenv5.com".equals(host) || "huarenv5.com".equals(host)) {
            contentElement = document.createElement("div");
            Iterator it = document.getElementsByClass("t_msgfont").iterator();
            while (it.hasNext()) {
                contentElement.appendChild((Element) it.next());
            }
            cleanContent(contentElement);
        } else {
            // The labeled block lets three hosts leave the extraction early with an empty content
            // div when no candidate is found.
            extraction:
            {
                if ("www.newsmth.net".equals(host)) {
                    for (Element button : document.getElementsByClass("button add_like")) {
                        button.remove();
                    }
                }
                // drop hidden, navigation and advertising blocks
                for (Element div : document.getElementsByTag("div")) {
                    // Class and id are concatenated without a separator and lowercased, so the
                    // patterns see a single string such as "sidebarnav1".
                    String classAndId = (div.className() + div.id()).toLowerCase();
                    Matcher adMatcher = ReadingPatterns.getPattern(1).matcher(classAndId);
                    Matcher positiveMatcher = ReadingPatterns.getPattern(2).matcher(classAndId);
                    // Combines the visibility, display and style attributes so that pattern 7 can
                    // detect hidden blocks in any of them.
                    String visibility = div.attr("visibility") + div.attr("display") + " " + div.attr("style");
                    Matcher hiddenMatcher = ReadingPatterns.getPattern(7).matcher(visibility);
                    Matcher formMatcher = ReadingPatterns.getPattern(8).matcher(div.tagName().toLowerCase());
                    if (adMatcher.find() && !positiveMatcher.find() && !"body".equalsIgnoreCase(div.tagName())
                            || classAndId.startsWith("section-opt") || "bugzilla-body".equals(div.id())
                            || hiddenMatcher.find() || formMatcher.find()
                            || adMatcher.find() && "mail.163.com".equals(host)
                            || !TextUtils.isEmpty(host) && host.contains("wikipedia.org") && "div".equalsIgnoreCase(div.tagName()) && "absolute".equals(div.attr("position"))
                            || "div".equalsIgnoreCase(div.tagName()) && "comm".equals(div.className()) && "comm".equals(div.id())
                            || "div".equalsIgnoreCase(div.tagName()) && "v".equals(div.className())
                            || "div".equalsIgnoreCase(div.tagName()) && "article-ad-banner".equals(div.className())
                            || "www.newsmth.net".equals(host) && "div".equalsIgnoreCase(div.tagName()) && "about".equals(div.id())) {
                        div.remove();
                    }
                }
                document.getElementsByTag("div").remove(document);
                ArrayList<Element> paragraphs = new ArrayList<>();
                ArrayList<Element> textWrappers = new ArrayList<>();
                // Paragraph-like blocks are collected in tag order: every div, then p, td and pre.
                Elements blocks = document.getElementsByTag("div");
                blocks.remove(document);
                Elements tagged = document.getElementsByTag("p");
                tagged.remove(document);
                blocks.addAll(tagged);
                tagged = document.getElementsByTag("td");
                tagged.remove(document);
                blocks.addAll(tagged);
                tagged = document.getElementsByTag("pre");
                tagged.remove(document);
                blocks.addAll(tagged);
                for (Element block : blocks) {
                    // p, td and pre are scored as paragraphs directly, after removing their
                    // iframes except those that match pattern 6.
                    if ("p".equalsIgnoreCase(block.tagName()) || "td".equalsIgnoreCase(block.tagName()) || "pre".equalsIgnoreCase(block.tagName())) {
                        removeTagElements("iframe", block);
                        paragraphs.add(block);
                    } else if ("div".equalsIgnoreCase(block.tagName())) {
                        // Counts matches of pattern 5 in the div's inner HTML; that count decides
                        // whether the div is treated as a paragraph.
                        Matcher blockTagMatcher = ReadingPatterns.getPattern(5).matcher(block.html());
                        int blockTags = 0;
                        while (blockTagMatcher.find()) {
                            blockTags++;
                        }
                        if (blockTags == 0) {
                            // A div with no matches is renamed to p, so the later sibling and
                            // paragraph rules treat it as a paragraph.
                            block.tagName("p");
                            paragraphs.add(block);
                        } else if (blockTags <= 6) {
                            // loose text inside a div is wrapped so it can be scored like a paragraph
                            Element wrapperParent = new Element("parent");
                            // Each non-blank text node directly under the div is moved out of the
                            // div into a noTags wrapper. All wrappers hang under one detached
                            // parent element, so scoring credits that detached element and finds
                            // no grandparent. Divs with more than 6 matches contribute nothing.
                            for (TextNode textNode : block.textNodes()) {
                                if (!textNode.isBlank()) {
                                    Element wrapper = new Element(Tag.valueOf("noTags"), "");
                                    wrapper.appendChild(textNode);
                                    wrapperParent.appendChild(wrapper);
                                    textWrappers.add(wrapper);
                                }
                            }
                        }
                    }
                }
                // scoreParagraphs fills this list with every parent and grandparent it scores,
                // each added once.
                ArrayList<Element> candidates = new ArrayList<>();
                scoreParagraphs(paragraphs, candidates);
                scoreParagraphs(textWrappers, candidates);
                Element best = null;
                for (Element candidate : candidates) {
                    // Scores are scaled by the share of non-link text: a score of 20 with link
                    // density 0.25 becomes 15, and the scaled value is written back to the
                    // candidate.
                    int score = (int) (((float) getContentScore(candidate)) * (1.0f - linkDensity(candidate)));
                    candidate.attr("readabilityContentScore", Integer.toString(score));
                    if (best == null || score > getContentScore(best)) {
                        best = candidate;
                    }
                }
                // No candidate, or a body winner, means no container stood out.
                if (best == null || "body".equalsIgnoreCase(best.tagName())) {
                    if ("elife.abchina.com".equals(host) || "www.pku.edu.cn".equals(host) || "news.sina.cn".equals(host)) {
                        contentElement = document.createElement("div");
                        break extraction;
                    }
                    // The whole body moves into a new div that becomes the only candidate.
                    // initScore gives it a fresh score, which feeds the sibling threshold below.
                    best = document.createElement("div");
                    best.html(document.body().html());
                    document.body().html("");
                    document.body().appendChild(best);
                    initScore(best);
                } else if ("www.newsmth.net".equals(host) && "b_recommend".equalsIgnoreCase(best.className())) {
                    // On one host a best element with class b_recommend is replaced by its parent.
                    best = best.parent();
                } else if ("mp.weixin.qq.com".equals(host)) {
                    // On one host the best element is replaced by its nearest ancestor with at
                    // least two element children; it stays unchanged if no such ancestor exists.
                    Element ancestor = best.parent();
                    while (ancestor != null && ancestor.children().size() < 2) {
                        ancestor = ancestor.parent();
                    }
                    if (ancestor != null && ancestor.children().size() >= 2) {
                        best = ancestor;
                    }
                }
                // The id set here is replaced by tts_content once extraction ends.
                contentElement = document.createElement("div");
                contentElement.attr("id", "readability-content");
                String nodeName = best.nodeName();
                String className = best.className();
                // Usual path: gather the best candidate and its qualifying siblings. For special
                // hosts whose best node is tr or td, and for the listed host and class pairs, the
                // else branch gathers elements by class instead.
                if ((!specialHosts.contains(host) || (!"tr".equalsIgnoreCase(nodeName) && !"td".equalsIgnoreCase(nodeName)))
                        && (!"http://i.ifeng.com/news/ifenglive".equals(document.location()) || !"mr_word".equalsIgnoreCase(className))
                        && !("www.reddit.com".equals(host) && "md".equalsIgnoreCase(className))
                        && !("www.newsmth.net".equals(host) && "tr".equalsIgnoreCase(nodeName) && "a-body".equalsIgnoreCase(className))
                        && !"portletContent".equalsIgnoreCase(className)
                        && !("www.douban.com".equals(host) && "block".equalsIgnoreCase(className))
                        && !("mantis.vendor.example".equals(host) && "tbody".equalsIgnoreCase(best.nodeName()))
                        && !("msdn.microsoft.com".equals(host) && "textContent".equalsIgnoreCase(className))
                        && !("www.ikea.com".equals(host) && "bodyTextGray".equalsIgnoreCase(className))
                        && !("www.pconline.com.cn".equals(host) && "blk-img".equalsIgnoreCase(className))
                        && !("www.cnbeta.com".equals(host) && "newsinfo".equalsIgnoreCase(className))
                        && !("www.top81.com.cn".equals(host) && "dsjs_02_right add".equalsIgnoreCase(className))
                        && !("www.williamlong.info".equals(host) && "post-body".equalsIgnoreCase(className))
                        && !("www.yichengpin.com".equals(host) && "msgCon fr".equalsIgnoreCase(className))
                        && !("www.vendor.example".equals(host) && "article-content ng-binding".equalsIgnoreCase(className))
                        && !("tieba.baidu.com".equals(host) && "list_main".equalsIgnoreCase(className))) {
                    Elements children;
                    // Siblings are the parent's children, which include best itself; a detached
                    // best is considered alone.
                    if (best.parent() != null) {
                        children = best.parent().children();
                    } else {
                        children = new Elements();
                        children.add(best);
                    }
                    int contentScore = getContentScore(best);
                    // Siblings need at least 20% of the best score, and never less than 10: a best
                    // score of 80 gives 16, while 30 gives 10.
                    int threshold = Math.max(10, (int) (((float) contentScore) * 0.2f));
                    // siblings of the best candidate that score well enough are taken along
                    for (Element sibling : children) {
                        boolean include = sibling == best;
                        // A sibling with the same non-empty class as best gains 20% of best's
                        // score. With best at 80, a same-class sibling scoring 0 reaches 16 and
                        // meets the threshold.
                        float bonus = (!TextUtils.isEmpty(className) && className.equals(sibling.className())) ? (float) (((double) contentScore) * 0.2d + 0.0f) : 0.0f;
                        if (((float) getContentScore(sibling)) + bonus >= ((float) threshold)) {
                            include = true;
                        } else if ("www.newsmth.net".equals(host) && "div".equalsIgnoreCase(sibling.nodeName())
                                && ("w_section".equalsIgnoreCase(sibling.className()) || "mp_left".equalsIgnoreCase(sibling.className())
                                || "pictures".equalsIgnoreCase(sibling.id()) || "hotspot".equalsIgnoreCase(sibling.id()))) {
                            for (Element inner : getDescendants("div", sibling)) {
                                if ("boards".equalsIgnoreCase(inner.className())) {
                                    inner.remove();
                                }
                            }
                            include = true;
                        }
                        // A p sibling is included regardless of its score when it has over 80
                        // characters with link density under 0.25, or under 80 characters with no
                        // links and a period followed by a space or the end of the text, or class
                        // p-img.
                        if ("p".equalsIgnoreCase(sibling.tagName())) {
                            float linkDensity = linkDensity(sibling);
                            String paragraphText = getText(sibling, true);
                            int length = paragraphText.length();
                            if (length > 80 && linkDensity < 0.25f
                                    || length < 80 && linkDensity == 0.0f && paragraphText.matches(".*\\.( |$).*")
                                    || "p-img".equalsIgnoreCase(sibling.className())) {
                                include = true;
                            }
                        }
                        if (include) {
                            // Other tags are copied into a new DIV, with the id kept and the class
                            // cleared, so the original stays in place. div and p siblings are
                            // moved into the content with their class cleared.
                            if ((!"div".equalsIgnoreCase(sibling.nodeName())) && (!"p".equalsIgnoreCase(sibling.nodeName()))) {
                                Element rebuilt = document.createElement("DIV");
                                rebuilt.attr("id", sibling.id());
                                rebuilt.html(sibling.html());
                                rebuilt.attr("class", "");
                                contentElement.appendChild(rebuilt);
                            } else {
                                sibling.attr("class", "");
                                contentElement.appendChild(sibling);
                            }
                        }
                    }
                    // One host keeps the gathered content without cleanContent.
                    if (!"www.douban.com".equals(host)) {
                        cleanContent(contentElement);
                    }
                } else {
                    // Each matched class name is mapped to the class actually gathered on that
                    // site. The title rule and the grandparent-id rule apply only when no class
                    // mapping matched.
                    if ("mr_word".equalsIgnoreCase(className)) {
                        className = "m_right";
                    } else if ("newsinfo".equalsIgnoreCase(className)) {
                        className = "hd";
                    } else if ("block".equalsIgnoreCase(className)) {
                        className = "channel-item";
                    } else if ("msgCon fr".equalsIgnoreCase(className)) {
                        className = "fall";
                    } else if ("bodyTextGray".equalsIgnoreCase(className)) {
                        className = "gridComponent";
                    } else if ("dsjs_02_right add".equalsIgnoreCase(className)) {
                        className = "jsctnr";
                    } else if ("article-content ng-binding".equalsIgnoreCase(className)) {
                        className = "ng-scope";
                    } else if (document.title().contains("草榴社區")) {
                        className = "tr1";
                    } else if ("www.ecocn.org".equals(host) && best.parent() != null && best.parent().parent() != null && "threadlisttableid".equals(best.parent().parent().id())) {
                        // For one host, when the grandparent of best has this id, the
                        // grandparent's children replace the candidate list.
                        candidates = best.parent().parent().children();
                        className = "na";
                    }
                    for (Element item : candidates) {
                        // tr items and items with the target class are moved in with class
                        // div_theme, which the stylesheet spaces. Otherwise the parent or
                        // grandparent whose class matches is moved in whole.
                        if ("tr".equalsIgnoreCase(item.nodeName()) || (!TextUtils.isEmpty(className) && className.equalsIgnoreCase(item.className()))) {
                            item.attr("class", "div_theme");
                            contentElement.appendChild(item);
                        } else if ("tbody".equalsIgnoreCase(item.nodeName()) && "www.ecocn.org".equals(host)) {
                            // Only the .xst links are moved, each followed by two breaks.
                            for (Element link : item.select(".xst")) {
                                contentElement.appendChild(link);
                                contentElement.appendChild(document.createElement("br"));
                                contentElement.appendChild(document.createElement("br"));
                            }
                        } else if (item.parent() != null && !TextUtils.isEmpty(className) && className.equalsIgnoreCase(item.parent().className())) {
                            contentElement.appendChild(item.parent());
                        } else if (!(item.parent() == null || item.parent().parent() == null || TextUtils.isEmpty(className) || !className.equalsIgnoreCase(item.parent().parent().className()))) {
                            contentElement.appendChild(item.parent().parent());
                        }
                    }
                    cleanContent(contentElement);
                }
            }
        }
        // The extraction result always gets this id, which getContentText looks up.
        contentElement.attr("id", "tts_content");
        readingBody.appendChild(contentElement);
        // Home pages show the given html, or a welcome paragraph when html is null, and get no
        // title or navigation.
        if (EasyBrowser.isHomeUrl(pageUrl)) {
            contentElement.html(html != null ? html : "<p>" + EasyApp.getInstance().getString(R.string.welcome) + "</p>");
        } else if (!contentElement.text().isEmpty() && contentElement.text().length() * 20 >= text.length()) {
            Element heading = document.createElement("h1");
            heading.text(document.title());
            // The title heading goes first. The cloned navigation table is inserted before it
            // later, so the final order is navigation, title, content, navigation.
            readingBody.insertChildren(0, new Node[]{heading});
            ArticleMeta links = this.pageLinks;
            boolean empty = TextUtils.isEmpty(links.prevUrl);
            String nextUrl = links.nextUrl;
            // The table is built when at least one of the two links exists, with one half-width
            // cell per link.
            if (!empty || !TextUtils.isEmpty(nextUrl)) {
                Element table = document.createElement("table");
                table.attr("style", "width:100%");
                Element row = document.createElement("tr");
                String prevUrl = links.prevUrl;
                if (!TextUtils.isEmpty(prevUrl)) {
                    appendPageLink(prevUrl, row, links.prevTitle);
                }
                if (!TextUtils.isEmpty(nextUrl)) {
                    appendPageLink(nextUrl, row, links.nextTitle);
                }
                table.appendChild(row);
                readingBody.appendChild(table);
                // A clone is needed because an element can have only one parent; appending the
                // same table twice would just move it.
                readingBody.insertChildren(0, table.clone());
            }
        } else {
            // too little was extracted, so the whole page text is shown
            contentElement.empty().appendElement("p").text(text);
        }
        // Everything else in the body is discarded; only the reading layout remains.
        document.body().html("");
        document.body().prependChild(readingBody);
    }

    /**
     * Adds one centered, half-width cell holding a link with the given title to the navigation
     * row.
     */
    private void appendPageLink(String url, Element row, String title) {
        Document document = this.document;
        Element cell = document.createElement("td");
        Element div = document.createElement("div");
        Element anchor = document.createElement("a");
        anchor.attr("href", url);
        anchor.appendText(title);
        div.appendChild(anchor);
        div.attr("align", "center");
        cell.appendChild(div);
        cell.attr("style", "width:50%");
        row.appendChild(cell);
    }

    /**
     * Adds the reading stylesheet once, detected by its id, and sets the theme and font-size
     * classes on body. sanitizeDocument empties the body, so a style added before it is lost and
     * the next call adds it again.
     */
    public final void injectStyle() {
        Document document = this.document;
        if (document.getElementById("smartisan-style") == null) {
            Element style = document.createElement("style");
            style.attr("id", "smartisan-style");
            style.text("html {\nheight: 100%;\n}\ndiv {\nmargin:0px;width:auto;}\nimg,video {\nborder      : 0;\nclear       : both;\ndisplay     : block;\nmargin-top  : 31px;\nmargin-bottom: 31px;\npadding     : 0;\nmax-width   : 100%;\nheight      : auto;}\nh1 {\nline-height : 150%;\nmargin-top  : 28px;\nmargin-bottom: 31px;\nmargin-left : 0px;\nmargin-right: 0px;\n}\nh2,h3,h4,h5,h6 {\nmargin-top  : 50px;\nmargin-bottom: 25px;\nmargin-left : 0px;\nmargin-right: 0px;\n}\np {\nmargin-bottom: 25px;\n}\npre {\nwhite-space: pre-wrap;\n}\nli {\nmargin-bottom: 25px;\nmargin-right:13px;\nmargin-left:-13px;\n}\na {\ntext-decoration:none;\n}\nblockquote {\nposition    : relative;\npadding-left: 28px;\nmargin-left : 0px;\nmargin-right: 13px;\n}\nblockquote:before {\ncontent     : \"\";\nbackground-size: 15px 15px;width       : 15px;\nheight      : 15px;\nfloat       : left;\nposition    : absolute;\nleft        : 0px;\ntop         : 4px;\n}\nblockquote:after {\ncontent     : \"\";\nwidth       : 1px;\nposition    : absolute;\nleft        : 20px;\ntop         : 6px;\nbottom      : 7px;\n}\nbody {\nmin-height: 100%;\nword-wrap   : break-word;\nword-break  : normal;\nline-height : 180%;\nmargin-left : 18px;\nmargin-right: 18px;\npadding-bottom:30px;\n}\nbody.day_theme {\ncolor       : #3b3b3b;\nbackground  : #EEFAEE;\nuser-select : none;\n-webkit-user-select: none;\n}\nbody.night_theme {\ncolor       : #717273;\nbackground  : #1f2023;\n}\nbody.fontsize1 {\nfont-size   : 13px;\n}\nbody.fontsize2 {\nfont-size   : 14px;\n}\nbody.fontsize3 {\nfont-size   : 16px;\n}\nbody.fontsize4 {\nfont-size   : 18px;\n}\nbody.fontsize5 {\nfont-size   : 21px;\n}\n.day_theme h1 {\ncolor       : #1d1d1d;\n}\n.night_theme h1 {\ncolor       : #89898a;\n}\n.fontsize1 h1 {\nfont-size   : 18px;\n}\n.fontsize2 h1 {\nfont-size   : 20px;\n}\n.fontsize3 h1 {\nfont-size   : 22px;\n}\n.fontsize4 h1 {\nfont-size   : 25px;\n}\n.fontsize5 h1 {\nfont-size   : 29px;\n}\n.day_theme h2,\n.day_theme h3,\n.day_theme h4,\n.day_theme h5,\n.day_theme h6 {\ncolor       : #1d1d1d;\n}\n.night_theme h2,\n.night_theme h3,\n.night_theme h4,\n.night_theme h5,\n.night_theme h6 {\ncolor       : #7e7e7f;\n}\n.fontsize1 h2,\n.fontsize1 h3,\n.fontsize1 h4,\n.fontsize1 h5,\n.fontsize1 h6 {\nfont-size   : 15px;\n}\n.fontsize2 h2,\n.fontsize2 h3,\n.fontsize2 h4,\n.fontsize2 h5,\n.fontsize2 h6 {\nfont-size   : 17px;\n}\n.fontsize3 h2,\n.fontsize3 h3,\n.fontsize3 h4,\n.fontsize3 h5,\n.fontsize3 h6 {\nfont-size   : 19px;\n}\n.fontsize4 h2,\n.fontsize4 h3,\n.fontsize4 h4,\n.fontsize4 h5,\n.fontsize4 h6 {\nfont-size   : 21px;\n}\n.fontsize5 h2,\n.fontsize5 h3,\n.fontsize5 h4,\n.fontsize5 h5,\n.fontsize5 h6 {\nfont-size   : 25px;\n}\n.day_theme a:link{\ncolor       : #2f589d;\n}\n.day_theme a:visited{\ncolor       : #2c4f8a;\n}\n.day_theme a:hover{\ncolor       : #2c4f8a;\n}\n.night_theme a:link{\ncolor       : #0069d6;\n}\n.night_theme a:visited{\ncolor       : #0050a3;\n}\n.night_theme a:hover{\ncolor       : #0050a3;\n}\n.day_theme blockquote{\ncolor       : #8a7e6a;\n}\n.night_theme blockquote{\ncolor       : #4e473c;\n}\n.day_theme blockquote:after {\nborder-left : #dfdcd7 solid 1px;\nborder-right: #dfdcd7 solid 1px;\n}\n.night_theme blockquote:after {\nborder-left : #32302e solid 1px;\nborder-right: #32302e solid 1px;\n}\n.div_theme div{\nmargin-bottom: 25px;\n}\n");
            document.body().appendChild(style);
        }
        String str = "fontsize3 day_theme";
        // Overwrites any existing body class with the medium font size and day theme, which select
        // the matching rules in the stylesheet.
        document.body().attr("class", str);
    }

    public final String getTitle() {
        return document.title();
    }

    public final String getCharset() {
        return charset;
    }

    /**
     * Serializes the current document, so the result is the reading layout only after
     * sanitizeDocument has run.
     */
    public final String getDocumentHtml() {
        return document.outerHtml();
    }

    public final String getPrevUrl() {
        return pageLinks.prevUrl;
    }

    public final String getNextUrl() {
        return pageLinks.nextUrl;
    }

    /**
     * Empty until sanitizeDocument has created the tts_content element.
     */
    public final String getContentText() {
        Element element = document.getElementById("tts_content");
        return element == null ? "" : element.text();
    }

    private static void removeHrefs(String tag, Document doc) {
        Elements elements = doc.getElementsByTag(tag);
        elements.remove(doc);
        for (Element element: elements) {
            element.removeAttr("href");
        }

    }

    /**
     * Credits the parent and grandparent of each paragraph that has at least 25 characters of
     * text, or one of the two classes checked below, with a score from its length and commas. Each
     * scored ancestor is initialized once and added to candidates once.
     */
    private void scoreParagraphs(ArrayList paragraphs, ArrayList candidates) {
        Iterator it = paragraphs.iterator();
        while (it.hasNext()) {
            Element element = (Element) it.next();
            Element parent = element.parent();
            // Elements without a parent, or whose parent is tagged undefined, are skipped.
            if (!(parent == null || "undefined".equalsIgnoreCase(parent.tagName()))) {
                Element grandparent = parent.parent();
                String text = getText(element, true);
                boolean isParagraph = "p".equalsIgnoreCase(element.tagName());
                if (text.length() >= 25
                        || (isParagraph && "p-img".equalsIgnoreCase(element.className()))
                        || (isParagraph && "mr_word".equalsIgnoreCase(element.className()) && "comment.ifeng.com".equals(host))) {
                    // A present score attribute marks an ancestor as already initialized. This
                    // keeps it from being reset, or added to candidates twice, when several
                    // paragraphs share it.
                    if (!parent.hasAttr("readabilityContentScore")) {
                        initScore(parent);
                        candidates.add(parent);
                    }
                    if (grandparent != null && !grandparent.hasAttr("readabilityContentScore")) {
                        initScore(grandparent);
                        candidates.add(grandparent);
                    }
                    // one point per comma, up to three more for every hundred characters
                    double commas = 1 + text.split(",").length + text.split("，").length;
                    int score = (int) (Math.min(Math.floor(text.length() / 100.0f), 3.0d) + commas);
                    addScore(parent, score);
                    addScore(grandparent, score / 2);
                }
            }
        }
    }

}
