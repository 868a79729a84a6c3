/*
 * Holds five private static int codes, 550 through 554, readable only from within this class.
 */
package com.solsatra.android.GAND.GloftM3SS.installer;

public final class NetworkCodes 
{
	@SuppressWarnings ("unused")
	private static int codeA	= 550,
	                   codeB	= 551,
	                   codeC	= 552,
	                   codeD	= 553,
                       codeE	= 554;
}
