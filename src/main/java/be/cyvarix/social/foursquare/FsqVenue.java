/*
 * Plain mutable record: four text fields, two integers and a Location, all public and unvalidated.
 */
package be.cyvarix.social.foursquare;

import android.location.Location;

public class FsqVenue {
	public String id;
	public String name;
	public String address;
	public String type;
	public int distance;
	public int herenow;
	public Location location;
}
