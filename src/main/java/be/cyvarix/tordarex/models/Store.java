/*
 * Holds a store's address, phone, coordinates and product ranges as text columns. Stores sort
 * alphabetically by title, ignoring case. Helper methods build the address and phone lines shown
 * to the user.
 */
package be.cyvarix.tordarex.models;

import be.cyvarix.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Model specifying a store. Stores sort by title. men, women and kids hold "1" when the store
 * sells that range.
 */
@DatabaseTable
public class Store extends DatabaseHelper.Model implements Serializable, Comparable<Store>{
	private static final long serialVersionUID = 2902564788411826735L;
	@DatabaseField
	public String title;
	@DatabaseField
	public String address;
	@DatabaseField
	public String city;
	@DatabaseField
	public String postCode;
	@DatabaseField
	public String country;
	/**
	 * The coordinates are stored as strings and must be parsed to numbers before use on a map.
	 */
	@DatabaseField
	public String longitude;
	@DatabaseField
	public String latitude;
	@DatabaseField
	public String phone;
	@DatabaseField
	public String kids;
	@DatabaseField
	public String women;
	@DatabaseField
	public String men;

	@Override
	public int compareTo(Store another) {
		// Case-insensitive, so "alpha" sorts before "Beta"; a null title on either side throws
		// NullPointerException.
		return title.compareToIgnoreCase(another.title);
	}
	
	/**
	 * Street, then post code and city, on one line
	 */
	public String displayFullAddress() {
		// Address "Main Street 1", postCode "1000" and city "X" give "Main Street 1, 1000 X"; a
		// null field shows as the text null.
		return address + ", " + displayLocation();
	}
	public String displayLocation() {
		return postCode + " " + city;
	}
	public String displayPhone() {
		// Phone "123" gives "Tél. : 123".
		return "Tél. : " + phone;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getKids() {
		return kids;
	}
	public void setKids(String kids) {
		this.kids = kids;
	}
	public String getWomen() {
		return women;
	}
	public void setWomen(String women) {
		this.women = women;
	}
	public String getMen() {
		return men;
	}
	public void setMen(String men) {
		this.men = men;
	}
}
