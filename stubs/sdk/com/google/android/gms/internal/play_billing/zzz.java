// Stand-in for the Play Billing library's shaded Iterables (obfuscated zzz): zza = the first element,
// or the default when there is none.
package com.google.android.gms.internal.play_billing;

import java.util.Iterator;

public final class zzz {
	public static <T> T zza(Iterable<? extends T> iterable, T defaultValue) {
		Iterator<? extends T> iterator = iterable.iterator();
		return iterator.hasNext() ? iterator.next() : defaultValue;
	}

	private zzz() {
	}
}
