package telsazo.listeners;

import java.util.EventListener;

import model.collections.InfoArchitecture;
import model.collections.MyVideotheque;
import model.sqlParsers.ParserDatabaseSQL;
import model.sqlParsers.SQLTools;

//Interface utilisé pour notifier qu'une recherche est finie
public interface MyInformationListener extends EventListener
{
    //Appellé quand un utilisateur met fin à sa recherche dans la fenêtre de configuration
    void searchFinished
            (
                    ParserDatabaseSQL sql,
                    SQLTools tools,
                    MyVideotheque videotheque,
                    int videothequeIndex,
                    String filename,
                    boolean directLink,
                    String movieLink,
                    String titleKey,
                    InfoArchitecture infoArchitecture,
                    boolean isSpecialThumbnail,
                    boolean manual //indique si c'est l'utilisateur qui a lancé la recherche ou si cela s'est fait automatiquement
            );
    //Appellé si la recherche s'est bien déroulée
    void searchSucceeded(boolean succeeded, String errorMessage);
}
