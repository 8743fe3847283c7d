/*
 * Lets an object be given a NetParser to use.
 */
package co.valmetro.anynet;

public interface IParsable {

	void addParser(NetParser parser);
}
