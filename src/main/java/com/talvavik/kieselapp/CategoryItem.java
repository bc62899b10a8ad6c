/*
 * Record for one catalogue category: id, header, parent id, sort key, image name and the time, tag
 * and style texts, plus a delete flag.
 */
package com.talvavik.kieselapp;

public class CategoryItem {
	/**
	 * time has no accessors, and tag and style have getters but no setters, so those three change
	 * only by direct field access.
	 */
	public String id = "", time = "", header = "", parent = "", sorting = "", image = "", tag = "", style = "";
	public boolean delete = false;

	public CategoryItem() {
	}

	/**
	 * Sets five fields and leaves time, tag and style as "" and delete as false.
	 */
	public CategoryItem(String id, String header, String parent, String sorting, String image) {
		this.id = id;
		this.header = header;
		this.parent = parent;
		this.sorting = sorting;
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getSorting() {
		return sorting;
	}

	public void setSorting(String sorting) {
		this.sorting = sorting;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTag() {
		return tag;
	}

	public String getStyle() {
		return style;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
