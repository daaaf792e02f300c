/*
 * Holds one sound track's kind, duration, content size, streamable flag, title and stream URL as a
 * serializable model that extends DatabaseHelper.Model. Fields are public and also exposed through
 * plain getters. toString and hashCode both draw on all six fields.
 */
package be.cyvarix.data;

import be.cyvarix.model.DatabaseHelper;

import java.io.Serializable;

public class Sound extends DatabaseHelper.Model implements Serializable {

	private static final long serialVersionUID = 2435304733908545214L;

	/**
	 * Static, so one value is shared by every Sound and is not serialized with any of them; it
	 * starts at -1.
	 */
	public static int selected = -1;

	public String kind;
	public Integer duration;
	public Integer original_content_size;
	public Boolean streamable;
	public String title;
	public String stream_url;

	public Sound() {
		super();
	}


	public Sound(String kind, Integer duration, Integer original_content_size, Boolean streamable, String title, String stream_url) {
		this.kind = kind;
		this.duration = duration;
		this.original_content_size = original_content_size;
		this.streamable = streamable;
		this.title = title;
		this.stream_url = stream_url;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getKind() {
		return kind;
	}

	public Integer getDuration() {
		return duration;
	}

	public Integer getOriginal_content_size() {
		return original_content_size;
	}

	public Boolean getStreamable() {
		return streamable;
	}

	public String getTitle() {
		return title;
	}

	public String getStream_url() {
		return stream_url;
	}

	@Override
	public String toString() {
		return "Sound [kind=" + kind + ", duration=" + duration
				+ ", original_content_size=" + original_content_size
				+ ", streamable=" + streamable + ", title=" + title
				+ ", stream_url=" + stream_url + "]";
	}

	/**
	 * Folds the six fields in with the multiply-by-31 scheme, with null counting as 0. With every
	 * field null, result goes 1, 31, 961 and so on up to 31^6 = 887503681.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((duration == null) ? 0 : duration.hashCode());
		result = prime * result + ((kind == null) ? 0 : kind.hashCode());
		result = prime
				* result
				+ ((original_content_size == null) ? 0 : original_content_size
						.hashCode());
		result = prime * result
				+ ((stream_url == null) ? 0 : stream_url.hashCode());
		result = prime * result
				+ ((streamable == null) ? 0 : streamable.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

}
