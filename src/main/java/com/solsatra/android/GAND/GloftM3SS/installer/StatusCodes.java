/*
 * Holds eighteen private static int codes, codeA to codeR, numbered consecutively from 500 through
 * 517; being private and non-final, they can be read or changed only from within this class.
 */
package com.solsatra.android.GAND.GloftM3SS.installer;

public final class StatusCodes 
{
	@SuppressWarnings ("unused")
	private static int codeA	= 500,
                       codeB	= 501,
                       codeC	= 502,
                       codeD	= 503,
                       codeE	= 504,
                       codeF    = 505,
                       codeG	= 506,
                       codeH	= 507,
                       codeI    = 508,
                       codeJ	= 509,
                       codeK	= 510,
                       codeL	= 511,
                       codeM	= 512,
                       codeN	= 513,
                       codeO	= 514,
		   		 	   codeP    = 515,
			  	       codeQ    = 516,
                       codeR    = 517;
}
