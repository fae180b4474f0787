package org.daltelin.data;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.apache.commons.codec.digest.DigestUtils;
import org.daltelin.util.BIRGConstants;

/**
 * User.java
 * A representation of a user.
 *
 * All information deemeed to be public or part of the user shall be
 * added here.
 */



public class User implements Comparable, Serializable {

	private static final long serialVersionUID = -1937564641136531254L;

	//information needed to store a user
	private int userId;
	private String lastName;
	private String firstName;
	private String loginId;
	/**
	 * Holds either plain text (set from the email, from resetPassword, or passed in as given) or
	 * an MD5 hex string from setPassword. checkPassword accepts the plain form only for new or
	 * special users.
	 */
	private String password;
	private String emailAddress;
	private int institutionId;
	private boolean createCourses;
	private boolean sysAdmin;

	private UserCourses courses;

    public User(String firstName, String lastName,
            String emailAddress, int institution) {
		this.userId = BIRGConstants.NOT_IN_DATABASE; //for new users with unknown Ids
		this.firstName = firstName;
		this.lastName = lastName;
		// Login and password both start as the email address, which isNewUser treats as a
		// first-time password.
		this.loginId = emailAddress;
		this.password = emailAddress;
		this.emailAddress = emailAddress;
		this.institutionId = institution;
		this.createCourses = false;
		this.sysAdmin = false;
		this.courses = new UserCourses();
	}

    /**
     * The password is stored exactly as given, with no hashing, so callers pass the stored form.
     */
    public User(int userId, String firstName, String lastName,
            String loginId, String password, String emailAddress,
			int institution, boolean createCourses, boolean sysAdmin) {
		this.userId = userId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.loginId = loginId;
		this.password = password;
		this.emailAddress = emailAddress;
		this.institutionId = institution;
		this.createCourses = createCourses;
		this.sysAdmin = sysAdmin;
		this.courses = new UserCourses();
	}
	//gets and sets for every piece of information a user would have
	public int getUserId() {
		return userId;
	}
	public void setUserId(int in) {
		this.userId = in;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String in) {
		this.loginId = in;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String in) {
		// Hashed before storing, which is the form checkPassword compares against for ordinary
		// users.
		this.password = encrypt(in);
	}

	/**
	 * Sets the password back to the login Id.
	 */
	public void resetPassword() {
		// Stored unhashed. For login ids of 32 characters or fewer, isNewUser then holds, so
		// checkPassword accepts the plain login id.
		this.password = loginId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String in) {
		this.firstName = in;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String in) {
		this.lastName = in;
	}

    public String getName() {
        return this.lastName+", "+this.firstName;
    }

