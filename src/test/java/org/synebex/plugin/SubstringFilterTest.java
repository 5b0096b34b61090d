package org.synebex.plugin;

import static org.junit.Assert.assertEquals;

import java.util.Stack;

import org.junit.Test;

public class SubstringFilterTest {

	private static Object match(String[] parts, Object target) throws Exception {
		Stack stack = new Stack();
		stack.push(target);
		new SubstringFilter(parts).evaluate(stack, null);
		return stack.pop();
	}

	@Test
	public void partsMatchInOrderWithoutOverlapping() throws Exception {
		String[] parts = { "ab", "b", "c" };
		assertEquals(Boolean.TRUE, match(parts, "abbc"));
		assertEquals(Boolean.TRUE, match(parts, "abxbyc"));
		assertEquals(Boolean.FALSE, match(parts, "abc"));
		assertEquals(Boolean.FALSE, match(new String[] { "ab", "b" }, "ab"));
		assertEquals(Boolean.TRUE, match(parts, new String[] { "zz", "ab-b-c" }));
	}
}
