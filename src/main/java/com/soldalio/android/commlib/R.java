package com.soldalio.android.commlib;

public final class R
{
	public static final class string
	{
		public static final int generic_error = 0x7f0b0030;
		public static final int generic_server_down = 0x7f0b0031;
		public static final int no_internet = 0x7f0b0059;
	}
	
}