    public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String in) {
		this.emailAddress = in;
	}

	public int getInstitutionId() {
		return institutionId;
	}

	public void setInstitutionId(int in) {
		this.institutionId = in;
	}

	public boolean isSysAdmin() {
		return this.sysAdmin;
	}

	public void setSysAdmin(boolean in) {
		this.sysAdmin = in;
	}

	public boolean canCreateCourses() {
		return this.createCourses;
	}

	public void setCreateCourses(boolean in) {
		this.createCourses = in;
	}

    public UserCourses getUserCourses() {
        return courses;
    }

    /**
     * Replaces all course permissions. The argument must be a non-null List, and its first element
     * becomes the current course.
     */
    public void setPermissions(Collection permissions) {
        courses = new UserCourses((List) permissions);
    }

	/**
	 * Given an input string: encrpyt the input and compare it to the stored
	 * password
	 * @param inputPassword
	 * String
	 * @return
	 * boolean
	 */
	public boolean checkPassword(String inputPassword) {

		//stored plain passwords are assumed to be 32 character strings or less,
		//the length of an MD5 hex string; the hash is taken of the whole input
		String plainPassword = inputPassword;
		// Example: a 40-character input is compared in plain form as its first 32 characters,
		// while the hash is still taken of all 40. inputPassword must be non-null. isSpecialUser
		// runs first, so isNewUser is never reached with a null email.
		if(plainPassword.length() > 32)
			plainPassword = plainPassword.substring(0,32);
		//special users and new users are compared against the
		//unencrypted password, or against its hash once they have set one
		if(isSpecialUser() || isNewUser())
			return password.equals(plainPassword) || password.equals(encrypt(inputPassword));
		else
			return password.equals(encrypt(inputPassword));
	}

	/**
	 *
	 * Checks for users with either of the following cases:
	 * (1) Does not have an email
	 * (2) Has the admin login Id
	 * @return
	 * boolean
	 */
	private boolean isSpecialUser() {
		// An email of null or "" makes the user special without reading loginId; otherwise loginId
		// must be non-null.
		if (emailAddress != null && !emailAddress.equals("") && !loginId.equals("admin"))
			return false;
		return true;
	}
	/**
	 * A check if the old user is trying to login for the first time
	 *
	 */
	private boolean isNewUser()	{
		//a password that equals the email address (without the domain part)
		//or the login Id is considered a first-time password
		int loc =emailAddress.indexOf("@");
		// Without an '@', only the login id counts, ignoring case.
		if(loc == -1)
			return loginId.equalsIgnoreCase(new String(password));
		else
		{
			boolean shortEmailEqual =(emailAddress.substring(0, loc).equalsIgnoreCase(new String(password)));
			boolean loginEqual =(loginId.equalsIgnoreCase(new String(password)));
			// this is the case when a user's Id may have been cut...
			if(loginId.length() > 32) {
				// Example: a 40-character login id matches when its first 32 characters equal the
				// password. This comparison is case-sensitive, unlike the others.
				loginEqual =loginId.substring(0,32). equals( new String(password) );
			}
			if( shortEmailEqual || loginEqual )
				return true;
			else return false;


		}
	}

	public boolean shouldChangePassword() {
		// Special users are never asked to change their password. Checking first also keeps a null
		// email away from isNewUser.
		if(isSpecialUser())
			return false;
		return this.isNewUser();
	}


	// Comparision by last name, first name, then email address
	public int compareTo(Object o) {
		// Null sorts after this user. A non-User argument throws ClassCastException, and null
		// names or email throw NullPointerException.
		if(o == null) return -1;

		User user = (User) o;

		if (this.lastName.compareToIgnoreCase( user.lastName ) == 0 ) {
			if( this.firstName.compareToIgnoreCase( user.firstName ) == 0 ) {
				// The email tie-break is case-sensitive, while both name comparisons ignore case.
				return this.emailAddress.compareTo( user.emailAddress );
			} else {
				return this.firstName.compareToIgnoreCase( user.firstName );
			}
		} else {
			return this.lastName.compareToIgnoreCase( user.lastName );
		}
	}

	public boolean equals(Object o) {
		if(!(o instanceof User)) return false;
		// Equal means same names ignoring case and exactly the same email. This is consistent with
		// hashCode on the email.
		if(compareTo(o) == 0) return true; //exact copy of an object

		return false;
	}

	// equal users have the same email address (see compareTo)
	public int hashCode() {
		return Objects.hashCode(emailAddress);
	}

	/**
	 * True for identical first and last names (case-sensitive) with a different email. The
	 * argument must be a User.
	 */
	public boolean almostEqual(Object o) {
		User user = (User) o;

		if(this.lastName.equals(user.lastName) && this.firstName.equals(user.firstName))
			return !this.emailAddress.equals(user.emailAddress); //almost exact copy of an object

		return false;
	}

	 public String toString() {
	        // lastName must be non-null, since the StringBuffer constructor rejects null. Example
	        // output: "Doe, Jane  (jdoe)", with two spaces before the parenthesis.
	        StringBuffer sb = new StringBuffer(lastName);
	        if (firstName != null && firstName.length() > 0) {
	            sb.append(", ").append(firstName);
	        }
	        sb.append("  (").append(loginId).append(")");
	        return sb.toString();
	    }
	// Encrypt the string using MD5
	private String encrypt(String input) {
		// md5Hex gives 32 lowercase hex characters, the length the 32-character limit in
		// checkPassword matches.
		return DigestUtils.md5Hex(input);
	}
}
