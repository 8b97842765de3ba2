package com.dortara.uhl.b;

import android.content.Context;

import com.dortara.uhl.g;
import com.dortara.uhl.h;
import com.dortara.uhl.k;

public final class a_2 implements h {
	private com.dortara.uhl.b.a.a_2 a = null;

	@Override
	public final void a(Context context) {
		a = com.dortara.uhl.b.a.a_2.a();
	}

	@Override
	public final void a(Context context, int deviceId) {
		a = com.dortara.uhl.b.a.a_2.a(deviceId);
	}

	@Override
	public final void a() {
		// Closes by device handle, then sets both fields to -1 to mark the wrapper as closed.
		com.dortara.uhl.b.a.a_2 nativeDevice = a;
		com.dortara.uhl.b.a.d.a().d(nativeDevice.a);
		nativeDevice.a = -1;
		nativeDevice.b = -1;
	}

	@Override
	public final int b() {
		com.dortara.uhl.b.a.a_2 nativeDevice = a;
		// Reads the capability through field b of the device, not the handle passed to close.
		return com.dortara.uhl.b.a.d.a().a(nativeDevice.b);
	}

	@Override
	public final g a(k buffer, int ePlayPeriod) {
		// buffer.b() must be this package's c, not the com.dortara.IVTBuffer wrapper.
		com.dortara.uhl.b.a.b nativeHandle =
				a.a((com.dortara.uhl.b.a.c) buffer.b(), ePlayPeriod);
		return new b(nativeHandle);
	}
}
