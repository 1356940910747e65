package net.caldetra.mea.controll;

import net.caldetra.mea.network.request.GamificationRequest;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;

/**
 * Scores the user's actions for the ranking: each action posts its configured points (the
 * ranking multipliers from the configuration) to the backend, which answers with the new total.
 */
public class GamificationController {
    private static final String TAG = "GamificationController";
    private static GamificationController sInstance;

    /**
     * Created on the first call and then kept; every caller shares this one instance.
     */
    public static GamificationController getInstance(){
        if (sInstance == null){
            sInstance = new GamificationController();
        }
        return sInstance;
    }

    private GamificationController(){
        //Singleton Constructor, so nothing is here
    }

    /**
     * Each counter reads its multiplier when the action happens, so a changed configuration counts
     * from the next action on.
     */
    public void increaseFavCounter(){
        addScore(GlobalPreferences.getInstance().getRankingFavMultiplier());
    }

    public void increaseEventRateCounter(){
        addScore(GlobalPreferences.getInstance().getRankingRateEventMultiplier());
    }

    public void increaseWoiLikeCounter(){
        addScore(GlobalPreferences.getInstance().getRankingWoiLikesMultiplier());
    }

    public void increaseWoiPostCounter(){
        addScore(GlobalPreferences.getInstance().getRankingWoiPostMultiplier());
    }

    /**
     * Only logged-in users with ranking enabled collect points; an action worth 0 sends nothing.
     */
    private void addScore(int pScore){
        if (GlobalPreferences.getInstance().isRankingEnabled() && SessionController.getInstance().isLoggedIn() && pScore != 0) {
            Log.d(TAG, "Add score: " + pScore);
            // The score is sent as decimal text. A multiplier of 5 sends "5". A negative
            // multiplier is sent too, e.g. "-3", because only 0 is filtered out.
            new GamificationRequest().execute(String.valueOf(pScore));
        }
    }
}
