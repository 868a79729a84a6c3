/*
 * Holds four private static int codes, 220 through 223, readable only from within this class.
 */
package com.solsatra.android.GAND.GloftM3SS.installer;

public final class InstallStepCodesA
{
	@SuppressWarnings ("unused")
	private static int codeA	= 220,
	                   codeB	= 221,
	                   codeC	= 222,
	                   codeD	= 223;
}
