/*
 * Points the installer's SDFolder preference at a temporary folder and sets the device identity,
 * then starts the game. With only intro.mp4 there, no VideoView is shown at startup. Once
 * intro_low.mp4 exists, playMovie adds a VideoView for that file as the last child of the content
 * frame. The view leaves again both when the movie completes and when it reports an error.
 */
package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.VideoView;

import com.solsatra.android.GAND.GloftM3SS.GloftM3SS;
import com.solsatra.android.GAND.GloftM3SS.Started;
import com.solsatra.android.GAND.GloftM3SS.installer.GameInstaller;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class MyVideoViewTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void lowDefinitionMovieOrNoneAndTheViewLeavesWhenDoneOrFailed() throws Exception
	{
		// The preference is written before the game starts, so the game finds the movies in the
		// temporary folder.
		RuntimeEnvironment.getApplication().getSharedPreferences(GameInstaller.mPreferencesName, 0).edit()
			.putString("SDFolder", tmp.getRoot().getPath()).commit();
		new File(tmp.getRoot(), "intro.mp4").createNewFile();
		ShadowBuild.setManufacturer("HTC");
		ShadowBuild.setDevice("supersonic");
		GloftM3SS game = Started.game().get();
		ViewGroup content = game.findViewById(android.R.id.content);
		// The child count at startup is the baseline: a played movie adds one child, and its end
		// must restore the count.
		int views = content.getChildCount();
		for (int i = 0; i < views; i++)
			assertFalse(content.getChildAt(i) instanceof VideoView);

		File lowDef = new File(tmp.getRoot(), "intro_low.mp4");
		lowDef.createNewFile();
		MyVideoView.playMovie();
		// The new VideoView is appended after the existing children, at index views.
		VideoView movie = (VideoView)content.getChildAt(views);
		assertEquals(lowDef.getPath(), shadowOf(movie).getVideoPath());
		shadowOf(movie).getOnCompletionListener().onCompletion(null);
		assertEquals(views, content.getChildCount());
		MyVideoView.playMovie();
		shadowOf(movie).getOnErrorListener().onError(null, 1, 0);
		assertEquals(views, content.getChildCount());
	}
}
