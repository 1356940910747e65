/*
 * Keeps stored quiz questions and their answers in step with a JSON array in which each question
 * object has an "answers" array. One Quiz row acts as the parent that every question points to. It
 * is either the first stored row or a new one with id 1, and each answer points to its question's
 * id. Questions and answers go into insert or update lists by loading the stored row for each key
 * and comparing fields. Stored keys the helper picks out are deleted, with questions written
 * before answers. The Quiz row is written last with insertOrReplace, and any JSON error stops the
 * run before any write.
 */
package net.caldetra.mea.database;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Quiz;
import net.caldetra.mea.model.greenDao.QuizAnswer;
import net.caldetra.mea.model.greenDao.QuizAnswerDao;
import net.caldetra.mea.model.greenDao.QuizDao;
import net.caldetra.mea.model.greenDao.QuizQuestion;
import net.caldetra.mea.model.greenDao.QuizQuestionDao;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizData extends DatabaseController {

    private static final String TAG = "Database";

    /**
     * Updates the quiz questions and answers in the Database with a new JSON-Response from the API-Call.
     *
     * @param questionsJSON complete JSONArray of the JSON-Response
     */
    public void insertQuizData(JSONArray questionsJSON) {
        long start = System.currentTimeMillis();

        // Quiz-Answers
        QuizAnswerDao quizAnswerDao = mDaoSession.getQuizAnswerDao();
        // The counts taken before writing are compared with counts after writing to log net
        // deletions for each table.
        long oldQASize = quizAnswerDao.count();
        // Quiz-Question
        QuizQuestionDao quizQuestionDao = mDaoSession.getQuizQuestionDao();
        long oldQQSize = quizQuestionDao.count();

        // We actually need only one quiz entity that holds information if that quiz is sent and get an id
        QuizDao quizDAO = mDaoSession.getQuizDao();
        Quiz quiz;

        // An existing Quiz row is reused, so its id and sent flag survive a resync. Without a
        // stored row, a new quiz with id 1 and sent false is used, and it is saved only at the
        // end.
        if(quizDAO.loadAll().size() > 0) {
            quiz = quizDAO.loadAll().get(0);
        } else {

            quiz = new Quiz();
            quiz.setId(1L);
            quiz.setSent(false);
        }

        try {
            //  ------------------------------  Questions ---------------------------------------
            List<QuizQuestion> oldQuizQuestionList = quizQuestionDao.loadAll();

            List<Long> oldQQPkList = new ArrayList<>();
            List<Long> newQQPkList = new ArrayList<>();

            for (QuizQuestion currentOldQQ : oldQuizQuestionList) {
                oldQQPkList.add(currentOldQQ.getId());
            }

            List<QuizQuestion> insertQQList = new ArrayList<>();
            List<QuizQuestion> updateQQList = new ArrayList<>();

            // Answers
            List<QuizAnswer> oldQuizAnswersList = quizAnswerDao.loadAll();
            List<Long> oldQAPkList = new ArrayList<>();
            List<Long> newQAPkList = new ArrayList<>();


            for (QuizAnswer currentOldQA : oldQuizAnswersList) {
                oldQAPkList.add(currentOldQA.getId());
            }

            List<QuizAnswer> insertQAList = new ArrayList<>();
            List<QuizAnswer> updateQAList = new ArrayList<>();

            // Now iterate through JSON to build and process questions
            // From there we can build answers
            for (int IndexForQuestions = 0; IndexForQuestions < questionsJSON.length(); IndexForQuestions++) {
                // Questions
                JSONObject dataObjectQQ = questionsJSON.getJSONObject(IndexForQuestions);

                // A missing or non-numeric "question_id" throws and stops the whole sync before
                // any write.
                long questionId = dataObjectQQ.getLong("question_id");

                newQQPkList.add(questionId);

                // Each question is linked to the single quiz through quiz.getId().
                QuizQuestion newQuestion = new QuizQuestion(questionId,
                        dataObjectQQ.getString("question_name"),
                        dataObjectQQ.getString("question_correct_message"),
                        dataObjectQQ.getString("question_wrong_message"),
                        quiz.getId()
                );

                QuizQuestion oldQuestion = quizQuestionDao.load(newQuestion.getId());
                if (oldQuestion == null) {
                    insertQQList.add(newQuestion);
                } else {
                    // A question is rewritten only when its name, either message or its quiz id
                    // differs from the stored row.
                    boolean isSimilar = ((newQuestion.getName().equals(oldQuestion.getName()))
                            && (newQuestion.getCorrectMessage().equals(oldQuestion.getCorrectMessage()))
                            && (newQuestion.getWrongMessage().equals(oldQuestion.getWrongMessage()))
                            && (newQuestion.getQuizId() == oldQuestion.getQuizId()));
                    if (!isSimilar) {
                        // Update
                        updateQQList.add(newQuestion);
                    }
                }

                // ------------------------------  ANSWERS ---------------------------------------
                JSONArray answersJSON = questionsJSON.getJSONObject(IndexForQuestions).getJSONArray("answers");

                // Each question's answers are handled right after it. A question with no "answers"
                // array throws on the line above and stops the run.
                for (int IndexForAnswers = 0; IndexForAnswers < answersJSON.length(); IndexForAnswers++) {
                    // Answers
                    JSONObject dataObjectA = answersJSON.getJSONObject(IndexForAnswers);

                    long answersID = dataObjectA.getLong("answer_id");

                    // Answer keys from all questions go into one list. An answer moved to another
                    // question is therefore kept and updated with its new questionId, not deleted.
                    newQAPkList.add(answersID);

                    QuizAnswer newAnswer = new QuizAnswer(answersID,
                            dataObjectA.getString("answer_name"),
                            dataObjectA.getString("answer_correct"),
                            questionId
                    );

                    QuizAnswer oldAnswer = quizAnswerDao.load(newAnswer.getId());

                    // A new answer id goes into the insert list; an existing one is updated only
                    // if its name, its correct flag or its question id changed.
                    if(oldAnswer == null) {
                        insertQAList.add(newAnswer);
                    } else {

                        boolean isSimilar = ((newAnswer.getName().equals(oldAnswer.getName()))
                                && (newAnswer.getCorrect().equals(oldAnswer.getCorrect()))
                                && (newAnswer.getQuestionId() == (oldAnswer.getQuestionId())));

                        if (!isSimilar) {
                            updateQAList.add(newAnswer);
                        }
                    }
                }
            }

            // ----------
            // Start Updating questions
            // ----------
            List<Long> deleteListQQ = Utils.getDifferencesListLong(oldQQPkList, newQQPkList, "QuizQuestions");

            // Questions are written before answers, each step in its own transaction.
            quizQuestionDao.deleteByKeyInTx(deleteListQQ);
            quizQuestionDao.insertInTx(insertQQList);
            quizQuestionDao.updateInTx(updateQQList);

            long deletedQQ = 0;
            long newSizeQQ = quizQuestionDao.count();
            if (oldQQSize > newSizeQQ) deletedQQ = oldQQSize - newSizeQQ;

            // end is measured from the start of the method. The answer log reuses start, so its
            // time includes the question phase; for example, 40 ms for questions and 25 ms for
            // answers logs 40 and then 65.
            long end = System.currentTimeMillis();
            Log.d(TAG, "InsertQuizQuestions ElapsedTime = " + (end - start) + " | Entities: " + newSizeQQ + " | Inserted: " + insertQQList.size() + " | Updated: " + updateQQList.size() + " | Deleted: " + deletedQQ);

            // ----------
            // Start Updating answers
            // ----------
            List<Long> deleteListQA = Utils.getDifferencesListLong(oldQAPkList, newQAPkList, "QuizAnswers");

            // Answer deletes, inserts and updates follow, each in its own transaction.
            quizAnswerDao.deleteByKeyInTx(deleteListQA);
            quizAnswerDao.insertInTx(insertQAList);
            quizAnswerDao.updateInTx(updateQAList);

            long deletedQA = 0;
            long newSizeQA = quizAnswerDao.count();
            if (oldQASize > newSizeQA) deletedQA = oldQASize - newSizeQA;

            end = System.currentTimeMillis();
            Log.d(TAG, "InsertQuizAnswers ElapsedTime = " + (end - start) + " | Entities: " + newSizeQA + " | Inserted: " + insertQAList.size() + " | Updated: " + updateQAList.size() + " | Deleted: " + deletedQA);

            // ----------
            // Start Inserting
            // ----------
            quizDAO.insertOrReplace(quiz);

        } catch (JSONException e) {
            // Only JSON errors are caught. Because parsing ends before the first write, neither
            // table nor the Quiz row is changed when one occurs.
            e.printStackTrace();
        }
    }
}
