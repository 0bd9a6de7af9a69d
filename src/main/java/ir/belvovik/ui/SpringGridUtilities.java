/*
 * Arranges the children of a SpringLayout container into a grid whose columns and rows take the
 * size of their widest and tallest cells. Children are taken in row-major order. Column x
 * positions and widths are set first, then row y positions and heights. Finally the container's
 * east and south edges are tied to the grid's extent.
 */
package ir.belvovik.ui;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

public class SpringGridUtilities {

	/**
	 * Find the SpringLayout.Constraints for the component at (row, col).
	 */
	private static SpringLayout.Constraints getConstraintsAt(int row, int col,
			Container parent, int cols) {
		SpringLayout layout = (SpringLayout) parent.getLayout();
		// Row-major index: with 3 columns, cell (1, 2) is child 1*3+2 = 5. The parent must hold at
		// least numRows*numCols children, or getComponent throws.
		Component c = parent.getComponent(row * cols + col);
		return layout.getConstraints(c);
	}

	/**
	 * Makes a grid of components, using SpringLayout. numRows and numCols
	 * define the layout. The grid starts at (initialX, initialY). The x and y
	 * padding between cells is xPad and yPad.
	 */
	public static void makeCompactGrid(Container parent, int numRows,
			int numCols, int initialX, int initialY, int xPad, int yPad) {
		SpringLayout layout;
		try {
			// If the layout is not a SpringLayout, the cast fails, the message goes to standard
			// error and nothing is changed.
			layout = (SpringLayout) parent.getLayout();
		} catch (ClassCastException exc) {
			System.err
					.println("The first argument to makeCompactGrid must use SpringLayout.");
			return;
		}

		Spring x = Spring.constant(initialX);
		for (int c = 0; c < numCols; c++) {
			// A column's width spring is the max of its cells' widths, and every cell in that
			// column then gets the same x and width.
			Spring width = Spring.constant(0);
			for (int r = 0; r < numRows; r++) {
				width = Spring.max(width, getConstraintsAt(r, c, parent,
						numCols).getWidth());
			}
			for (int r = 0; r < numRows; r++) {
				SpringLayout.Constraints constraints = getConstraintsAt(r, c,
						parent, numCols);
				constraints.setX(x);
				constraints.setWidth(width);
			}
			// The next column starts after this one's width plus xPad. With initialX 6, widths 40
			// and 60 and xPad 5, x is 6, then 51, then 116 after the last column.
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		Spring y = Spring.constant(initialY);
		for (int r = 0; r < numRows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < numCols; c++) {
				height = Spring.max(height, getConstraintsAt(r, c, parent,
						numCols).getHeight());
			}
			for (int c = 0; c < numCols; c++) {
				SpringLayout.Constraints constraints = getConstraintsAt(r, c,
						parent, numCols);
				constraints.setY(y);
				constraints.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		SpringLayout.Constraints pCons = layout.getConstraints(parent);
		// The sums end with one pad after the last row and the last column, which becomes the
		// margin at the south and east edges.
		pCons.setConstraint(SpringLayout.SOUTH, y);
		pCons.setConstraint(SpringLayout.EAST, x);
	}
}
