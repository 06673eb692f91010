/*
 * Tests WebInspectorFrameDTO built from an execution-context map, together with the page holder
 * types. The context id must be a Double and is stored as text without its fraction. mergeWith
 * always takes the other frame's context id, but it fills in the name only while this frame's name
 * is empty.
 */
package com.torlelin.device.ios.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class WebInspectorFrameDTOTest {

	private static Map<String, Object> context(Object id, String name, String frameId) {
		Map<String, Object> context = new HashMap<>();
		context.put("id", id);
		context.put("name", name);
		context.put("frameId", frameId);
		return context;
	}

	@Test
	void frameFromContextMapAndMerge() {
		// 3.7 becomes "3": the fraction is dropped, not rounded.
		WebInspectorFrameDTO frame = new WebInspectorFrameDTO(context(3.7, "", "frame-1"));
		assertEquals("3", frame.executionContextId);
		assertEquals("frame-1", frame.getId());

		// The empty name is replaced by "main", and the id 9.0 becomes "9".
		frame.mergeWith(new WebInspectorFrameDTO(context(9.0, "main", "frame-2")));
		assertEquals("main", frame.executionContextName);
		assertEquals("9", frame.executionContextId);

		// "main" is already set, so "other" is not taken, while the id still changes to "4".
		frame.mergeWith(new WebInspectorFrameDTO(context(4.0, "other", "frame-3")));
		assertEquals("main", frame.executionContextName);
		assertEquals("4", frame.executionContextId);
	}

	@Test
	void contextIdMustBeADouble() {
		// A null id fails with NullPointerException, and an Integer 3 fails with
		// ClassCastException, so only a Double is accepted.
		assertThrows(NullPointerException.class, () -> new WebInspectorFrameDTO(context(null, "n", "f")));
		assertThrows(ClassCastException.class, () -> new WebInspectorFrameDTO(context(3, "n", "f")));
	}

	@Test
	void pagesHoldFrames() {
		WebInspectorPageDTO page = new WebInspectorPageDTO();
		page.pageId = 1;
		page.appId = "app";
		page.frames.add(new WebInspectorFrameDTO());
		WebInspectorPagesDTO pages = new WebInspectorPagesDTO();
		pages.pages.add(page);
		// A page's toString ends with its frame count, here 1.
		assertTrue(pages.pages.get(0).toString().endsWith("and 1 frames"));
	}
}
