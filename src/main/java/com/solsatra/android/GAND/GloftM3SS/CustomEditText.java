package com.solsatra.android.GAND.GloftM3SS;

import android.content.Context;
import android.widget.EditText;

// SKELETON: to be written (issue 5)
final class CustomEditText extends EditText
{
	CustomEditText(Context c, GloftM3SS g) { super(c); }
}
