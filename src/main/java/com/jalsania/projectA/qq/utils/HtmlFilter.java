/*
 * Strips HTML from text with two precompiled patterns. normalHtmlFilter keeps some tags, and
 * htmlFilter removes all tags and named entities.
 */
package com.jalsania.projectA.qq.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlFilter {
	/**
	 * The lookahead tests only a name prefix. Tags starting with a, p or img survive, such as
	 * <pre> and <abbr>, while a bare <em> is removed.
	 */
	private static final String normalHtmlTagReg = "<(/?)(?!img|a|p|em\\s+)(\\w|\\!)+([^>]*?)(/?)>";
	/**
	 * Named entities of up to ten letters are removed. Numeric ones such as &#39; stay.
	 */
	private static final String allHtmlTagReg = "(<.+?>)|(\\&[a-zA-Z]{1,10};)";
	private static final Pattern normalHtmlPattern = Pattern.compile(normalHtmlTagReg);
	private static final Pattern allHtmlPattern = Pattern.compile(allHtmlTagReg);

	public static String normalHtmlFilter(final String content) {
		Matcher matcher = normalHtmlPattern.matcher(content);
		return matcher.replaceAll("");
	}

	public static String htmlFilter(final String content) {
		Matcher matcher = allHtmlPattern.matcher(content);
		return matcher.replaceAll("");
	}
}
