/*
 * Checks, without a GUI, the helpers the editor relies on. AbstractRule.getAddresses collects the
 * address names in rule texts. StringPool loads strings from a JDOM element, makes new keys and
 * collects the addresses in "[name;format]" placeholders. DataContainerHashMap's typed getters
 * return the stored value, or nothing when the type differs or the key is absent.
 */
package de.evbelor.componentbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.evbelor.componentbuilder.properties.types.rules.AbstractRule;
import de.evbelor.componentbuilder.utils.DataContainerHashMap;
import de.evbelor.componentbuilder.utils.strings.StringPool;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import org.jdom.Element;
import org.junit.Test;

/** The rules that the editor rests on: addresses in rules and strings, string keys, stored values. */
public class RulesTest {

	@Test
	public void rulesNameTheirAddresses() {
		HashSet<String> used = new HashSet<String>();
		// Numbers and operators are skipped, so only lamp1 is collected. An assignment gives both
		// sides, and "default" and null add nothing.
		AbstractRule.getAddresses("1.5 < lamp1 <= 3.0", used);
		AbstractRule.getAddresses("dim1 := dim2 + 1.0", used);
		AbstractRule.getAddresses("default", used);
		AbstractRule.getAddresses(null, used);
		assertEquals(Set.of("lamp1", "dim1", "dim2"), used);
	}

	@Test
	public void stringPlaceholdersNameTheirAddressesAndNewKeysSkipTakenOnes() {
		Element root = new Element("root");
		Element strings = new Element("strings");
		root.addContent(strings);
		// Each string carries one well-formed placeholder and two that are not: [bad;x] has a bad
		// format and [9no;0] a name starting with a digit.
		for (String key : new String[] { "str1", "str2" }) {
			strings.addContent(new Element("string").setAttribute("key", key).setAttribute("value", key + " [lamp" + key
					+ ";00.00] [bad;x] [9no;0]"));
		}
		StringPool pool = new StringPool();
		pool.setElement(root);
		// With str1 and str2 taken, the new string gets the key str3.
		pool.addNewString("[dim1;0]");
		assertEquals("[dim1;0]", pool.getString("str3").getString());
		assertFalse(pool.getString(StringPool.DEFAULT_STRING).isEditable());

		HashSet<String> used = new HashSet<String>();
		pool.getAddresses(used);
		// Only the well-formed placeholders count: lampstr1, lampstr2 and dim1, while bad and 9no
		// are left out.
		assertEquals(Set.of("lampstr1", "lampstr2", "dim1"), used);
	}

	@Test
	public void storedValuesConvertBackOrGiveNothing() {
		DataContainerHashMap map = new DataContainerHashMap();
		map.setProperty("color", new Color(10, 20, 30));
		map.setProperty("number", 42);
		map.setProperty("flag", true);
		map.setProperty("text", "abc");
		assertEquals(new Color(10, 20, 30), map.getPropertyColor("color"));
		assertEquals(Integer.valueOf(42), map.getPropertyInteger("number"));
		assertTrue(map.getPropertyBoolean("flag"));
		// A value of another type gives null rather than a converted value. A missing key gives
		// null from the object getters and false from the boolean one.
		assertNull(map.getPropertyInteger("text"));
		assertNull(map.getPropertyColor("text"));
		assertNull(map.getPropertyColor("missing"));
		assertNull(map.getPropertyString("missing"));
		assertFalse(map.getPropertyBoolean("missing"));
		map.deleteKey("color");
		assertNull(map.getPropertyColor("color"));
	}
}
