/*
 * Holds ten private static int codes: 560 through 564, then 570, then 580 through 583; being
 * private, they are readable only from within this class.
 */
package com.solsatra.android.GAND.GloftM3SS.installer;

public final class ProgressCodes 
{
	@SuppressWarnings ("unused")
	private static int codeA	= 560,
                       codeB	= 561,
                       codeC	= 562,
                       codeD	= 563,
                       codeE	= 564,
                       codeF	= 570,
                       codeG	= 580,
                       codeH	= 581,
                       codeI	= 582,
                       codeJ	= 583;
}
