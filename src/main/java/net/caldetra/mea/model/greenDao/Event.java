package net.caldetra.mea.model.greenDao;

import java.util.List;
import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table events.
 */
public class Event {

    /**
     * The key is a primitive, so an Event made with the no-argument constructor holds id 0 until
     * setId or an insert sets it.
     */
    private long id;
    private String name;
    private String desc;
    /**
     * These flags are nullable Booleans, so a NULL column stays null instead of becoming false.
     * The DAO stores true and false as 1 and 0.
     */
    private Boolean isRated;
    /**
     * Unlike the flags around it, this is text and is stored and read as a string.
     */
    private String hasDetail;
    private Boolean isInPlanner;
    private Boolean livevoting;
    private Boolean eventrating;
    private Boolean eventsurvey;
    private Boolean notes;
    private Boolean question;
    private Boolean planner;
    private Boolean detail;
    private Boolean documents;
    /**
     * Foreign key read by getNote. Changing it alone is enough to make the next getNote load
     * again.
     */
    private Long noteID;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient EventDao myDao;

    /**
     * Holds the note loaded for note__resolvedKey. It is reused only while that key equals noteID.
     */
    private Note note;
    private Long note__resolvedKey;

    /**
     * Lazily filled caches for the to-many relations. Null means not yet queried, or reset.
     */
    private List<Block> blockList;
    private List<EventsHaveWalls> eventsHaveWallsList;
    private List<EventsHaveSpeakers> eventsHaveSpeakersList;

    public Event() {
    }

    public Event(long id) {
        this.id = id;
    }

    public Event(long id, String name, String desc, Boolean isRated, String hasDetail, Boolean isInPlanner, Boolean livevoting, Boolean eventrating, Boolean eventsurvey, Boolean notes, Boolean question, Boolean planner, Boolean detail, Boolean documents, Long noteID) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.isRated = isRated;
        this.hasDetail = hasDetail;
        this.isInPlanner = isInPlanner;
        this.livevoting = livevoting;
        this.eventrating = eventrating;
        this.eventsurvey = eventsurvey;
        this.notes = notes;
        this.question = question;
        this.planner = planner;
        this.detail = detail;
        this.documents = documents;
        this.noteID = noteID;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, after which delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getEventDao() : null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Boolean getIsRated() {
        return isRated;
    }

    public void setIsRated(Boolean isRated) {
        this.isRated = isRated;
    }

    public String getHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(String hasDetail) {
        this.hasDetail = hasDetail;
    }

    public Boolean getIsInPlanner() {
        return isInPlanner;
    }

    public void setIsInPlanner(Boolean isInPlanner) {
        this.isInPlanner = isInPlanner;
    }

    public Boolean getLivevoting() {
        return livevoting;
    }

    public void setLivevoting(Boolean livevoting) {
        this.livevoting = livevoting;
    }

    public Boolean getEventrating() {
        return eventrating;
    }

    public void setEventrating(Boolean eventrating) {
        this.eventrating = eventrating;
    }

    public Boolean getEventsurvey() {
        return eventsurvey;
    }

    public void setEventsurvey(Boolean eventsurvey) {
        this.eventsurvey = eventsurvey;
    }

    public Boolean getNotes() {
        return notes;
    }

    public void setNotes(Boolean notes) {
        this.notes = notes;
    }

    public Boolean getQuestion() {
        return question;
    }

    public void setQuestion(Boolean question) {
        this.question = question;
    }

    public Boolean getPlanner() {
        return planner;
    }

    public void setPlanner(Boolean planner) {
        this.planner = planner;
    }

    public Boolean getDetail() {
        return detail;
    }

    public void setDetail(Boolean detail) {
        this.detail = detail;
    }

    public Boolean getDocuments() {
        return documents;
    }

    public void setDocuments(Boolean documents) {
        this.documents = documents;
    }

    public Long getNoteID() {
        return noteID;
    }

    public void setNoteID(Long noteID) {
        this.noteID = noteID;
    }

    /** To-one relationship, resolved on first access. */
    public Note getNote() {
        Long __key = this.noteID;
        // Reloads whenever noteID differs from the key the cache was filled with. When noteID is
        // null the resolved key is stored as null, so this test passes again and every call
        // repeats the lookup.
        if (note__resolvedKey == null || !note__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NoteDao targetDao = daoSession.getNoteDao();
            // The load runs outside the lock. Two threads may both load, and the later assignment
            // wins.
            Note noteNew = targetDao.load(__key);
            // Note and key are set together under the lock, so another thread never sees one
            // updated without the other.
            synchronized (this) {
                note = noteNew;
            	note__resolvedKey = __key;
            }
        }
        return note;
    }

    public void setNote(Note note) {
        synchronized (this) {
            this.note = note;
            // Keeps noteID and the cache in step, so the next getNote returns this object without
            // a query. Passing null clears the link.
            noteID = note == null ? null : note.getId();
            note__resolvedKey = noteID;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Block> getBlockList() {
        if (blockList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BlockDao targetDao = daoSession.getBlockDao();
            // Fetches the rows whose event key equals this id. It runs outside the lock, so
            // concurrent first calls may query twice.
            List<Block> blockListNew = targetDao._queryEvent_BlockList(id);
            synchronized (this) {
                // Only the first result is kept, so all callers share one list instance until a
                // reset.
                if(blockList == null) {
                    blockList = blockListNew;
                }
            }
        }
        return blockList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBlockList() {
        // Synchronized like the guarded assignment in the getter, so a reset cannot land between
        // that check and its write.
        blockList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<EventsHaveWalls> getEventsHaveWallsList() {
        if (eventsHaveWallsList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EventsHaveWallsDao targetDao = daoSession.getEventsHaveWallsDao();
            // Same lazy pattern as getBlockList, keyed by this id.
            List<EventsHaveWalls> eventsHaveWallsListNew = targetDao._queryEvent_EventsHaveWallsList(id);
            synchronized (this) {
                if(eventsHaveWallsList == null) {
                    eventsHaveWallsList = eventsHaveWallsListNew;
                }
            }
        }
        return eventsHaveWallsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetEventsHaveWallsList() {
        eventsHaveWallsList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<EventsHaveSpeakers> getEventsHaveSpeakersList() {
        if (eventsHaveSpeakersList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EventsHaveSpeakersDao targetDao = daoSession.getEventsHaveSpeakersDao();
            List<EventsHaveSpeakers> eventsHaveSpeakersListNew = targetDao._queryEvent_EventsHaveSpeakersList(id);
            synchronized (this) {
                if(eventsHaveSpeakersList == null) {
                    eventsHaveSpeakersList = eventsHaveSpeakersListNew;
                }
            }
        }
        return eventsHaveSpeakersList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetEventsHaveSpeakersList() {
        eventsHaveSpeakersList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession, which the DAO calls when it attaches this
        // entity. An Event created with new stays detached.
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
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

}
