/*
 * Builds in-app page paths with query strings, picks an environment number, and picks an app id by
 * app type or, in debug builds, by environment name. outerWebUrl first tags the target url with a
 * source parameter. It then percent-encodes the url so that its own query cannot split the outer
 * one.
 */
package app.weblinks;

import android.net.Uri;

import common.AppEnvironment;

public abstract class WebLinks {

    public static String outerWebUrl(String url, String params, String reportType) {
        url = addWechatSource(url);
        return String.format(
                "/pages/outer-web/index?url=%1$s&name=%2$s&reportType=%3$s",
                Uri.encode(url), params, reportType
        );
    }

    public static String goldShellPath(String study_card_id) {
        return String.format("/pages/gold-shell/index?id=%s", study_card_id);
    }

    public static String singAndDancePath(String workId) {
        return String.format("/pages/sing-and-dance/index?workId=%s", workId);
    }

    public static int defaultEnvironment() {
        return resolveEnvironment(-1);
    }

    /**
     * Debug builds always get 0. Otherwise 0, 1 and 2 pass through, and any other value, such as
     * the -1 from defaultEnvironment, becomes 2.
     */
    public static int resolveEnvironment(int env) {
        if(AppEnvironment.isDebug()) {
            return 0;
        } else {
            if(env == 0 || env == 2 || env == 1) {
                return env;
            }
            return 2;
        }
    }

    public static String appIdForEnvironment(String appType) {
        if("parent".equals(appType)) {
            return "gh_parent_placeholder";
        } else if ("staging".equals(appType)){
            return "gh_staging_placeholder";
        }
        return "gh_parent_placeholder";
    }

    /**
     * In debug builds the environment string selects the id instead of appType, so
     * appIdFor("parent", "staging") returns the id used for "staging". Release builds ignore
     * environment, and an unknown app type gets the parent id.
     */
    public static String appIdFor(String appType, String environment) {
        if("parent".equals(appType)) {
            if (AppEnvironment.isDebug()) {
                return appIdForEnvironment(environment);
            } else {
                return "gh_parent_placeholder";
            }
        } else if ("staging".equals(appType)){
            if (AppEnvironment.isDebug()) {
                return appIdForEnvironment(environment);
            } else {
                return "gh_staging_placeholder";
            }
        }
        return "gh_parent_placeholder";
    }

    /**
     * 在链接后面添加来源字段。
     * 已存在source字段时会将已存在的字段清除。
     *
     * @param url link
     * @return with a source
     */
    public static String addWechatSource(String url) {
        // For example, p?b=1&source=x loses &source=x and becomes p?b=1&source=wechat_applet.
        // p?source=x is reduced to p? and then becomes p?source=wechat_applet.
        url = url.replaceAll("((?<=[?&])source=\\w*&?)|(&source=\\w*)", "");
        if (url.endsWith("?")) {
            url += "source=wechat_applet";
        } else if (!url.contains("?")) {
            url += "?source=wechat_applet";
        } else {
            url += "&source=wechat_applet";
        }
        return url;
    }
}
