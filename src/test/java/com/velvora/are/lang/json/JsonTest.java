package com.velvora.are.lang.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velvora.are.AREException;
import com.velvora.are.util.json.JSONDecoder;
import com.velvora.are.util.json.JSONObject;

import org.junit.Test;

public class JsonTest {

	@Test
	public void decodeAndEncodeRoundTrip() throws Exception {
		String text = "{\"name\":\"a\\\"b\\u4e2d\",\"n\":12,\"ok\":true,\"none\":null,\"list\":[1.5,{\"k\":\"v\"}]}";
		Json json = JsonDecoder.decode(text);
		// Keys are found without regard to case: NAME finds name.
		assertEquals("a\"b中", json.getString("NAME"));
		assertEquals(12, json.getInt("n"));
		assertEquals("v", json.getJson("list").getJson(1).getString("k"));
		// Encoding, decoding and encoding again must end with the text toString gives.
		assertEquals(json.toString(), JsonEncoder.encode(JsonDecoder.decode(JsonEncoder.encode(json))));
		// The older API reads the same text.
		JSONObject old = JSONDecoder.decode(text);
		assertEquals(5, old.size());
		// The older API keeps member order, so index 1 is the second member, n.
		assertEquals("n", old.get(1).getName());
	}

	@Test
	public void malformedTextFails() {
		try {
			JsonDecoder.decode("{\"a\":[1,}");
			fail();
		} catch (AREException e) {
		}
	}
}
