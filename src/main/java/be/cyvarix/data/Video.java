/*
 * Describes one video by title, default and mobile URLs, thumbnail URL and upload timestamp text.
 * It keeps the timestamp parsed into parsedDate, which VideoComparator uses to sort newest first.
 * Equality and hash code use the five string fields only, so parsedDate never affects them.
 */
package be.cyvarix.data;

import be.cyvarix.model.DatabaseHelper;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Video extends DatabaseHelper.Model implements Serializable {

	private static final long serialVersionUID = 429416120011327727L;
	
	
	public String title;
	public String url_default;
	public String url_mobile;
	public String thumbUrl;
	public String uploaded;
	/**
	 * Set only by the five-argument constructor; it stays null after the no-arg constructor or
	 * when uploaded fails to parse.
	 */
	public Date parsedDate;
	
	
	
	public Video() {
		super();
	}

	public Video(String title, String url_default, String url_mobile,
			String thumbUrl, String uploaded) {
		super();
		this.title = title;
		this.url_default = url_default;
		this.url_mobile = url_mobile;
		this.thumbUrl = thumbUrl;
		this.uploaded = uploaded;
		
		// The pattern has no zone part, so the text is read in the device's default time zone.
		// SimpleDateFormat.parse stops after the seconds, so fractional seconds or a zone suffix
		// after them are ignored rather than rejected.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		try {
			parsedDate = sdf.parse(uploaded);
		} catch (ParseException e) {
			// A parse failure is only printed, leaving parsedDate null; sorting with
			// VideoComparator needs it set.
			e.printStackTrace();
		}
	}

	
	public String getTitle() {
		return title;
	}


	public String getUrlDefault() {
		return url_default;
	}


	public String getUrlMobile() {
		return url_mobile;
	}


	public String getThumbUrl() {
		return thumbUrl;
	}


	public String getUploaded() {
		return uploaded;
	}

	
	@Override
	public String toString() {
		return "Video [title=" + title + ", url_default=" + url_default
				+ ", url_mobile=" + url_mobile + ", thumbUrl=" + thumbUrl
				+ ", uploaded=" + uploaded + "]";
	}

	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		
		result = prime * result
				+ ((thumbUrl == null) ? 0 : thumbUrl.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result
				+ ((uploaded == null) ? 0 : uploaded.hashCode());
		result = prime * result
				+ ((url_default == null) ? 0 : url_default.hashCode());
		result = prime * result
				+ ((url_mobile == null) ? 0 : url_mobile.hashCode());
		return result;
	}

	/**
	 * Checks the same five fields as hashCode, each null-safe, so equal videos always share a hash
	 * code.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Video other = (Video) obj;
		if (thumbUrl == null) {
			if (other.thumbUrl != null)
				return false;
		} else if (!thumbUrl.equals(other.thumbUrl))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (uploaded == null) {
			if (other.uploaded != null)
				return false;
		} else if (!uploaded.equals(other.uploaded))
			return false;
		if (url_default == null) {
			if (other.url_default != null)
				return false;
		} else if (!url_default.equals(other.url_default))
			return false;
		if (url_mobile == null) {
			if (other.url_mobile != null)
				return false;
		} else if (!url_mobile.equals(other.url_mobile))
			return false;
		return true;
	}
}
