package com.draviria.animaltown.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class UtilityTest {

	/** Trade-contract counts and sink costs are stored as "key:value|key:value"; nothing stored is an empty map. */
	@Test
	public void decodesKeyValueLists() {
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("1", "3");
		expected.put("silver", "100");
		assertEquals(expected, Utility.decodeString("1:3|silver:100"));
		assertTrue(Utility.decodeString("").isEmpty());
		assertTrue(Utility.decodeString(null).isEmpty());
	}
}
