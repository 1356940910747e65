/*
 * Holds the registration form's six values, each set once by the constructor; there are only
 * getters, so a User does not change after it is built.
 */
package net.caldetra.mea.model.entity.register;

/**
 * The registration form's values; RegistrationRequest sends them as member_* post parameters.
 */
public class User {

	private String title;
	private String lastname;
	private String firstname;
	private String company;
	private String companyPos;
	private String email;

	/**
	 * All six arguments are Strings, so two swapped arguments still compile; keep this order:
	 * title, lastname, firstname, company, position, email.
	 */
	public User(String title, String lastname, String firstname, String company, String companyPos, String email) {
		this.title = title;
		this.lastname = lastname;
		this.firstname = firstname;
		this.company = company;
		this.companyPos = companyPos;
		this.email = email;
	}

	public String getTitle() {
		return title;
	}

	public String getLastname() {
		return lastname;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getCompany() {
		return company;
	}

	public String getCompanyPos() {
		return companyPos;
	}

	public String getEmail() {
		return email;
	}
}
