/*
 * Checks that concat returns new strings and leaves the receiver alone, while append changes it in
 * place. It also checks that charAt at the length gives 0 and that replaceFirst fills the %s slot.
 */
package com.ea.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SDKStringTest
{
	@Test
	public void concatLeavesTheReceiverAndAppendChangesIt()
	{
		SDKString s = new SDKString("STR_WIN");
		SDKString t = s.concat(" (").concat(3).concat(new SDKString(")"));
		assertEquals("STR_WIN", s.toString());
		assertEquals("STR_WIN (3)", t.toString());
		s.append(" ").append(12);
		assertEquals("STR_WIN 12", s.toString());
		assertEquals(0, s.charAt(s.length()));
		assertEquals("STR_ABOUT 1.0.0", new SDKString("STR_ABOUT %s").replaceFirst("1.0.0").toString());
	}
}
