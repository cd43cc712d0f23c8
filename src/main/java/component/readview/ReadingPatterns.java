/*
 * Hands out case-insensitive regular expressions used when judging page markup, selected by a
 * numeric id from 1 to 8. Each pattern is compiled on its first request and then kept in a static
 * field, so later calls reuse the same instance. Ids 2 and 3 match words that suggest content, id
 * 4 matches words that suggest clutter such as comments or sidebars, and id 1 matches a list of id
 * or class names. The rest match block-level tags, video host URLs, hidden style values and form
 * controls.
 */
package component.readview;

import java.util.regex.Pattern;

final class ReadingPatterns {
    /**
     * These caches stay null until getPattern first asks for them.
     */
    private static Pattern positivePattern;
    private static Pattern negativePattern;
    private static Pattern contentPattern;
    private static Pattern paragraphPattern;
    private static Pattern hiddenStylePattern;
    private static Pattern formElementPattern;
    private static Pattern videoUrlPattern;
    private static Pattern adIdPattern;

    public static Pattern getPattern(int patternId) {
        // pattern ids start at 1; 0 is not a valid id
        if (patternId == 0) {
            throw new NullPointerException();
        }
        // The id is shifted down by one before the switch. For example, id 4 becomes case 3 and
        // returns the negative pattern, and id 1 becomes case 0 and returns the ad pattern.
        switch (patternId - 1) {
            case 2:
                if (contentPattern == null) {
                    contentPattern = Pattern.compile(
                            "article|body|content|entry|hentry|page|pagination|post|text",
                            Pattern.CASE_INSENSITIVE);
                }
                return contentPattern;
            case 3:
                if (negativePattern == null) {
                    negativePattern = Pattern.compile(
                            "combx|comment|contact|foot|cmnt|footer|footnote|link|media|meta|promo|" +
                                    "related|scroll|shoutbox|sponsor|tags|plus|widget|com-|masthead|sidebar|tool",
                            Pattern.CASE_INSENSITIVE);
                }
                return negativePattern;
            case 1:
                if (positivePattern == null) {
                    positivePattern = Pattern.compile(
                            "and|article|body|column|main",
                            Pattern.CASE_INSENSITIVE
                    );
                }
                return positivePattern;
            case 4:
                if (paragraphPattern == null) {
                    // Only the tag opening is matched: a '<' followed directly by one of the
                    // listed names, with no check of what comes after the name.
                    paragraphPattern = Pattern.compile("<(a|blockquote|dl|div|img|ol|p|pre|table|ul)",
                            Pattern.CASE_INSENSITIVE);
                }
                return paragraphPattern;
            case 5:
                if (videoUrlPattern == null) {
                    videoUrlPattern =
                            Pattern.compile("http://(www\\.)?(youtube|vimeo|youku|tudou)\\.com",
                                    Pattern.CASE_INSENSITIVE);
                }
                return videoUrlPattern;
            case 6:
                if (hiddenStylePattern == null) {
                    hiddenStylePattern = Pattern.compile("hidden|collapse|none", Pattern.CASE_INSENSITIVE);
                }
                return hiddenStylePattern;
            case 7:
                if (formElementPattern == null) {
                    formElementPattern = Pattern.compile("button|video|textarea|input", Pattern.CASE_INSENSITIVE);
                }
                return formElementPattern;
            case 0:
                if (adIdPattern == null) {
                    adIdPattern = Pattern
                            .compile(
                                    "^span_ed|^DaKuang$|^sogou-wiki-img$|^index-side$|^slideTxt|^copy-footer$|^md_hd$|^top_title$|^img_title_list$|ng-hide|^justpay-features ng-scope$|^dzdzdltop$|mod-pop$|mod-wsyh$|mod-banner$|^n29d|^bottom_copyright$|^DEBUG$|^headFrame$|^MSVE_MapContainer$|^bgstretcher$|^portletHeaderFrame$|^J_BdSide$|^slideoutu|^index-links-list$|^tanx-popwin-outermm|^cproIframe|^t erwma$|^scbar_type_td$|^scbar_txt_td$|^pti$|^attach_nopermission$|^Navigation$|^logo$|^picshow$|^fontthree$|^p_dialoglist$|^p_dialog_bar$|^MyFav_1424161023781$|^siteFooter$|^logo-img-2x$|^fh-mbox-bd$|^sns-bar$|^pl2$|^db-usr-profile$|^db-global-nav$|^db-nav-sns$|^aside$|^textad$|^full_ad$|^half_ad$|^comment-item$|^mainBg$|^yunMusic$|^aboutnews$|^pinglun$|^ads_detail_data$|^bottomApp$|^subnavlist$|^TopadWord$|^nav-top$|^flash-update$|^agree_no$|^score likes$|^score dislikes$|^share-button$|^help-hoverable$|^infobar$|^sidebox$|^goldvertisement$|^j-player$|^j-fixed-topbar$|^UserLoginW$|^feedCard$|^sinaads$|^cooperation$|^adClickCss$|^subTitle$|^qdass_bottom_fixbox$|^addDesktop_ipad$|^events_slider$|^pp_mainpage$|^pubbox$|^floatLayerAd$|^loading$|^sgr-nav$|^page-no-content$|^z-right$|^z-guess$|^s-action-container$|^blockR$|^pageTrackingDataElement$|^wiseui-citylist-qiche-citylist$|^hide-clip$|^J_ClinicBar$|^pnpost$|^frt$|^mod_player$|^alert_text$|^cc_video_$|^col-txt$|^feed feed_full$|^feed feed_simple$|^tabControlArea$|^m-truste__message$|^google_ads_iframe$|^song log song-|^flk$|^MathJax_ConfigWarning$|^nojs_warning$|^content_oimg$|^page_select_area$|^childtable1$|^polltitle$|^hotword$|^t_live_category$|^calendar-item$|^opr-recommends-merge$|^qn_list$|^picturebox$|^component$|^adimg$|^ifengurl$|^ifengLogo$|^btn$|^btm$|^copyright$|^newsHead$|^fabucontent$|^combx$|^cmnt$|^disqus$|^foot$|^header$|^menu$|^meta$|^rss$|^shoutbox$|^sidebar$|^sponsor$|^weather$|^userinfo$|^tweet$|^twitter$|^popup$|^pager$|^pagination$|^agegate$|^ad-break$|^remark$|^community$|^error$|^u-login$|^MathJax_Message$|^banner_slider$|^fengchao ec-novel-ad$|^bottomOperateTop$|^afd-ad$|^ad_thread$|AdWrapper$|hidden$",
                                    Pattern.CASE_INSENSITIVE);

                }
                return adIdPattern;
        }
        // Any id outside 1 to 8, including negatives, gets a new empty pattern on every call. This
        // pattern matches at any position in any input.
        return Pattern.compile("");
    }
}
