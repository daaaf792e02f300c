/*
 * Covers three helpers in one test. A SoundLibrary survives Java serialization with its user and
 * sounds, a data Video parses its date string and VideoComparator orders by it, and
 * Utils.isSubsetOf compares lists.
 */
package be.cyvarix.data;

import static org.junit.Assert.*;

import be.cyvarix.comparators.VideoComparator;
import be.cyvarix.utils.Utils;

import java.io.*;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataTest {

	@Test
	public void soundsVideosAndSubsets() throws Exception {
		Sound sound = new Sound("track", 180, 2048, true, "Song", "http://localhost/s");
		sound.id = "s1";
		// Round trip through an in-memory object stream; comparing toString and id shows the
		// sound's fields, including the inherited id, were written.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(new SoundLibrary("me", new ArrayList<Sound>(List.of(sound))));
		}
		SoundLibrary library = (SoundLibrary) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("me", library.getUser());
		Sound read = library.getSounds().get(0);
		assertEquals(sound.toString(), read.toString());
		assertEquals("s1", read.id);

		Video old = new Video("old", "d", "m", "t", "2013-05-01T08:00:00.000Z");
		Video last = new Video("new", "d", "m", "t", "2014-03-02T10:20:30.000Z");
		// The expected time is built in the default time zone from the same fields as the string.
		assertEquals(new GregorianCalendar(2014, Calendar.MARCH, 2, 10, 20, 30).getTime(), last.parsedDate);
		List<Video> videos = new ArrayList<Video>(List.of(old, last));
		// The newer video sorts first.
		videos.sort(new VideoComparator());
		assertEquals(List.of(last, old), videos);

		// Only membership counts: a repeated element still passes, two empty lists pass, and one
		// element absent from the second list fails.
		assertTrue(Utils.isSubsetOf(List.of("a", "a"), List.of("a", "b")));
		assertTrue(Utils.isSubsetOf(List.of(), List.of()));
		assertFalse(Utils.isSubsetOf(List.of("a", "c"), List.of("a", "b")));
	}
}
