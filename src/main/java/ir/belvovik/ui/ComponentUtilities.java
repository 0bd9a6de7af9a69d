/*
 * Pushes one orientation or one font down a component tree by recursion. A JMenu is walked through
 * its menu components, and any other Container through its child components.
 */
package ir.belvovik.ui;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.border.TitledBorder;

public class ComponentUtilities {

	public static void applyOrientation(Component component,
			ComponentOrientation o) {
		applyOrientation(component, o, false);
	}

	public static void applyOrientation(Component component,
			ComponentOrientation o, boolean force) {
		// Only a component whose orientation is still UNKNOWN is changed, unless force is set.
		// Children are visited with force off, so a child that already has an orientation is
		// skipped together with its whole subtree.
		if (component.getComponentOrientation() == ComponentOrientation.UNKNOWN
				|| force) {
			component.setComponentOrientation(o);
			// JMenu is tested first because it is itself a Container, and the else branch would
			// reach its direct children instead of its menu items.
			if (component instanceof JMenu) {
				JMenu menu = (JMenu) component;
				int menuComponentCount = menu.getMenuComponentCount();
				for (int i = 0; i < menuComponentCount; ++i) {
					applyOrientation(menu.getMenuComponent(i), o);
				}
			} else if (component instanceof Container) {
				Container container = (Container) component;
				int componentCount = container.getComponentCount();
				for (int i = 0; i < componentCount; ++i) {
					applyOrientation(container.getComponent(i), o);
				}
			}
		}
	}

	/**
	 * Unlike applyOrientation, this sets the font on every component reached, with no condition.
	 * It also sets the title font of a TitledBorder, so a framed group's caption matches.
	 */
	public static void applyFont(Component component, Font font) {
		component.setFont(font);
		if (component instanceof JComponent) {
			JComponent c = (JComponent) component;
			if (c.getBorder() instanceof TitledBorder) {
				((TitledBorder) c.getBorder()).setTitleFont(font);
			}
		}
		if (component instanceof JMenu) {
			JMenu menu = (JMenu) component;
			int menuComponentCount = menu.getMenuComponentCount();
			for (int i = 0; i < menuComponentCount; ++i) {
				applyFont(menu.getMenuComponent(i), font);
			}
		} else if (component instanceof Container) {
			Container container = (Container) component;
			int componentCount = container.getComponentCount();
			for (int i = 0; i < componentCount; ++i) {
				applyFont(container.getComponent(i), font);
			}
		}
	}
}
