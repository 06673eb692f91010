/*
 * Tests how BlockInstractions picks an ActivityBlock for an activity name. Blocks are tried in the
 * given order and the first match wins. A block with no text, no type or the unsupported type is
 * skipped. When nothing matches, including for an empty list, the result is null.
 */
package com.torlelin.device.block;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.regex.PatternSyntaxException;

import org.junit.jupiter.api.Test;

class BlockInstractionsTest {

	private static BlockInstractions of(ActivityBlock... blocks) {
		return new BlockInstractions(blocks);
	}

	@Test
	void exactPartialAndRegexRulesMatch() {
		ActivityBlock exact = new ActivityBlock("EXACT", "com.app.Main", ActivityBlock.KILL_ACTION);
		ActivityBlock partial = new ActivityBlock(ActivityBlock.PARTIAL_TYPE, "login", ActivityBlock.HOME_ACTION);
		ActivityBlock regex = new ActivityBlock(ActivityBlock.REGEX_TYPE, "Settings\\d$", ActivityBlock.NOTIFY_ACTION);
		BlockInstractions instructions = of(exact, partial, regex);

		// An exact rule ignores case, so "COM.APP.MAIN" finds the rule for "com.app.Main".
		assertSame(exact, instructions.findActivityBlock("COM.APP.MAIN"));
		// A partial rule is a case-insensitive substring test: "login" is found inside
		// "LoginActivity".
		assertSame(partial, instructions.findActivityBlock("com.app.LoginActivity"));
		// A regex rule is searched within the name rather than matched against all of it:
		// "Settings\d$" finds the tail of "com.app.Settings2".
		assertSame(regex, instructions.findActivityBlock("com.app.Settings2"));
		// Regex matching keeps case, so the lower-case "settings2" matches no rule.
		assertNull(instructions.findActivityBlock("com.app.settings2"));
		assertNull(instructions.findActivityBlock("com.app.Main.Other"));
	}

	@Test
	void firstMatchWinsAndIncompleteBlocksAreSkipped() {
		ActivityBlock noText = new ActivityBlock(ActivityBlock.PARTIAL_TYPE, null, ActivityBlock.KILL_ACTION);
		ActivityBlock noType = new ActivityBlock(null, "app", ActivityBlock.KILL_ACTION);
		ActivityBlock unsupported = new ActivityBlock(ActivityBlock.NOT_SUPPORTED_TYPE, "app", ActivityBlock.KILL_ACTION);
		ActivityBlock first = new ActivityBlock(ActivityBlock.PARTIAL_TYPE, "app", ActivityBlock.HOME_ACTION);
		ActivityBlock second = new ActivityBlock(ActivityBlock.EXACT_TYPE, "com.app", ActivityBlock.NOTIFY_ACTION);

		// Both first and second match "com.app", but first comes earlier in the list and wins.
		assertSame(first, of(noText, noType, unsupported, first, second).findActivityBlock("com.app"));
		assertNull(of(noText, noType, unsupported).findActivityBlock("com.app"));
		assertNull(of().findActivityBlock("com.app"));
		assertNull(new BlockInstractions().findActivityBlock("com.app"));
	}

	@Test
	void invalidRegexThrows() {
		BlockInstractions instructions = of(new ActivityBlock(ActivityBlock.REGEX_TYPE, "([a-z", ActivityBlock.KILL_ACTION));
		// The bad pattern passes the constructor and fails only when a lookup compiles it.
		assertThrows(PatternSyntaxException.class, () -> instructions.findActivityBlock("abc"));
	}
}
