/*
 * Turns a key string into the name of its cache file.
 */
package co.valmetro.anycache.disc.naming;

/**
 * 由key生成缓存文件名
 */
public interface FileNameGenerator {

	String generate(String key);
}
