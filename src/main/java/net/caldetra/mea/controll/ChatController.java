package net.caldetra.mea.controll;

import net.caldetra.mea.network.request.ChatDetailRequest;
import net.caldetra.mea.network.request.ChatOverviewRequest;
import net.caldetra.mea.network.request.RequestWithCallback;
import net.caldetra.mea.view.fragments.MainMenuFragment;

/**
 * Keeps the chat entry of the main menu up to date: fetches the chats from the backend and then
 * lets the menu recount the unread ones.
 */
public class ChatController {
    private static ChatController sInstance;

    /**
     * Created on first call; the same instance serves the whole process after that.
     */
    public static ChatController getInstance(){
        if (sInstance == null){
            sInstance = new ChatController();
        }
        return sInstance;
    }

    private ChatController(){
        //Singleton Constructor, so nothing is here
    }

    /**
     * Reloads the chat overview, or with a partner id the messages of that one chat, and updates
     * the menu counter when the answer is stored. Nothing is fetched while logged out.
     */
    public void updateChatMenuCounter(String pPartnerID){
        // While logged out the counter is still refreshed, but no request is sent.
        if (!SessionController.getInstance().isLoggedIn()) {
            MainMenuFragment.updateMenuCounter();
            return;
        }

        // The same recount runs after either request, once its answer is stored.
        RequestWithCallback.Callback updateCounter = new RequestWithCallback.Callback() {
            @Override
            public void callback() {
                MainMenuFragment.updateMenuCounter();
            }
        };

        // A null or empty partner id means the whole overview.
        if (pPartnerID == null || pPartnerID.isEmpty()) {
            ChatOverviewRequest request = new ChatOverviewRequest();
            request.setCallback(updateCounter);
            request.execute();
        } else {
            ChatDetailRequest request = new ChatDetailRequest();
            request.setCallback(updateCounter);
            request.execute(pPartnerID);
        }
    }
}
