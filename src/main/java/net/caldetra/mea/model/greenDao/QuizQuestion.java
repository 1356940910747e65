package net.caldetra.mea.model.greenDao;

import java.util.List;
import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table QUIZ_QUESTION.
 */
public class QuizQuestion {

    private long id;
    private String name;
    private String correctMessage;
    private String wrongMessage;
    /**
     * A primitive, so it is never null; an unset value is 0.
     */
    private long quizId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient QuizQuestionDao myDao;

    /**
     * Cached result of getQuizAnswerList. Null means not loaded yet, or cleared by
     * resetQuizAnswerList.
     */
    private List<QuizAnswer> quizAnswerList;

    public QuizQuestion() {
    }

    public QuizQuestion(long id) {
        this.id = id;
    }

    public QuizQuestion(long id, String name, String correctMessage, String wrongMessage, long quizId) {
        this.id = id;
        this.name = name;
        this.correctMessage = correctMessage;
        this.wrongMessage = wrongMessage;
        this.quizId = quizId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null too, so delete, update and refresh
        // then throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getQuizQuestionDao() : null;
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

    public String getCorrectMessage() {
        return correctMessage;
    }

    public void setCorrectMessage(String correctMessage) {
        this.correctMessage = correctMessage;
    }

    public String getWrongMessage() {
        return wrongMessage;
    }

    public void setWrongMessage(String wrongMessage) {
        this.wrongMessage = wrongMessage;
    }

    public long getQuizId() {
        return quizId;
    }

    public void setQuizId(long quizId) {
        this.quizId = quizId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<QuizAnswer> getQuizAnswerList() {
        // The query runs outside the lock, so two threads may both query. The synchronized check
        // keeps only the first result, and both callers return that stored list.
        if (quizAnswerList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            QuizAnswerDao targetDao = daoSession.getQuizAnswerDao();
            // Loads the answers whose QUESTION_ID equals this id. A list loaded while the id is
            // still 0 stays cached until resetQuizAnswerList.
            List<QuizAnswer> quizAnswerListNew = targetDao._queryQuizQuestion_QuizAnswerList(id);
            synchronized (this) {
                if(quizAnswerList == null) {
                    quizAnswerList = quizAnswerListNew;
                }
            }
        }
        return quizAnswerList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetQuizAnswerList() {
        quizAnswerList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession, so an entity built with a constructor throws
        // here until it is attached.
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
