/*
 * Holds one participant record as a plain mutable value, with three constructors that set no
 * field, only the key, or every field. Each getter and setter reads or replaces a single field
 * with no validation, conversion or defaulting. Unlike Person in the same package, it keeps no DAO
 * session, no relation cache and no active-entity methods, so it is never bound to a database and
 * none of its methods can throw.
 */
package net.caldetra.mea.model.greenDao;

public class Participant {

    /**
     * Key of the record. The one-argument constructor sets only this and leaves every other field
     * null until a setter or the full constructor fills it.
     */
    private String ID;
    private String Title;
    private String Firstname;
    private String Lastname;
    /**
     * ChatAllowed, EmailAllowed and SetupComplete are held as strings rather than booleans and are
     * stored exactly as given. Nothing here parses or checks their value.
     */
    private String ChatAllowed;
    private String FotoPath;
    private String EmailAllowed;
    private String Email;
    private String Company;
    private String CompanyPosition;
    /**
     * The only field spelled in lower case. Its accessors are getDesc and setDesc.
     */
    private String desc;
    private String City;
    /**
     * The six tag fields are boxed Integer, so each may be null as well as 0. Unboxing a null tag
     * into an int throws NullPointerException, so callers must check first.
     */
    private Integer OwnTag1;
    private Integer OwnTag2;
    private Integer OwnTag3;
    private Integer SearchTag1;
    private Integer SearchTag2;
    private Integer SearchTag3;
    private String SetupComplete;

    public Participant() {
    }

    public Participant(String ID) {
        this.ID = ID;
    }

    /**
     * Assigns the arguments in declared order with no checks. Most of them are Strings, so
     * swapping two neighbours such as Firstname and Lastname still compiles and silently stores
     * them in the wrong fields.
     */
    public Participant(String ID, String Title, String Firstname, String Lastname, String ChatAllowed, String FotoPath, String EmailAllowed, String Email, String Company, String CompanyPosition, String desc, String City, Integer OwnTag1, Integer OwnTag2, Integer OwnTag3, Integer SearchTag1, Integer SearchTag2, Integer SearchTag3, String SetupComplete) {
        this.ID = ID;
        this.Title = Title;
        this.Firstname = Firstname;
        this.Lastname = Lastname;
        this.ChatAllowed = ChatAllowed;
        this.FotoPath = FotoPath;
        this.EmailAllowed = EmailAllowed;
        this.Email = Email;
        this.Company = Company;
        this.CompanyPosition = CompanyPosition;
        this.desc = desc;
        this.City = City;
        this.OwnTag1 = OwnTag1;
        this.OwnTag2 = OwnTag2;
        this.OwnTag3 = OwnTag3;
        this.SearchTag1 = SearchTag1;
        this.SearchTag2 = SearchTag2;
        this.SearchTag3 = SearchTag3;
        this.SetupComplete = SetupComplete;
    }

    /**
     * Getters return the stored reference itself, and null for any field that was never set.
     */
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getFirstname() {
        return Firstname;
    }

    public void setFirstname(String Firstname) {
        this.Firstname = Firstname;
    }

    public String getLastname() {
        return Lastname;
    }

    public void setLastname(String Lastname) {
        this.Lastname = Lastname;
    }

    public String getChatAllowed() {
        return ChatAllowed;
    }

    public void setChatAllowed(String ChatAllowed) {
        this.ChatAllowed = ChatAllowed;
    }

    public String getFotoPath() {
        return FotoPath;
    }

    public void setFotoPath(String FotoPath) {
        this.FotoPath = FotoPath;
    }

    public String getEmailAllowed() {
        return EmailAllowed;
    }

    public void setEmailAllowed(String EmailAllowed) {
        this.EmailAllowed = EmailAllowed;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String Company) {
        this.Company = Company;
    }

    public String getCompanyPosition() {
        return CompanyPosition;
    }

    public void setCompanyPosition(String CompanyPosition) {
        this.CompanyPosition = CompanyPosition;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public Integer getOwnTag1() {
        return OwnTag1;
    }

    public void setOwnTag1(Integer OwnTag1) {
        this.OwnTag1 = OwnTag1;
    }

    public Integer getOwnTag2() {
        return OwnTag2;
    }

    public void setOwnTag2(Integer OwnTag2) {
        this.OwnTag2 = OwnTag2;
    }

    public Integer getOwnTag3() {
        return OwnTag3;
    }

    public void setOwnTag3(Integer OwnTag3) {
        this.OwnTag3 = OwnTag3;
    }

    public Integer getSearchTag1() {
        return SearchTag1;
    }

    public void setSearchTag1(Integer SearchTag1) {
        this.SearchTag1 = SearchTag1;
    }

    public Integer getSearchTag2() {
        return SearchTag2;
    }

    public void setSearchTag2(Integer SearchTag2) {
        this.SearchTag2 = SearchTag2;
    }

    public Integer getSearchTag3() {
        return SearchTag3;
    }

    public void setSearchTag3(Integer SearchTag3) {
        this.SearchTag3 = SearchTag3;
    }

    public String getSetupComplete() {
        return SetupComplete;
    }

    public void setSetupComplete(String SetupComplete) {
        this.SetupComplete = SetupComplete;
    }

}
