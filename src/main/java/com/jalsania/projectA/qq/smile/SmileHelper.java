/*
 * Holds the emoticon table and uses it in two ways. getSmiles splits the token-to-drawable pairs
 * into pages of at most MAX_PAGE_SMILE for the picker. replaceSmiles turns bracketed tokens in
 * text into HTML image tags. Both read the same flat smileRes array, and the page list is built on
 * the first getSmiles call and then reused.
 */
package com.jalsania.projectA.qq.smile;

import com.jalsania.projectA.qq.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileHelper {

	public static final int MAX_PAGE_SMILE = 15;

	/**
	 * The table is read in steps of three: index i*3 is the token, i*3+1 the drawable id and i*3+2
	 * the code put into the image file name. A new emoticon therefore needs all three values, in
	 * that order.
	 */
	private static Object[] smileRes = {
			/*********************
			 *  [表情文字，图片资源，url转换后文字]            *
			 *********************/
			"[狂汗]", R.drawable.smile_01, "01",
			"[撇嘴]", R.drawable.smile_02, "02",
			"[傻乐]", R.drawable.smile_03, "03",
			"[哭死]", R.drawable.smile_04, "04",
			"[装可爱]", R.drawable.smile_05, "05",
			"[无奈]", R.drawable.smile_06, "06",
			"[围观]", R.drawable.smile_07, "07",
			"[贱笑]", R.drawable.smile_08, "08",
			"[傲娇]", R.drawable.smile_09, "09",
			"[要哭了]", R.drawable.smile_10, "10",
			"[奸诈]", R.drawable.smile_11, "11",
			"[感人]", R.drawable.smile_12, "12",
			"[猥琐]", R.drawable.smile_13, "13",
			"[暴汗]", R.drawable.smile_14, "14",
			"[逗你玩]", R.drawable.smile_15, "15",
			"[小汗]", R.drawable.smile_16, "16",
			"[激动]", R.drawable.smile_17, "17",
			"[鄙视]", R.drawable.smile_18, "18",
			"[擦汗]", R.drawable.smile_19, "19",
			"[大哭]", R.drawable.smile_20, "20",
			"[生气]", R.drawable.smile_21, "21",
			"[鼓掌]", R.drawable.smile_22, "22",
			"[害羞]", R.drawable.smile_23, "23",
			"[大笑]", R.drawable.smile_24, "24",
			"[左哼哼]", R.drawable.smile_25, "25",
			"[坏笑]", R.drawable.smile_26, "26",
			"[惊恐]", R.drawable.smile_27, "27",
			"[可爱]", R.drawable.smile_28, "28",
			"[可怜]", R.drawable.smile_29, "29",
			"[挖鼻]", R.drawable.smile_30, "30",
			"[打击]", R.drawable.smile_31, "31",
			"[衰]", R.drawable.smile_32, "32",
			"[吐]", R.drawable.smile_33, "33",
			"[疑问]", R.drawable.smile_34, "34",
			"[阴险]", R.drawable.smile_35, "35",
			"[抓狂]", R.drawable.smile_36, "36",
			"[呲牙]", R.drawable.smile_37, "37",

	};
	private static List<LinkedHashMap<String, Integer>> smiles = null;

	public static List<LinkedHashMap<String, Integer>> getSmiles() {
		if (smiles == null) {
			initSmiles();
		}
		return smiles;
	}

	private static void initSmiles() {
		smiles = new ArrayList<LinkedHashMap<String, Integer>>();
		LinkedHashMap<String, Integer> currentMap = null;
		// The 37 triples give 37 emoticons, which fill pages of 15, 15 and 7 in table order.
		int size = smileRes.length / 3;
		for (int i = 0; i < size; i++) {
			currentMap = getCurrentMap(currentMap);
			currentMap.put((String) smileRes[i * 3], (Integer) smileRes[i * 3 + 1]);
		}
	}

	private static LinkedHashMap<String, Integer> getCurrentMap(LinkedHashMap<String, Integer> currentMap) {
		// A new page is started, and added to smiles at once, when there is no page yet or the
		// current one already holds MAX_PAGE_SMILE entries.
		if (currentMap == null || currentMap.size() == MAX_PAGE_SMILE) {
			currentMap = new LinkedHashMap<String, Integer>();
			smiles.add(currentMap);
		}
		return currentMap;
	}

	private static String getUrl(String key) {
		final String header = "<img src=\"http://emotion.example/ueditor/dialogs/emotion/images/normal/c-";
		final String footer = ".gif\"></img>";
		// The scan looks for an exact token match. A null or unknown token comes back unchanged,
		// so replaceSmiles leaves that text as it was.
		if (key != null) {
			int size = smileRes.length / 3;
			for (int i = 0; i < size; i++) {
				if (key.equals(smileRes[i * 3])) {
					key = new StringBuilder(header).append(smileRes[i * 3 + 2]).append(footer).toString();
					break;
				}
			}
		}
		return key;
	}

	public static String replaceSmiles(String content) {
		// The pattern matches a '[' and then the shortest run of characters with no further '[' up
		// to a ']'. For "a[x[y]" only "[y]" matches. The set keeps each distinct token once, so
		// each token gets a single replace pass.
		String reg = "\\[[^\\[]*?\\]";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(content);
		HashSet<String> set = new HashSet<String>();
		while (m.find()) {
			set.add(m.group());
		}
		for (String s : set) {
			// Escaping the regex metacharacters makes replaceAll match the token literally.
			// Backslashes are escaped first, or the backslashes added by the later steps would be
			// doubled again.
			String gString = s.replaceAll("\\\\", "\\\\\\\\")
					.replaceAll("\\$", "\\\\\\$")
					.replaceAll("\\[", "\\\\[")
					.replaceAll("\\]", "\\\\]")
					.replaceAll("\\.", "\\\\.")
					.replaceAll("\\(", "\\\\(")
					.replaceAll("\\)", "\\\\)")
					.replaceAll("\\*", "\\\\*")
					.replaceAll("\\+", "\\\\+")
					.replaceAll("\\^", "\\\\^")
					.replaceAll("\\?", "\\\\?")
					.replaceAll("\\{", "\\\\{")
					.replaceAll("\\}", "\\\\}")
					.replaceAll("\\|", "\\\\|");
			// quoteReplacement stops any '$' or '\' in the tag from being read as a group
			// reference.
			content = content.replaceAll(gString, Matcher.quoteReplacement(getUrl(s)));
		}
		return content;
	}

}
