package org.synebex.plugin;

/**
 * Stack of int key/value pairs grouped into nested scopes and stored flat in one array. Each scope
 * is laid out as count, pairs, count, so its size can be read from either end. Pairs are popped
 * from the top, and scopes are walked from the bottom.
 */
final class IntScopeStack {
	private int[] data;
	private int top;
	private int count;
	private int depth;

	public IntScopeStack() {
		this.data = new int[32];
	}

	/**
	 * Removes all entries.
	 *
	 */
	public final void reset() {
		top = 0;
		count = 0;
		depth = 0;
	}

	/**
	 * Returns the value on the top of the stack. Calling this method on an empty
	 * stack returns <code>0</code>.
	 *
	 * @return the top value
	 */
	public final int topValue() {
		if( top == 0 ) {
			return 0;
		}
		return data[top - 1];
	}

	/**
	 * Returns the number of key/value pairs from the bottom of the stack
	 * up to but not including the scope depth given.
	 *
	 * @param scopeStartIdx where to start counting from
	 * @return the counted items
	 */
	public final int countUpTo( int scopeStartIdx ) {
		// A depth beyond the current one is clamped, so the sum never exceeds the total count.
		if( top == 0 || scopeStartIdx < 0 ) {
			return 0;
		}

		// Check bounds
		if( scopeStartIdx > depth ) {
			scopeStartIdx = depth;
		}

		int sum = 0;
		int idx = 0;
		while( scopeStartIdx != 0 ) {
			int count = data[idx];
			sum += count;
			// Each step skips one scope: its pairs plus its two count slots.
			idx += 2 + count * 2;
			scopeStartIdx--;
		}
		return sum;
	}

	/**
	 * Pushes a new key/value pair onto the stack with the current stack depth.
	 *
	 * @param key
	 *          new key to push onto the stack
	 * @param value
	 *          value to associate with the key
	 */
	public final void push( int key , int value ) {
		if( depth == 0 ) {
			// auto-create scope 0 if necessary
			beginScope();
		}
		// ensureCapacity leaves more than 2 free slots, so writing at idx + 2 stays in bounds.
		ensureCapacity( 2 );
		// idx is the current scope's trailing count. The new pair overwrites that slot and the
		// next one, the updated count goes past them, and the leading count is updated too.
		// Example: an empty scope at 0..1 with top 2 becomes 1,5,7,1 after push(5,7), with top 4.
		int idx = top - 1;
		int scopeCount = data[idx];
		data[idx - 1 - scopeCount * 2] = scopeCount + 1;
		data[idx] = key;
		data[idx + 1] = value;
		data[idx + 2] = scopeCount + 1;
		top += 2;
		count++;
	}

	/**
	 * Pops the top key/value pair off the stack. If the stack is empty
	 * this method does nothing and returns <code>false</code>, otherwise
	 * the data is removed and <code>true</code> is returned.
	 */
	public final boolean pop() {
		if( top == 0 ) {
			return false;
		}
		// The trailing count moves down into the removed key's slot, and the scope's leading count
		// is updated to match.
		int idx = top - 1;
		int items = data[idx];
		// An empty innermost scope makes pop return false even while outer scopes still hold
		// entries.
		if( items == 0 ) {
			return false;
		}
		data[idx - 2] = items - 1;
		data[( idx - 2 ) - ( 1 + ( items - 1 ) * 2 )] = items - 1;
		top -= 2;
		count--;
		return true;
	}

	/**
	 * Returns the key of the entry at the given index, counted from the
	 * bottom of the stack across all scopes.
	 *
	 * @param key
	 *          index of the entry
	 * @return the key, or <code>-1</code> if there is no such entry
	 */
	public final int getOuterValue( int key ) {
		return valueAtIndex( key , true );
	}

	/**
	 * Returns the value of the entry at the given index, counted from the
	 * bottom of the stack across all scopes.
	 *
	 * @param key
	 *          index of the entry
	 * @return the value, or -1 for unknown
	 */
	public final int getInnerValue( int key ) {
		return valueAtIndex( key , false );
	}

