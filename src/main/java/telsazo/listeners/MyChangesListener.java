package telsazo.listeners;

import java.util.EventListener;

import model.collections.InfoArchitecture;
import model.collections.PropertiesArchitecture;

//Interface pour écouter tous les évènements lors de changements dans le contrôleur qui doivent être intérprétés par la vue
public interface MyChangesListener extends EventListener
{
    /**
     * Called by the controller so the view can show new film information.
     */
    void updateFilmInfos(InfoArchitecture infos);
    void updateFilmProperties(PropertiesArchitecture properties);
    void updateFilmTree();
    void updateEditionInfos(String tree, String selectedVideotheque);
    void updateSearchInfos(boolean status, String completeTitle);
    void updateSearchTitle(boolean status, String title);
    /**
     * Gives the text the view puts on the player button.
     */
    void updatePlayerButton(String caption);
}
