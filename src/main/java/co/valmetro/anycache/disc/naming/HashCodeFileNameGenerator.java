/*
 * Names files by the decimal String hash code of the key, so "a" becomes "97".
 */
package co.valmetro.anycache.disc.naming;

/**
 * 通过hashCode来生成文件名
 *
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {
	@Override
	public String generate(String imageUri) {
		return String.valueOf(imageUri.hashCode());
	}
}
