package video;

// SKELETON: to be written (issue 5)
public final class MyVideoView
{
	public static void Init() {}
	public static void playMovie() {}
}
