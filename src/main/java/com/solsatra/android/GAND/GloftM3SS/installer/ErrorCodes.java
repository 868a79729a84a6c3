/*
 * Holds seven private static int codes, 240 through 246, which only code inside this class can
 * read.
 */
package com.solsatra.android.GAND.GloftM3SS.installer;

public final class ErrorCodes 
{
	@SuppressWarnings ("unused")
	private static int codeA	= 240,
					   codeB	= 241,
					   codeC	= 242,
					   codeD	= 243,
					   codeE	= 244,
					   codeF	= 245,
					   codeG	= 246;
}
