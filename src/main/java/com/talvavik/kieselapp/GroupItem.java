/*
 * Record for one address group: id, title, parent id, language, sort key and a delete flag, each
 * with a getter and setter.
 */
package com.talvavik.kieselapp;

public class GroupItem {
	public String id = "", title = "", parent = "", language = "", sorting = "";
	/**
	 * SyncTest shows the address handler setting this to true for an old_group element, while a
	 * group element leaves it false.
	 */
	public boolean delete = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getSorting() {
		return sorting;
	}

	public void setSorting(String sorting) {
		this.sorting = sorting;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
