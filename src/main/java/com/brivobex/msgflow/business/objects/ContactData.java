/*
 * Holds one contact's fields and carries them across Android Parcels, plus static helpers that
 * turn contact keys into one display string. The formatting overloads all reach the varargs form,
 * which looks each key up in a ContactDataCache and falls back to the raw key when nothing is
 * found. The Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.brivobex.msgflow.business.objects;

import android.os.Parcel;
import android.os.Parcelable;

import goodluck.CalendarFactory;
import goodluck.ContactDataCache;
import goodluck.ContactDataCreator;
import goodluck.FlowApplication;
import goodluck.StringRes;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.TreeSet;

public class ContactData implements Parcelable {

	public static final Parcelable.Creator<ContactData> CREATOR = new ContactDataCreator();

	/**
	 * Delegates as an array, so the collection's iteration order decides which keys fall within
	 * the limit.
	 */
	public static final String formatContactNames(final ContactDataCache contacts, boolean asPrimaryKey, int maxNumOfNames, final Collection<String> primaryKeys) {
		return formatContactNames(contacts, asPrimaryKey, maxNumOfNames, primaryKeys.toArray(new String[] {}));
	}

	/**
	 * Zero keys give the localized no-contacts text. One key gives the key with its resolved name,
	 * or the bare key if unresolved. More keys give a sorted, comma-separated list. asPrimaryKey
	 * selects getAsync over get for every lookup.
	 */
	public static final String formatContactNames(final ContactDataCache contacts, boolean asPrimaryKey, int maxNumOfNames, final String... primaryKeys) {
		final StringBuilder sb = new StringBuilder();
		switch (primaryKeys.length) {
			case 0:
				sb.append(FlowApplication.getInstance().getString(StringRes.noContacts));
				break;

			case 1:
				String primaryKey = primaryKeys[0];
				final ContactData oneData = asPrimaryKey ? contacts.getAsync(primaryKey) : contacts.get(primaryKey);
				sb.append(oneData != null ? FlowApplication.getInstance().getString(StringRes.contactWithName, primaryKey, oneData.getName()) : primaryKey);
				break;

			default:
				// The TreeSet sorts the names and drops duplicates, so fewer names than keys may
				// appear.
				final TreeSet<String> names = new TreeSet<String>();
				int resolvedNamesCount = 0;
				for (final String key : primaryKeys) {
					final ContactData data = asPrimaryKey ? contacts.getAsync(key) : contacts.get(key);
					names.add(data != null ? data.getName() : key);
					// Counts keys, not distinct names; since the check follows the add, at least
					// one key is read even when maxNumOfNames is zero or less.
					resolvedNamesCount++;
					if (resolvedNamesCount >= maxNumOfNames) {
						break;
					}
				}
				for (final String name : names) {
					if (sb.length() > 0) {
						sb.append(", ");
					}
					sb.append(name);
				}
				// The ellipsis depends on the key count, not the names shown. Example: keys b, a,
				// c with limit 2 and no cache hits read b and a, print a, b, then add the ellipsis
				// since 3 > 2.
				if (primaryKeys.length > maxNumOfNames) {
					sb.append(", \u2026");
				}
				break;
		}
		return sb.toString();
	}

	/**
	 * Splitting on the pipe with limit maxNumOfNames + 1 keeps any surplus in one last element,
	 * which is enough to trigger the ellipsis: a|b|c|d with limit 2 gives a, b and c|d. A limit of
	 * 0 yields one element, so the single-key branch applies.
	 */
	public static final String formatContactNames(final ContactDataCache contacts, boolean asPrimaryKey, int maxNumOfNames, final String primaryKeys) {
		return formatContactNames(contacts, asPrimaryKey, maxNumOfNames, primaryKeys.split("\\|", maxNumOfNames + 1));
	}

	private final long contactId;
	private String name;
	private String nickname;
	private String email;
	private String phone;
	private String company;
	private String mobile;
	private String address;
	private String note;
	private Calendar birthday;
	private String givenName;
	private String familyName;
	private String middleName;
	private String prefix;
	private String suffix;

	public ContactData(final long contactId) {
		this.contactId = contactId;
	}

	public ContactData(final Parcel in) {
		this.contactId = in.readLong();
		this.name = in.readString();
		this.nickname = in.readString();
		this.address = in.readString();
		this.phone = in.readString();
		this.company = in.readString();
		this.email = in.readString();
		this.note = in.readString();
		this.mobile = in.readString();
		this.birthday = (Calendar)in.readSerializable();
		// Java evaluates these arguments left to right, matching the written order given, family,
		// middle, prefix, suffix.
		setNameParts(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns null without a birthday. Otherwise it returns the year difference, less one if this
	 * year's birthday has not yet come. Example: difference 24, birthday month 6 day 15, today
	 * month 6 day 14 gives 23.
	 */
	public Integer getAge() {
		final Integer age;
		if (this.birthday != null) {
			final Calendar now = CalendarFactory.getDefaultCalendar();
			int years = now.get(Calendar.YEAR) - this.birthday.get(Calendar.YEAR);
			if (now.get(Calendar.MONTH) < this.birthday.get(Calendar.MONTH) || //
					now.get(Calendar.MONTH) == this.birthday.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < this.birthday.get(Calendar.DAY_OF_MONTH)) {
				years--;
			}
			age = years;
		} else {
			age = null;
		}
		return age;
	}

	public Calendar getBirthday() {
		return this.birthday;
	}

	public long getContactId() {
		return this.contactId;
	}

	public String getName() {
		return this.name;
	}

	public String getEmail() {
		return this.email;
	}

	public String getPhone() {
		return this.phone;
	}

	public String getCompany() {
		return this.company;
	}

	/**
	 * Mobile wins whenever it is non-null, even if empty.
	 */
	public String getPreferredPhone() {
		return this.mobile != null ? this.mobile : this.phone;
	}

	public String getNickname() {
		return this.nickname;
	}

	public String getAddress() {
		return this.address;
	}

	public String getNote() {
		return this.note;
	}

	public String getGivenName() {
		return this.givenName;
	}

	public String getFamilyName() {
		return this.familyName;
	}

	public String getMiddleName() {
		return this.middleName;
	}

	public String getPrefix() {
		return this.prefix;
	}

	public String getSuffix() {
		return this.suffix;
	}

	public void setNameParts(final String givenName, final String familyName, final String middleName, final String prefix, final String suffix) {
		this.givenName = givenName;
		this.familyName = familyName;
		this.middleName = middleName;
		this.prefix = prefix;
		this.suffix = suffix;
	}

	/**
	 * Copies the instant into a fresh calendar, so later changes to the Date do not reach the
	 * stored birthday.
	 */
	public void setBirthday(final Date birthday) {
		this.birthday = CalendarFactory.getDefaultCalendar();
		this.birthday.setTime(birthday);
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public void setPhone(final String phone) {
		this.phone = phone;
	}

	public void setCompany(final String company) {
		this.company = company;
	}

	public void setMobile(final String mobile) {
		this.mobile = mobile;
	}

	public void setNickname(final String name) {
		this.nickname = name;
	}

	public void setAddress(final String address) {
		this.address = address;
	}

	public void setNote(final String note) {
		this.note = note;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeLong(this.contactId);
		dest.writeString(this.name);
		dest.writeString(this.nickname);
		dest.writeString(this.address);
		dest.writeString(this.phone);
		dest.writeString(this.company);
		dest.writeString(this.email);
		dest.writeString(this.note);
		dest.writeString(this.mobile);
		dest.writeSerializable(this.birthday);
		dest.writeString(this.givenName);
		dest.writeString(this.familyName);
		dest.writeString(this.middleName);
		dest.writeString(this.prefix);
		dest.writeString(this.suffix);
	}

	// Intentionally empty.
	public void noOp() {}
}
