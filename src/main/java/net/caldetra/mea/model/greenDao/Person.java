/*
 * Holds one person record and, once bound to a DaoSession, acts as an active greenDAO entity.
 * __setDaoSession stores the session and caches its PersonDao. delete, update and refresh pass
 * this instance to that DAO, and getEventsHaveSpeakersList asks the session's
 * EventsHaveSpeakersDao for rows linked to this person's ID. Until a session is bound, or after it
 * is cleared with null, those methods throw DaoException while the plain field accessors keep
 * working. The relation list is cached after the first load and stays until
 * resetEventsHaveSpeakersList clears it.
 */
package net.caldetra.mea.model.greenDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class Person {

    private String ID;
    private String Title;
    private String Firstname;
    private String Lastname;
    private String ChatAllowed;
    private String FotoPath;
    private String ThumbnailPath;
    private String EmailAllowed;
    private String Email;
    private String Company;
    private String CompanyPosition;
    private String Desc;
    private String City;
    private String PrimaryGroup;
    /**
     * Checkin, like SetupComplete, is kept as a raw string, and no method here interprets it.
     */
    private String Checkin;
    private Integer OwnTag1;
    private Integer OwnTag2;
    private Integer OwnTag3;
    private Integer SearchTag1;
    private Integer SearchTag2;
    private Integer SearchTag3;
    private String SetupComplete;
    /**
     * Boxed Boolean, so besides true and false it can be null. Unboxing a null Favorite throws
     * NullPointerException.
     */
    private Boolean Favorite;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PersonDao myDao;

    /**
     * Cache for the to-many relation. Null means not loaded yet, so the next
     * getEventsHaveSpeakersList call queries the database. Any other value, even an empty list, is
     * returned as is.
     */
    private List<EventsHaveSpeakers> eventsHaveSpeakersList;

    public Person() {
    }

    public Person(String ID) {
        this.ID = ID;
    }

    public Person(String ID, String Title, String Firstname, String Lastname, String ChatAllowed, String FotoPath, String ThumbnailPath, String EmailAllowed, String Email, String Company, String CompanyPosition, String Desc, String City, String PrimaryGroup, String Checkin, Integer OwnTag1, Integer OwnTag2, Integer OwnTag3, Integer SearchTag1, Integer SearchTag2, Integer SearchTag3, String SetupComplete, Boolean Favorite) {
        this.ID = ID;
        this.Title = Title;
        this.Firstname = Firstname;
        this.Lastname = Lastname;
        this.ChatAllowed = ChatAllowed;
        this.FotoPath = FotoPath;
        this.ThumbnailPath = ThumbnailPath;
        this.EmailAllowed = EmailAllowed;
        this.Email = Email;
        this.Company = Company;
        this.CompanyPosition = CompanyPosition;
        this.Desc = Desc;
        this.City = City;
        this.PrimaryGroup = PrimaryGroup;
        this.Checkin = Checkin;
        this.OwnTag1 = OwnTag1;
        this.OwnTag2 = OwnTag2;
        this.OwnTag3 = OwnTag3;
        this.SearchTag1 = SearchTag1;
        this.SearchTag2 = SearchTag2;
        this.SearchTag3 = SearchTag3;
        this.SetupComplete = SetupComplete;
        this.Favorite = Favorite;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Deriving myDao from the session keeps the two in step. Passing null clears both, which
        // detaches the entity so that delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getPersonDao() : null;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        // Changing the key does not touch the cached eventsHaveSpeakersList. The cache still holds
        // rows loaded for the old ID until resetEventsHaveSpeakersList is called.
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

    public String getThumbnailPath() {
        return ThumbnailPath;
    }

    public void setThumbnailPath(String ThumbnailPath) {
        this.ThumbnailPath = ThumbnailPath;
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
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getPrimaryGroup() {
        return PrimaryGroup;
    }

    public void setPrimaryGroup(String PrimaryGroup) {
        this.PrimaryGroup = PrimaryGroup;
    }

    public String getCheckin() {
        return Checkin;
    }

    public void setCheckin(String Checkin) {
        this.Checkin = Checkin;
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

    public Boolean getFavorite() {
        return Favorite;
    }

    public void setFavorite(Boolean Favorite) {
        this.Favorite = Favorite;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<EventsHaveSpeakers> getEventsHaveSpeakersList() {
        // Fast path without locking: a list that is already loaded is returned directly.
        if (eventsHaveSpeakersList == null) {
            // A missing session blocks only the load. A cached list is still returned even after
            // the session has been cleared.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EventsHaveSpeakersDao targetDao = daoSession.getEventsHaveSpeakersDao();
            // The query runs outside the lock, so two threads arriving together may both query.
            // The check below keeps whichever result is stored first, and both callers then return
            // that same list.
            List<EventsHaveSpeakers> eventsHaveSpeakersListNew = targetDao._queryPerson_EventsHaveSpeakersList(ID);
            synchronized (this) {
                // Re-check under the lock so that a list stored by another thread in the meantime
                // is not replaced.
                if(eventsHaveSpeakersList == null) {
                    eventsHaveSpeakersList = eventsHaveSpeakersListNew;
                }
            }
        }
        return eventsHaveSpeakersList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetEventsHaveSpeakersList() {
        // Synchronized on this, the same monitor the getter locks, so a reset cannot interleave
        // with the getter's store step.
        eventsHaveSpeakersList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao stays null until __setDaoSession is given a session, so an entity built with a
        // constructor must be bound before it can be deleted, updated or refreshed.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The DAO locates the row by this entity's key (ID) and writes the current field values to
        // it.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads the field values from the database into this same instance, overwriting any
        // unsaved changes made through the setters.
        myDao.refresh(this);
    }

}
