/*
 * Plain mutable record for one address entry. Every text field is public, starts as an empty
 * string and has a matching getter and setter, so a parser can fill it one element at a time and a
 * list can read it back.
 */
package com.talvavik.kieselapp;

public class AddressItem {
	/**
	 * Because every field starts as "", a record whose source lacks a field reads as empty text
	 * rather than null; the setters store whatever they are given, null included.
	 */
	public String id = "", name = "", email = "", phone = "", fax = "", parent = "", contact = "", street = "", location = "", country = "", mobile = "";
	/**
	 * Starts false and changes only through setDelete or direct assignment.
	 */
	public boolean delete = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
