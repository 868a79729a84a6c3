package com.solsatra.android.GAND.GloftM3SS;

import android.content.DialogInterface;

// SKELETON: to be written (issue 5)
final class DismissClickListener implements DialogInterface.OnClickListener
{
	@Override public final void onClick(DialogInterface dialog, int which) {}
}
