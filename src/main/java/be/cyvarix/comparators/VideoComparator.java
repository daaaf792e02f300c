/*
 * Orders videos newest first by negating the comparison of their parsed upload dates.
 */
package be.cyvarix.comparators;

import be.cyvarix.data.Video;

import java.util.Comparator;

public class VideoComparator implements Comparator<Video> {
	@Override
	public int compare(Video l, Video r) {
		return (l.parsedDate.compareTo(r.parsedDate)) * -1;
	}
}
