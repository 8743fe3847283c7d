/*
 * Lets an object be given a NetCacher and key, and receive cached JSON.
 */
package co.valmetro.anynet;

public interface ICacheable {

	boolean setCacher(NetCacher cacher, String key);

	String getKey();

	void hitCache(String json);
}
