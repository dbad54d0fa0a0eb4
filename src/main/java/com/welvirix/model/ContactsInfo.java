package com.welvirix.model;

/**
 * One phone contact: display name and number.
 */
public class ContactsInfo {
	private String contactsName;
	private String contactsPhone;

	public void setContactsName(String contactsName) {
		this.contactsName = contactsName;
	}

	public void setContactsPhone(String contactsPhone) {
		this.contactsPhone = contactsPhone;
	}
}
