/*
 * Records timing laps in a Vector of Long values that alternate between a pending start timestamp
 * and completed durations. It formats them as text with the count, the integer average and the
 * total, optionally followed by the individual entries.
 */
package com.solsatra.android.GAND.GloftM3SS.installer;

import java.util.Vector;

final class Stopwatch
{
	private Vector laps;
	private boolean lapOpen;

	
	public Stopwatch(Long startTime)
	{
		laps = new Vector();
		laps.add(startTime);
		lapOpen = false;
	}

	private String formatRange(int from, int count)
	{

		Long totalTime = 0L;
		String time = "";
		for (int i = 0; i < laps.size(); i++) {
			totalTime += (Long) laps.elementAt(i);
			if (i >= from && i < (from + count))
				time += "\t" + laps.elementAt(i) + "\n";
		}
		
		return (laps.size() > 1 ? ("(" + laps.size() + ") <Average: " + (totalTime.longValue() / laps.size()) + "> ") : "") + "<Total Time: " + totalTime
				+ "> " +  "[" + from + ":" + (from + count) + "]" + "\n" + time;
	}

	private String formatReport(boolean details)
	{
		Long totalTime = 0L;
		String time = new String();
		for (int i = 0; i < laps.size(); i++) {
			totalTime += (Long) laps.elementAt(i);
			if (details)
				time += "\t" + laps.elementAt(i) + "\n";
		}
		return (laps.size() > 1 ? ("(" + laps.size() + ") <Average: " + (totalTime.longValue() / laps.size()) + "> ") : "") + "<Total Time: "
				+ totalTime + ">\n" + time;
	}

	private void reset()
	{
		laps.clear();
	}

	/**
	 * Calls alternate: the first replaces the last entry, a start timestamp, with the elapsed
	 * time, and the next appends a new start; e.g. new Stopwatch(1000), lap(1600) gives [600],
	 * lap(2000) gives [600, 2000], lap(2300) gives [600, 300].
	 */
	public final void lap(Long timeStamp)
	{
		if (!lapOpen) {
			long lastTimeStamp = ((Long) laps.lastElement()).longValue();
			laps.remove(laps.size() - 1);
			laps.add(Long.valueOf(timeStamp.longValue() - lastTimeStamp));
			lapOpen = true;
		} else {
			laps.add(timeStamp);
			lapOpen = false;
		}
	}
}
