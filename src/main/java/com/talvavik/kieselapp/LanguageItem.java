/*
 * Record for one translated text: id, key, value and language code, plus a delete flag; all are
 * filled from XML by LanguageContentHandler.
 */
package com.talvavik.kieselapp;

public class LanguageItem {
	public String id = "", key = "", value = "", language = "";
	/**
	 * LanguageContentHandler sets this to true for entries read from old_language elements.
	 */
	public boolean delete = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