	/**
	 * Searches for a value, starting at the innermost scope, and returns the
	 * key associated with it.
	 *
	 * @param key
	 *          value to look for
	 * @return the key, or -1 for unknown
	 */
	public final int findInnerIndex( int key ) {
		return findValue( key , false );
	}

	/**
	 * Returns the current scope depth. Must be 1 or greater in order to store
	 * any information.
	 *
	 * @return the depth
	 */
	public final int getDepth() {
		return depth;
	}

	/**
	 * Increments the scope depth by one.
	 */
	public final void beginScope() {
		// Each scope: <int:count> {[<int:key> , <int:value>] ...} <int:count>
		ensureCapacity( 2 );
		int idx = top;
		data[idx++] = 0;
		data[idx] = 0;
		top += 2;
		depth++;
	}

	/**
	 * Decrements the current scope depth and removes all data from this
	 * scope. If the stack is empty or only the first scope is left, this
	 * method does nothing.
	 */
	public final void endScope() {
		if( top == 0 ) {
			// already empty
			return;
		}
		int idx = top - 1;
		int size = data[idx];
		// A leading count at index 0 marks the first scope, which is never removed.
		if( idx - 1 - size * 2 == 0 ) {
			return;
		}
		top -= 2 + size * 2;
		count -= size;
		depth--;
	}

	/**
	 * Ensures capacity of at least the needed amount of ints within
	 * this stack. If insufficient space, the array is grown.
	 *
	 * @param needed
	 *          number of additional ints
	 */
	private void ensureCapacity( int needed ) {
		// Grows when free space is at most the need, to twice the old length plus the free space.
		// Example: length 32 with top 30 grows to 68.
		int cap = data.length - top;
		if( cap > needed ) {
			return;
		}

		int[] a = new int[( data.length + cap ) * 2];
		System.arraycopy( data , 0 , a , 0 , top );
		data = a;
	}

	/**
	 * Searches all scopes, starting at the innermost one, for an entry
	 * matching the given number.
	 *
	 * @param value the key (or value) to look for
	 * @param use_key if <code>true</code> a key is matched and its value is
	 *          returned; otherwise a value is matched and its key is returned
	 * @return the key or value, or -1
	 */
	private final int findValue( int value , boolean use_key ) {
		if( top == 0 ) {
			return -1;
		}

		// Scans from the top down. After one scope's pairs, i lands on the previous scope's
		// trailing count.
		int i = top - 1;
		for( int s = depth ; s != 0 ; s-- ) {
			int count = data[i];
			i -= 2;
			while( count != 0 ) {
				if( use_key ) {
					if( data[i] == value ) {
						return data[i + 1];
					}
				} else if( data[i + 1] == value ) {
					return data[i];
				}
				i -= 2;
				count--;
			}
		}
		return -1;
	}

	/**
	 * Returns the value at index <code>idx</code>.
	 *
	 * @param idx
	 *          index of the value to get
	 * @param use_key
	 *          if the key should be returned instead of the value
	 * @return the value
	 */
	private final int valueAtIndex( int idx , boolean use_key ) {
		// Scan for the appropiate scoped value
		// (begins at 0)
		// <int:count>
		// { <int:_key> | <int:_value> }
		// ^ start
		// <int:count>
		// { <int:_key> , <int:_value> }
		// ^ next
		if( top == 0 || idx < 0 ) {
			return -1;
		}
		// Walks scopes from the bottom, using each leading count to skip a whole scope. idx
		// shrinks by each scope's size until it falls inside one.
		int start = 0;
		int s = depth;
		while( s != 0 ) {
			int num = data[start];
			if( idx < num ) {
				int i = start + 1;
				i += idx * 2;
				return data[use_key ? i : i + 1];
			} else {
				idx -= num;
				start += 2 + num * 2;
				s--;
			}
		}
		return -1;
	}

}
