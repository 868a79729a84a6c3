package com.solsatra.android.GAND.GloftM3SS.GLUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file steps of getIMEI's chain: a missing id file reads null; a new one is kept in new folders. */
public class SUtilsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void missingFileReadsNullAndWrittenFileInNewFoldersReadsBack()
	{
		String path = tmp.getRoot() + "/games/GloftM3SS/.nomedia";
		assertNull(SUtils.ReadFile(path));
		SUtils.WriteFile(path, "0f3c9a");
		assertEquals("0f3c9a", SUtils.ReadFile(path));
	}
}
