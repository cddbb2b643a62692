/*
 * Adds a right-click edit menu to every text component by looking at each mouse event after its
 * normal dispatch; it takes effect only once pushed onto the system event queue.
 */
package model.utils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * File d'événements qui ajoute à tous les champs de texte un menu clic droit :
 * Couper, Copier, Coller, Supprimer, Tout sélectionner
 */
public class TCPopupEventQueue extends EventQueue
{
	@Override
	protected void dispatchEvent(AWTEvent event)
	{
		// The event is dispatched first, so the component's own handling runs before the menu is
		// considered.
		super.dispatchEvent(event);
		if(!(event instanceof MouseEvent))
			return;
		MouseEvent me = (MouseEvent)event;
		// isPopupTrigger is platform dependent (press or release), so every mouse event is
		// checked.
		if(!me.isPopupTrigger() || !(me.getSource() instanceof Component))
			return;
		// The source may be a container such as the window, so the deepest component under the
		// pointer is the one tested.
		Component c = SwingUtilities.getDeepestComponentAt((Component)me.getSource(), me.getX(), me.getY());
		// When a menu is already open, its selected path is non-empty and no second menu is shown.
		if(!(c instanceof JTextComponent) || MenuSelectionManager.defaultManager().getSelectedPath().length > 0)
			return;
		final JTextComponent text = (JTextComponent)c;
		boolean editable = text.isEditable() && text.isEnabled();
		boolean selection = text.getSelectionStart() != text.getSelectionEnd();
		JPopupMenu menu = new JPopupMenu();
		menu.add(new AbstractAction("Couper")
		{
			public void actionPerformed(ActionEvent e)
			{
				text.cut();
			}
		}).setEnabled(editable && selection);
		menu.add(new AbstractAction("Copier")
		{
			public void actionPerformed(ActionEvent e)
			{
				text.copy();
			}
		}).setEnabled(selection);
		menu.add(new AbstractAction("Coller")
		{
			public void actionPerformed(ActionEvent e)
			{
				text.paste();
			}
		}).setEnabled(editable);
		menu.add(new AbstractAction("Supprimer")
		{
			public void actionPerformed(ActionEvent e)
			{
				text.replaceSelection("");
			}
		}).setEnabled(editable && selection);
		menu.addSeparator();
		menu.add(new AbstractAction("Tout sélectionner")
		{
			public void actionPerformed(ActionEvent e)
			{
				text.selectAll();
			}
		});
		// The click point is converted from the source's coordinates to the text component's
		// coordinates.
		java.awt.Point p = SwingUtilities.convertPoint((Component)me.getSource(), me.getPoint(), text);
		menu.show(text, p.x, p.y);
	}
}
