package net.caldetra.mea.model.greenDao;

import java.util.List;
import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table quiz.
 */
public class Quiz {

    private long id;
    /**
     * Boxed, so each can be null as well as hold a value.
     */
    private Boolean sent;
    private Integer correctAnswers;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient QuizDao myDao;

    /**
     * Cached result of getQuizQuestionList. Null means not loaded yet, or cleared by
     * resetQuizQuestionList.
     */
    private List<QuizQuestion> quizQuestionList;

    public Quiz() {
    }

    public Quiz(long id) {
        this.id = id;
    }

    public Quiz(long id, Boolean sent, Integer correctAnswers) {
        this.id = id;
        this.sent = sent;
        this.correctAnswers = correctAnswers;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null too, so delete, update and refresh
        // then throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getQuizDao() : null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Boolean getSent() {
        return sent;
    }

    public void setSent(Boolean sent) {
        this.sent = sent;
    }

    public Integer getCorrectAnswers() {
        return correctAnswers;
    }

    public void setCorrectAnswers(Integer correctAnswers) {
        this.correctAnswers = correctAnswers;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<QuizQuestion> getQuizQuestionList() {
        // The query runs outside the lock, so two threads may both query. The synchronized check
        // keeps only the first result, and both callers return that stored list.
        if (quizQuestionList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            QuizQuestionDao targetDao = daoSession.getQuizQuestionDao();
            // Uses the current id, so a call made before the id is set loads the list for 0 and
            // keeps it until reset.
            List<QuizQuestion> quizQuestionListNew = targetDao._queryQuiz_QuizQuestionList(id);
            synchronized (this) {
                if(quizQuestionList == null) {
                    quizQuestionList = quizQuestionListNew;
                }
            }
        }
        return quizQuestionList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetQuizQuestionList() {
        quizQuestionList = null;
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
