/*
 * Holds four private static int codes, 260 through 263, readable only from within this class.
 */
package com.solsatra.android.GAND.GloftM3SS.installer;

public final class InstallStepCodesB
{
	@SuppressWarnings ("unused")
	private static int codeA	= 260,
                       codeB	= 261,
                       codeC	= 262,
                       codeD	= 263;
}
