package telsazo.listeners;

import java.awt.event.MouseEvent;
import java.util.EventListener;

//Interface utilisé pour notifier un simple clic sur le systray
public interface ClickListener extends EventListener
{
    /**
     * Called when a single click on the systray has ended.
     */
    void clickEnded(MouseEvent e);
}
