package com.solsatra.android.GAND.GloftM3SS;

import android.content.DialogInterface;

/**
 * The button of ShowAlert's dialog: closes the dialog.
 */
final class DismissClickListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
