/*
 * Builds a matcher for runs of asterisk-wrapped word characters such as *word*, compiling the
 * pattern again on every call.
 */
package app.text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class EmphasisMatcher {

  // 获取匹配到的强调文字的匹配器
  public static Matcher matcher(String text) {
    Pattern emphasisPattern = Pattern.compile("(\\*\\w+\\*)+"); // 设置取出强调文字的正则表达式
    return emphasisPattern.matcher(text);
  }

}
