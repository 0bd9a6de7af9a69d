package ir.belvovik.tools;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Used for construction of SpringLayout layout managers.
 */
public class CompactGridLayout {

	/**
	 * Returns the constraints of the component in row <code>row</code> and column
	 * <code>col</code> of the grid in parent <code>nc</code>, which has <code>cols</code> columns.
	 */
	private static SpringLayout.Constraints getCellConstraints(int row, int col, Container nc, int cols) {
		SpringLayout sl = (SpringLayout) nc.getLayout();
		// Components are taken in row-major order: with 3 columns, row 1 column 2 is child 5. The
		// container needs at least r*c children.
		Component c = nc.getComponent(row * cols + col);
		return sl.getConstraints(c);
	}

	/**
	 * Aligns the first <code>r</code> rows and the first <code>c</code> columns of the Container
	 * <code>nc</code>, which must use SpringLayout, in a grid. Each element in a column has the
	 * same width and each element in a row has the same height. The grid's origin is at
	 * <code>initialX</code>, <code>initialY</code>.
	 */

	public static void makeCompactGrid(Container nc, int r, int c, int initialX, int initialY, int xPad, int yPad) {

		SpringLayout layout;
		try {
			layout = (SpringLayout) nc.getLayout();
		} catch (ClassCastException exc) {
			System.err.println("The first argument to makeCompactGrid must use SpringLayout.");
			return;
		}
		SpringLayout.Constraints cons;
		Spring x = Spring.constant(initialX);

		// Make the widths of the cells in a column the same.
		for (int i = 0; i < c; i++) {
			Spring width = Spring.constant(0);
			// Every width is read before any is set, because setWidth replaces the spring that
			// getWidth returns.
			for (int j = 0; j < r; j++) {
				cons = getCellConstraints(j, i, nc, c);
				width = Spring.max(width, cons.getWidth());
			}
			for (int j = 0; j < r; j++) {
				cons = getCellConstraints(j, i, nc, c);
				cons.setX(x);
				cons.setWidth(width);
			}
			// Springs are evaluated at layout time. Each column adds its width plus xPad, so
			// widths 50 and 80 from initialX 6 with xPad 6 give an east edge at 148, trailing pad
			// included.
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		// Make the heights of the cells in a row the same.
		Spring y = Spring.constant(initialY);
		for (int i = 0; i < r; i++) {
			Spring height = Spring.constant(0);
			for (int j = 0; j < c; j++) {
				cons = getCellConstraints(i, j, nc, c);
				height = Spring.max(height, cons.getHeight());
			}
			for (int j = 0; j < c; j++) {
				cons = getCellConstraints(i, j, nc, c);
				cons.setY(y);
				cons.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		// Set the parent's size.
		cons = layout.getConstraints(nc);
		cons.setConstraint(SpringLayout.SOUTH, y);
		cons.setConstraint(SpringLayout.EAST, x);
	}
}
