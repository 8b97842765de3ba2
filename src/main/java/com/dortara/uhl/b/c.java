package com.dortara.uhl.b;

import com.dortara.uhl.i;

/**
 * 
 * 包装本地IVTBuffer
 */
public final class c implements i {
	private com.dortara.uhl.b.a.c a = null;

	@Override
	public final Object a() {
		return a;
	}

	@Override
	public final void a(byte[] data) {
		// Each call replaces the wrapped buffer with a new one built from data.
		a = new com.dortara.uhl.b.a.c(data);
	}

	@Override
	public final byte[] b() {
		// Returns the raw byte field of the wrapped buffer.
		return a.a;
	}

	@Override
	public final int a(String effectName) {
		com.dortara.uhl.b.a.c nativeBuffer = a;
		// The name lookup goes through the shared d instance, using the raw bytes.
		return com.dortara.uhl.b.a.d.a().a(nativeBuffer.a, effectName);
	}
}
